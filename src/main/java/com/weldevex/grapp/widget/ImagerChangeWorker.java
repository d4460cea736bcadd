package com.weldevex.grapp.widget;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.widget.ImagerChangeWorkerContinuation;
import app.widget.ImagerRefreshLambda;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * The widget's worker: each run redraws the widget whose id came in its input with another photo
 * of its album (ImagerRefreshLambda).
 */
public final class ImagerChangeWorker extends Worker {
    public final WorkerParameters A;
    public final Context G;

    public ImagerChangeWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.G = context;
        this.A = workerParameters;
    }

    @Override
    public Result doWork() {
        // WorkManager runs this on its background thread; the suspend body is entered as a
        // top-level call (no caller's continuation) and does not suspend.
        Object result = e(null);
        return result instanceof i2.l_2 ? Result.success(((i2.l_2) result).a.a) : Result.failure();
    }

    /** The suspend doWork: label 0 runs the refresh body, label 1 re-enters with its result. */
    public final Object e(Z6.c_2 continuation) {
        ImagerChangeWorkerContinuation c;
        if (continuation instanceof ImagerChangeWorkerContinuation
                && (((ImagerChangeWorkerContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            c = (ImagerChangeWorkerContinuation) continuation;
            c.label -= Integer.MIN_VALUE;
        } else {
            c = new ImagerChangeWorkerContinuation(this, continuation);
        }
        Object result = c.result;
        if (c.label == 0) {
            Q3.a_2.K(result);
            c.label = 1;
            q7.u_2 scope = c::getContext;
            result = new ImagerRefreshLambda(this, null).g(scope, c);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
        } else {
            Q3.a_2.K(result);
        }
        return result;
    }
}
