package app.widget;

import com.weldevex.grapp.widget.ImagerChangeWorker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Keeps the worker's suspended state between steps. invokeSuspend stores the resumed result and
 * re-enters worker.doWork with this object. A top-level call (no completion) runs in the empty
 * context.
 */
public final class ImagerChangeWorkerContinuation extends ContinuationImpl {
    public final ImagerChangeWorker worker;
    public Object result;
    public int label;

    public ImagerChangeWorkerContinuation(ImagerChangeWorker worker, Continuation<Object> continuation) {
        super(continuation, continuation == null ? EmptyCoroutineContext.INSTANCE : continuation.getContext());
        this.worker = worker;
    }

    @Override
    protected final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;


        return this.worker.doWork(this);
    }
}
