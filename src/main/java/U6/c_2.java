package U6;

/** Kotlin's Pair: z first, A second. */
public final class c_2 {
    public final Object z;
    public final Object A;

    public c_2(Object first, Object second) {
        this.z = first;
        this.A = second;
    }
}
