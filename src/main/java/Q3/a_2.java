package Q3;

import kotlin.ResultKt;
import kotlin.ranges.RangesKt;

/** Kotlin runtime calls: K throws a failed Result's exception, i coerces a value into a range. */
public final class a_2 {
    public static void K(Object result) {
        ResultKt.throwOnFailure(result);
    }

    public static long i(long value, long minimum, long maximum) {
        return RangesKt.coerceIn(value, minimum, maximum);
    }
}
