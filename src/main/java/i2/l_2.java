package i2;

/** A worker's success result with its output data a. */
public final class l_2 {
    public final f_2 a;

    public l_2(f_2 outputData) {
        this.a = outputData;
    }
}
