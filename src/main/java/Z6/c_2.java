package Z6;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/** Kotlin's ContinuationImpl: o is invokeSuspend. A top-level call (no completion) runs in the empty context. */
public abstract class c_2 extends ContinuationImpl implements X6.d_2 {
    public c_2(X6.d_2 completion) {
        super(completion, completion == null ? EmptyCoroutineContext.INSTANCE : completion.getContext());
    }

    public abstract Object o(Object result);

    @Override
    protected final Object invokeSuspend(Object result) {
        return o(result);
    }
}
