package i2;

/** A worker's failure result. */
public final class j {
}
