package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;

import androidx.work.WorkerParameters;

import com.weldevex.grapp.widget.ImagerChangeWorker;

import f7.p_2;

import q7.u_2;

/**
 * Coroutine body run by ImagerChangeWorker. It redraws the one widget whose id came in the work
 * input.
 */
public final class ImagerRefreshLambda extends Z6.h_2 implements p_2 {
    public final ImagerChangeWorker worker;

    public ImagerRefreshLambda(ImagerChangeWorker worker, X6.d_2 continuation) {
        super(2, continuation);
        this.worker = worker;
    }

    @Override
    public final X6.d_2 m(X6.d_2 continuation, Object obj) {
        return new ImagerRefreshLambda(this.worker, continuation);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        return ((ImagerRefreshLambda)m((X6.d_2)obj2, (u_2)obj)).o(U6.h_2.a);
    }

    @Override
    public final Object o(Object obj) {
        Q3.a_2.K(obj);
        try {
            int appWidgetId = ImagerWidgetProvider.NO_WIDGET_ID;

            WorkerParameters workerParameters = this.worker.A;
            Context context = this.worker.G;
            // This key must match the one written in ImagerWidgetProvider.onUpdate. A missing or
            // non-Integer value is treated the same way.
            Object value = workerParameters.getInputData().getKeyValueMap().get("appWidgetId");

            // -1 marks a missing widget id
            if (value instanceof Integer){
            	appWidgetId =  ((Integer)value).intValue();
            }else {
            	appWidgetId = -1;
            }
            // With no usable id, no widget is drawn. The run returns the same result as the
            // failure path below.
            if (appWidgetId == -1) {
                return new i2.j();
            }

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);



            a.a_2.H(context, appWidgetManager, appWidgetId, true);
            return new i2.l_2(i2.f_2.c);
        }
        catch (Exception unused) {
            return new i2.j();
        }
    }
}
