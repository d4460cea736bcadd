/*
 * On each time-tick broadcast, redraws every widget id the provider lists, passing changeImage
 * false. Each widget therefore keeps its current photo, and falls back to the first photo by name
 * only when that photo has left its album.
 */
package receiver;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.widget.ImagerWidgetProvider;
import app.widget.WidgetRenderer;

/** Registered by ImagerWidgetProvider.onUpdate: each minute's time tick redraws the provider's widgets. */
public final class TimeTickReceiver extends BroadcastReceiver {
    private final ImagerWidgetProvider provider;
    private final AppWidgetManager appWidgetManager;

    public TimeTickReceiver(ImagerWidgetProvider provider, AppWidgetManager appWidgetManager) {
        this.provider = provider;
        this.appWidgetManager = appWidgetManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action sent to this receiver is ignored.
        if (!Intent.ACTION_TIME_TICK.equals(intent.getAction())) return;
        for (int appWidgetId : provider.widgetIds) {
            WidgetRenderer.draw(context, appWidgetManager, appWidgetId, false);
        }
    }
}
