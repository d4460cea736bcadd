package V6;

import java.util.List;

import kotlin.collections.CollectionsKt;

/** Kotlin's empty list. */
public final class r_2 {
    public static final List z = CollectionsKt.emptyList();
}
