/*
 * Carries two actions of the album picker in one Function1, chosen by kind. Kind 0 is the
 * back-press handler from onAttach and closes the picker. Any other kind handles an album tap: it
 * saves the album's folder name for the current widget and closes the picker. Both do nothing
 * unless the fragment's host is HomeWidgetConfigureActivity.
 */
package app.widget;

import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.weldevex.grapp.widget.HomeWidgetConfigureActivity;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class WidgetConfigCallback extends Lambda<Unit> implements Function1<Object, Unit> {
    /**
     * 0 selects the back-press branch; every other value, such as the 1 used for the adapter,
     * selects the album branch.
     */
    public final int kind;
    public final AlbumPickerFragment fragment;

    public WidgetConfigCallback(AlbumPickerFragment albumPickerFragment, int kind) {
        super(1);
        this.kind = kind;
        this.fragment = albumPickerFragment;
    }

    @Override
    public final Unit invoke(Object obj) {
        switch (this.kind) {
            case 0:
                // Here obj is the back-press callback that addCallback passes in; it must not be
                // null.
                Intrinsics.checkNotNullParameter(obj, "$this$addCallback");
                FragmentActivity hostActivity = this.fragment.getActivity();
                HomeWidgetConfigureActivity activity = hostActivity instanceof HomeWidgetConfigureActivity ? (HomeWidgetConfigureActivity)hostActivity : null;
                if (activity != null) {
                    activity.closeAlbumPicker();
                }

                return Unit.INSTANCE;
            default:
                // Any argument that is not an Album fails this cast with ClassCastException.
                Album album = (Album)obj;
                Intrinsics.checkNotNullParameter(album, "album");

                FragmentActivity fragmentActivity = this.fragment.getActivity();
                HomeWidgetConfigureActivity configureActivity = fragmentActivity instanceof HomeWidgetConfigureActivity ? (HomeWidgetConfigureActivity)fragmentActivity : null;
                if(configureActivity != null) {
                    configureActivity.selectedAlbum = album;
                    // Only the last path segment is kept, for example "Camera" from
                    // "/storage/emulated/0/DCIM/Camera".
                    File file = new File(album.path);
                    int widgetId = configureActivity.appWidgetId;
                    String name = file.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");


                    // Mode 0 is Context.MODE_PRIVATE. The key embeds the widget id, for example
                    // selected_album_7, so each widget keeps its own choice.
                    SharedPreferences prefs = configureActivity.getSharedPreferences("com.weldevex.grworld.HomeWidget", 0);
                    Intrinsics.checkNotNullExpressionValue(prefs, "getSharedPreferences(...)");
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("selected_album_" + widgetId, name);
                    // apply updates memory at once and writes to disk in the background, so the
                    // picker can close without waiting.
                    editor.apply();

                    configureActivity.closeAlbumPicker();
                }

                return Unit.INSTANCE;
        }
    }
}
