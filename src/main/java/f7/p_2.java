package f7;

import kotlin.jvm.functions.Function2;

/** Kotlin's Function2, invoked as g. */
public interface p_2 extends Function2<Object, Object, Object> {
    Object g(Object first, Object second);

    @Override
    default Object invoke(Object first, Object second) {
        return g(first, second);
    }
}
