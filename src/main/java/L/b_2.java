package L;

import android.os.Bundle;

import app.widget.Album;

import java.util.ArrayList;

/** Bundle.getParcelableArrayList in its typed form (API 33 and later). */
public final class b_2 {
    public static ArrayList<Album> a(Bundle bundle) {
        return bundle.getParcelableArrayList("arg_album_list", Album.class);
    }
}
