package g7;

import kotlin.jvm.internal.Lambda;

/** Kotlin's lambda base. */
public abstract class h_2 extends Lambda<Object> {
    public h_2(int arity) {
        super(arity);
    }
}
