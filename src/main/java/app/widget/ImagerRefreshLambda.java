/*
 * Refreshes one home-screen widget for the ImagerChangeWorker it holds. It reads the widget id
 * from the worker's input data and draws the widget through WidgetRenderer. The result is success
 * only when an id is present and drawing completes; otherwise it is failure.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.weldevex.grapp.widget.ImagerChangeWorker;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ImagerRefreshLambda extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ImagerChangeWorker worker;

    public ImagerRefreshLambda(ImagerChangeWorker worker, Continuation<Object> continuation) {
        super(2, continuation);
        this.worker = worker;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Continuation create(Object obj, Continuation<?> continuation) {
        // Each create builds a fresh lambda bound to the same worker, so invoke never reuses state
        // from an earlier run.
        return new ImagerRefreshLambda(this.worker, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ImagerRefreshLambda)create(obj, (Continuation<?>)obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    protected final Object invokeSuspend(Object obj) {
        // This rethrows a failure the lambda was resumed with; it sits outside the try, so that
        // error is not turned into Result.failure.
        ResultKt.throwOnFailure(obj);
        try {
            int appWidgetId = ImagerWidgetProvider.NO_WIDGET_ID;

            WorkerParameters workerParameters = this.worker.workerParameters;
            Context context = this.worker.context;
            Object value = workerParameters.getInputData().getKeyValueMap().get("appWidgetId");

            // -1 marks a missing widget id
            if (value instanceof Integer){
            	appWidgetId =  ((Integer)value).intValue();
            }else {
            	appWidgetId = -1;
            }
            // An id stored as -1 in the input is also treated as missing.
            if (appWidgetId == -1) {
                return ListenableWorker.Result.failure();
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);



            // Any Exception from drawing, such as a bad id, is caught below and reported as a
            // failed run rather than crashing the worker.
            WidgetRenderer.draw(context, appWidgetManager, appWidgetId, true);
            return ListenableWorker.Result.success();
        }
        catch (Exception unused) {
            return ListenableWorker.Result.failure();
        }
    }
}
