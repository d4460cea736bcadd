package app.widget;

import com.weldevex.grapp.widget.ImagerChangeWorker;

/**
 * Keeps the worker's suspended state between steps. o stores the resumed result and re-enters
 * worker.e with this object.
 */
public final class ImagerChangeWorkerContinuation extends Z6.c_2 {
    public final ImagerChangeWorker worker;
    public Object result;
    public int label;

    public ImagerChangeWorkerContinuation(ImagerChangeWorker worker, Z6.c_2 continuation) {
        super(continuation);
        this.worker = worker;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;


        return this.worker.e(this);
    }
}
