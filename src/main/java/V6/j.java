package V6;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's collection functions. */
public final class j {
    public static List b0(Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }
}
