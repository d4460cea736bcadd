package Z6;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;

/** Kotlin's SuspendLambda: m is create (continuation first), o is invokeSuspend. */
public abstract class h_2 extends SuspendLambda implements X6.d_2 {
    public h_2(int arity, X6.d_2 completion) {
        super(arity, completion);
    }

    public abstract X6.d_2 m(X6.d_2 continuation, Object value);

    public abstract Object o(Object result);

    @Override
    @SuppressWarnings("unchecked")
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) m((X6.d_2) completion, value);
    }

    @Override
    protected final Object invokeSuspend(Object result) {
        return o(result);
    }
}
