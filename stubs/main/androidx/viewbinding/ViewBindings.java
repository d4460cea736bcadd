// Stands in for the view binding library's helper, which the registry does not serve.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** findChildViewById: the first view with the id below the root's children. */
public final class ViewBindings {
    public static View findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) return view;
        }
        return null;
    }
}
