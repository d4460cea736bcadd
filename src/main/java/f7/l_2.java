package f7;

import kotlin.jvm.functions.Function1;

/** Kotlin's Function1, invoked as a. */
public interface l_2 extends Function1<Object, Object> {
    Object a(Object value);

    @Override
    default Object invoke(Object value) {
        return a(value);
    }
}
