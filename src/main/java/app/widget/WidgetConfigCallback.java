package app.widget;

import android.content.SharedPreferences;

import com.weldevex.grapp.widget.HomeWidgetConfigureActivity;

import d.x_2;

import java.io.File;

/**
 * A single callback class serves two uses, chosen by kind. Kind 0 handles the back press. Any
 * other kind receives the album the user picked.
 */
public final class WidgetConfigCallback extends g7.h_2 implements f7.l_2 {
    public final int kind;
    public final AlbumPickerFragment fragment;

    public WidgetConfigCallback(AlbumPickerFragment albumPickerFragment, int kind) {
        super(1);
        this.kind = kind;
        this.fragment = albumPickerFragment;
    }

    @Override
    public final Object a(Object obj) {
        switch (this.kind) {
            case 0:
                g7.g_2.e((x_2) obj, "$this$addCallback");
                i.h_2 hostActivity = this.fragment.h();
                // When the fragment is not hosted by HomeWidgetConfigureActivity, both cases do
                // nothing.
                HomeWidgetConfigureActivity activity = hostActivity instanceof HomeWidgetConfigureActivity ? (HomeWidgetConfigureActivity)hostActivity : null;
                if (activity != null) {
                    activity.closeAlbumPicker();
                }

                return U6.h_2.a;
            default:
                Album album = (Album)obj;
                g7.g_2.e(album, "album");

                i.h_2 objectRef = this.fragment.h();
                HomeWidgetConfigureActivity configureActivity = objectRef instanceof HomeWidgetConfigureActivity ? (HomeWidgetConfigureActivity)objectRef : null;
                if(configureActivity != null) {
                    configureActivity.selectedAlbum = album;
                    // The File is only used to take the last path segment, for example
                    // "/sdcard/DCIM/Trip" gives "Trip". The full path is not stored.
                    File file = new File(album.path);
                    int widgetId = configureActivity.appWidgetId;
                    String name = file.getName();
                    g7.g_2.d(name, "getName(...)");


                    SharedPreferences prefs = configureActivity.getSharedPreferences("com.weldevex.grworld.HomeWidget", 0);
                    g7.g_2.d(prefs, "getSharedPreferences(...)");
                    SharedPreferences.Editor editor = prefs.edit();
                    // The key is per widget, for example "selected_album_7". Readers must use the
                    // same prefix and widget id.
                    editor.putString("selected_album_" + widgetId, name);
                    // apply writes in the background. The picker closes without waiting for the
                    // write to finish.
                    editor.apply();

                    configureActivity.closeAlbumPicker();
                }

                return U6.h_2.a;
        }
    }
}
