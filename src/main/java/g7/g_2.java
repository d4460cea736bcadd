package g7;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null checks. */
public final class g_2 {
    public static void e(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void d(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
