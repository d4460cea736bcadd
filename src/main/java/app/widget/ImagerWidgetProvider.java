/*
 * Drives image widgets through WorkManager. On each update it registers a time-tick receiver in
 * the application context and, for every widget id, queues one immediate image job and one
 * 30-minute periodic job keyed by that id. Deleting widgets cancels their periodic jobs by name,
 * and disabling the last widget unregisters the receiver and cancels all work. The receiver field
 * is static, so all provider instances in the process share the single registration.
 */
package app.widget;

import receiver.TimeTickReceiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.CancelWorkRunnable;

import com.weldevex.grapp.widget.ImagerChangeWorker;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public abstract class ImagerWidgetProvider extends AppWidgetProvider {
    /**
     * Used only as the starting value for the widget id in ImagerRefreshLambda before the real id
     * is read.
     */
    public static final int NO_WIDGET_ID = 0;

    public static TimeTickReceiver timeTickReceiver;
    /**
     * Holds the ids from the latest onUpdate on this instance; the TimeTickReceiver is built with
     * this instance.
     */
    public int[] widgetIds;

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The framework may pass nulls here; no receiver or work is touched in that case.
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
        // The overload with export flags only exists from API 33; NOT_EXPORTED means other apps
        // cannot send to the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getApplicationContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK), Context.RECEIVER_NOT_EXPORTED);
        }
        else
            context.getApplicationContext().registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

        for (int appWidgetId : appWidgetIds) {
            // 초기 실행
            OneTimeWorkRequest.Builder initRequestBuilder = new OneTimeWorkRequest.Builder(ImagerChangeWorker.class);
            Pair<String, Integer> widgetIdEntry = new Pair<>("appWidgetId", appWidgetId);
            Data.Builder dataBuilder = new Data.Builder();
            dataBuilder.put(widgetIdEntry.getFirst(), widgetIdEntry.getSecond());
            Data inputData = dataBuilder.build();
            initRequestBuilder.setInputData(inputData);
            OneTimeWorkRequest initRequest = initRequestBuilder.build();

            List initRequests = Collections.singletonList(initRequest);
            // Every widget uses the same unique name, and REPLACE cancels any unfinished work
            // under that name. With several ids, only the last request queued in this loop is
            // certain to run.
            new WorkContinuationImpl(WorkManagerImpl
                    .getInstance(context), "initImage", ExistingWorkPolicy.REPLACE, initRequests).enqueue();

            // 30분 주기로 재실행
            long repeatIntervalTimeMinutes = 30;
            TimeUnit repeatIntervalTimeUnit = TimeUnit.MINUTES;

            // For example, 30 minutes becomes 1,800,000 ms.
            long repeatIntervalMillis = repeatIntervalTimeUnit.toMillis(repeatIntervalTimeMinutes);

            // Interval and flex are clamped to the minimum periodic values
            PeriodicWorkRequest.Builder workRequest = new PeriodicWorkRequest.Builder(ImagerChangeWorker.class, repeatIntervalMillis, TimeUnit.MILLISECONDS);

            Pair<String, Integer> periodicWidgetIdEntry = new Pair<>("appWidgetId", appWidgetId);
            Data.Builder periodicDataBuilder = new Data.Builder();
            periodicDataBuilder.put(periodicWidgetIdEntry.getFirst(), periodicWidgetIdEntry.getSecond());
            inputData = periodicDataBuilder.build();
            workRequest.setInputData(inputData);

            PeriodicWorkRequest periodicRequest = workRequest.build();

            // The name includes the widget id, for example updateImage_7. REPLACE restarts the
            // period on each update, and updateImages cancels by this same name.
            new WorkContinuationImpl(WorkManagerImpl
                    .getInstance(context), "updateImage_" + appWidgetId, ExistingWorkPolicy.REPLACE, Collections.singletonList(periodicRequest)).enqueue();
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        if (context != null) {
            // With a null context no work is cancelled, so the deleted widgets' periodic jobs keep
            // running.
            updateImages(context, appWidgetIds);
        }
    }

    @Override
    public final void onDisabled(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onDisabled(context);

        // The field is null when onUpdate never ran in this process. Unregistering a receiver
        // that is not registered throws IllegalArgumentException, which is why the field is
        // cleared afterwards.
        if (timeTickReceiver != null) {
            context.getApplicationContext().unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }

        // Passing null ids takes the cancel-everything branch.
        updateImages(context, null);
    }

    // Cancels the scheduled image work for the given widgets, or all of it when no ids are given
    public static void updateImages(Context context, int[] appWidgetIds) {
        if (appWidgetIds != null) {
            for (int appWidgetId : appWidgetIds) {
                WorkManagerImpl workManager = WorkManagerImpl
                        .getInstance(context);
                String workName = "updateImage_" + appWidgetId;
                // This name must match the one built in onUpdate, or the periodic job survives
                // deletion.
                CancelWorkRunnable cancelTask = CancelWorkRunnable.forName(workName, workManager, true);
                workManager.getWorkTaskExecutor().executeOnBackgroundThread(cancelTask);
            }
        }
        else {
            WorkManagerImpl workManager = WorkManagerImpl
                    .getInstance(context);
            // forAll cancels all of the app's WorkManager work, including initImage, not only
            // widget jobs.
            CancelWorkRunnable cancelTask = CancelWorkRunnable.forAll(workManager);
            workManager.getWorkTaskExecutor().executeOnBackgroundThread(cancelTask);
            Intrinsics.checkNotNullExpressionValue(cancelTask.getOperation(), "cancelAllWorkByTag(...)");
        }
    }
}
