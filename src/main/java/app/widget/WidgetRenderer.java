package app.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

import com.weldevex.grapp.R;

import java.io.File;
import java.util.Arrays;

/** The widget's renderer. */
public final class WidgetRenderer {
    /**
     * Draws a widget with a photo of the album folder chosen for it (filesDir/widget/<name>), or
     * the placeholder when it has no album or the album no photo. The photo shown is kept per
     * widget; changeImage moves on to the next one in name order. WorkManager's runs of a widget
     * may come at once: one draw at a time keeps the photo kept and the photo shown the same.
     */
    public static synchronized void draw(Context context, AppWidgetManager appWidgetManager, int appWidgetId, boolean changeImage) {
        SharedPreferences prefs = context.getSharedPreferences("com.weldevex.grworld.HomeWidget", 0);
        String album = prefs.getString("selected_album_" + appWidgetId, null);
        File[] photos = album == null ? null : new File(context.getFilesDir(), "widget/" + album).listFiles(File::isFile);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
        if (photos == null || photos.length == 0) {
            views.setImageViewResource(R.id.widget_image, R.drawable.widget_placeholder);
        } else {
            Arrays.sort(photos);
            String shown = prefs.getString("current_photo_" + appWidgetId, null);
            int index = 0;
            for (int i = 0; i < photos.length; i++) {
                if (photos[i].getName().equals(shown)) index = changeImage ? (i + 1) % photos.length : i;
            }
            prefs.edit().putString("current_photo_" + appWidgetId, photos[index].getName()).apply();
            views.setImageViewBitmap(R.id.widget_image, BitmapFactory.decodeFile(photos[index].getPath()));
        }
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
