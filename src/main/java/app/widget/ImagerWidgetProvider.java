package app.widget;

import F2.x_2;

import J1.m_2;

import receiver.TimeTickReceiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.datastore.preferences.protobuf.P_2;

import com.weldevex.grapp.widget.ImagerChangeWorker;

import i2.q_2;
import i2.r_2;
import i2.w_2;

import j2.o_2;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base provider for the image widgets. Each update registers a time-tick receiver and, for every
 * widget id, enqueues a one-time run of ImagerChangeWorker plus a 30-minute periodic run.
 */
public abstract class ImagerWidgetProvider extends AppWidgetProvider {
    public static final int NO_WIDGET_ID = 0;

    public static TimeTickReceiver timeTickReceiver;
    public int[] widgetIds;

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (context == null) return;
        if (appWidgetIds == null) return;

        this.widgetIds = appWidgetIds;
        // A new receiver is made on every update. The field is shared by all provider instances, so
        // the receiver of the update before, on this instance or another, is unregistered first;
        // onDisabled unregisters whatever this field holds.
        if (timeTickReceiver != null) {
            context.getApplicationContext().unregisterReceiver(timeTickReceiver);
        }
        timeTickReceiver = new TimeTickReceiver(this, appWidgetManager);
        // The application context is used because the context handed to a broadcast receiver
        // cannot register receivers. From API 33 a registration flag is passed, and older versions
        // use the two-argument overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK), Context.RECEIVER_NOT_EXPORTED);
        }
        else
            context.getApplicationContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        for (int appWidgetId : appWidgetIds) {
            // 초기 실행
            m_2 initRequestBuilder = new q_2(0, ImagerChangeWorker.class);
            // The worker reads this "appWidgetId" key back as an Integer. Renaming it makes every
            // run end early.
            U6.c_2 widgetIdEntry = new U6.c_2("appWidgetId", Integer.valueOf(appWidgetId));
            x_2 dataBuilder = new x_2(2);
            dataBuilder.b(widgetIdEntry.A, (String) widgetIdEntry.z);
            i2.f_2 inputData = dataBuilder.a();
            ((r2.o_2) initRequestBuilder.b).e = inputData;
            r_2 initRequest = (r_2) initRequestBuilder.b();

            List initRequests = Collections.singletonList(initRequest);
            // Every widget in the loop enqueues under the same unique name "initImage".
            new j2.k(o_2
                    .w(context), "initImage", 1, initRequests).z0();

            // 30분 주기로 재실행
            long repeatIntervalTimeMinutes = 30;
            TimeUnit repeatIntervalTimeUnit = TimeUnit.MINUTES;

            g7.g_2.e(repeatIntervalTimeUnit, "repeatIntervalTimeUnit");
            m_2 workRequest = new q_2(1, ImagerChangeWorker.class);
            r2.o_2 workSpec = (r2.o_2) workRequest.b;

            // 30 minutes gives 1,800,000 ms. That is above the 900,000 ms (15 minute) floor
            // checked below, so the interval stays unchanged and no warning is logged.
            long repeatIntervalMillis = repeatIntervalTimeUnit.toMillis(repeatIntervalTimeMinutes);

            // Interval and flex are clamped to the minimum periodic values
            long intervalMillis = 900000L;
            String logTag = r2.o_2.x;
            if (repeatIntervalMillis < 900000L) {
                i2.o_2.d().g(logTag, "Interval duration lesser than minimum allowed value; Changed to 900000");
            }
            long requestedIntervalMillis;
            if (repeatIntervalMillis < 900000L) {
                requestedIntervalMillis = 900000L;
            } else {
                requestedIntervalMillis = repeatIntervalMillis;
            }
            if (repeatIntervalMillis < 900000L) {
                repeatIntervalMillis = 900000L;
            }
            if (requestedIntervalMillis < 900000L) {
                i2.o_2.d().g(logTag, "Interval duration lesser than minimum allowed value; Changed to 900000");
            }
            if (requestedIntervalMillis >= 900000L) {
                intervalMillis = requestedIntervalMillis;
            }
            workSpec.h = intervalMillis;
            if (repeatIntervalMillis < 300000L) {
                i2.o_2.d().g(logTag, "Flex duration lesser than minimum allowed value; Changed to 300000");
            }
            if (repeatIntervalMillis > workSpec.h) {
                i2.o_2.d().g(logTag, "Flex duration greater than interval duration; Changed to " + requestedIntervalMillis);
            }
            workSpec.i = Q3.a_2.i(repeatIntervalMillis, 300000L, workSpec.h);

            U6.c_2 periodicWidgetIdEntry = new U6.c_2("appWidgetId", Integer.valueOf(appWidgetId));
            x_2 periodicDataBuilder = new x_2(2);
            periodicDataBuilder.b(periodicWidgetIdEntry.A, (String) periodicWidgetIdEntry.z);
            inputData = periodicDataBuilder.a();
            ((r2.o_2) workRequest.b).e = inputData;

            w_2 periodicRequest = (w_2) workRequest.b();

            // The periodic work name is built from "updateImage_" and the widget id. updateImages
            // builds the cancel name from the same arguments, so both must change together.
            new j2.k(o_2
                    .w(context), P_2.k("updateImage_", appWidgetId), 1, Collections.singletonList(periodicRequest)).z0();
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        // Cancels the periodic work only for the widgets being removed. Other widgets keep their
        // schedules.
        if (context != null) {
            updateImages(context, appWidgetIds);
        }
    }

    @Override
    public final void onDisabled(Context context) {
        g7.g_2.e(context, "context");
        super.onDisabled(context);

        // The field is null when onUpdate never ran in this process. Unregistering a receiver
        // that is not registered throws IllegalArgumentException, which is why the field is
        // cleared afterwards.
        if (timeTickReceiver != null) {
            context.getApplicationContext().unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }

        // A null id array selects the branch that cancels the work for all widgets.
        updateImages(context, null);
    }

    // Cancels the scheduled image work for the given widgets, or all of it when no ids are given
    public static void updateImages(Context context, int[] appWidgetIds) {
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                o_2 workManager = o_2
                        .w(context);
                String workName = P_2.k("updateImage_", appWidgetId);
                s2.d_2 cancelTask = new s2.d_2(workManager, workName, true);
                workManager.d.s(cancelTask);
            }
        }
        else {
            o_2 workManager = o_2
                    .w(context);
            s2.e_2 cancelTask = new s2.c_2(workManager);
            workManager.d.s(cancelTask);
            g7.g_2.d(cancelTask.z, "cancelAllWorkByTag(...)");
        }
    }
}
