package S3;

import android.view.View;
import android.view.ViewGroup;

/** ViewBindings.findChildViewById: the first view with the id below the root's children. */
public final class e_2 {
    public static View r(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
