package albumpicker;

import android.app.Activity;

/** An activity that can host the album picker. */
public interface AlbumPickerFragmentHost {
    Activity host();
}
