package androidx.datastore.preferences.protobuf;

/** String concatenation helpers, as the Kotlin compiler emits them. */
public final class P_2 {
    public static String k(String prefix, int value) {
        return prefix + value;
    }

    public static String l(String prefix, String suffix) {
        return prefix + suffix;
    }
}
