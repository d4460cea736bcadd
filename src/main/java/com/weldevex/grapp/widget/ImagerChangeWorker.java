package com.weldevex.grapp.widget;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.widget.ImagerChangeWorkerContinuation;
import app.widget.ImagerRefreshLambda;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.CoroutineScope;

/**
 * The widget's worker: each run redraws the widget whose id came in its input with another photo
 * of its album (ImagerRefreshLambda).
 */
public final class ImagerChangeWorker extends Worker {
    public final WorkerParameters workerParameters;
    public final Context context;

    public ImagerChangeWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        this.context = context;
        this.workerParameters = workerParameters;
    }

    @Override
    public Result doWork() {
        // WorkManager runs this on its background thread; the suspend body is entered as a
        // top-level call (no caller's continuation) and does not suspend.
        return (Result) doWork(null);
    }

    /** The suspend doWork: label 0 runs the refresh body, label 1 re-enters with its result. */
    public final Object doWork(Continuation<Object> continuation) {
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
            ResultKt.throwOnFailure(result);
            c.label = 1;
            CoroutineScope scope = c::getContext;
            result = new ImagerRefreshLambda(this, null).invoke(scope, c);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
        } else {
            ResultKt.throwOnFailure(result);
        }
        return result;
    }
}
