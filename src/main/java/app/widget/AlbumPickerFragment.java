package app.widget;

import V6.r_2;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import d.w_2;

import g0.u_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of albums passed in the fragment arguments. Tapping an album goes to WidgetConfigCallback
 * kind 1, and a back press goes to kind 0.
 */
public final class AlbumPickerFragment extends u_2 {
    public U4.d_2 binding;

    public List albumList;

    @Override
    public final void F(View view) {
        g7.g_2.e(view, "view");
        i.h_2 objectRef = this.h();
        i.h_2 activity = objectRef instanceof i.h_2 ? (i.h_2)objectRef : null;
        r2.f_2 actionBar = null;
        if (activity != null) {
            actionBar = activity.n();
        }

        if(actionBar != null) {
            actionBar.i0(this.J().getResources().getString(2131755223));
        }
    }

    @Override
    public final void t(i.h_2 context) {
        g7.g_2.e(context, "context");
        super.t(context);
        d.l_2 hostActivity = this.h();

        w_2 dispatcher = hostActivity != null ? hostActivity.a() : null;
        if (dispatcher != null) {
            // Back presses while this fragment is attached go to WidgetConfigCallback kind 0,
            // which closes the picker through the host activity.
            C7.a_2.a(dispatcher,this, new WidgetConfigCallback(this, 0));
        }
    }

    @Override
    public final void u(Bundle bundle) {
        super.u(bundle);
        Bundle arguments = E;

        if (arguments != null) {
            ArrayList albums;
            // Both branches must yield the same list. The pre-34 branch reads key
            // "arg_album_list", so the writer of the arguments has to use that key.
            if (Build.VERSION.SDK_INT >= 34) {
                albums = L.b_2.a(arguments);
            } else {
                albums = arguments.getParcelableArrayList("arg_album_list");
            }
            // A null list falls back to r_2.z, so albumList is non-null whenever arguments exist.
            this.albumList = albums != null ? V6.j.b0(albums) : r_2.z;
        }
    }

    @Override
    public final View v(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        g7.g_2.e(layoutInflater, "inflater");
        i.h_2 hostActivity = this.h();
        i.h_2 activity = hostActivity instanceof i.h_2 ? (i.h_2)hostActivity : null;

        r2.f_2 actionBar = null;
        if (activity != null) {
            actionBar = activity.n();
        }

        if (actionBar != null) {
            actionBar.h0(2131755223);
        }
        View view = layoutInflater.inflate(2131427376, viewGroup, false);
        // missingId always names the view being looked up, so the exception at the end reports the
        // first required id absent from the layout.
        int missingId = 2131231094;

        RecyclerView recyclerView = (RecyclerView) S3.e_2.r(view, 2131231094);

        if (recyclerView != null) {
            missingId = 2131231189;

            TextView textView = (TextView) S3.e_2.r(view, 2131231189);

            if (textView != null) {
                this.binding = new U4.d_2(((ConstraintLayout)view), recyclerView, textView, 11);


                List albums = this.albumList;

                WidgetConfigCallback widgetConfigCallback = new WidgetConfigCallback(this, 1);

                AlbumAdapter adapter = new AlbumAdapter(albums, widgetConfigCallback);

                List currentAlbums = this.albumList;

                // An empty list shows only the text view. INVISIBLE hides the grid but keeps its
                // layout space.
                if (currentAlbums.isEmpty()) {
                    U4.d_2 binding = this.binding;

                    ((TextView)binding.C).setVisibility(View.VISIBLE);

                    U4.d_2 binding2 = this.binding;

                    ((RecyclerView)binding2.B).setVisibility(View.INVISIBLE);
                }
                else {
                    U4.d_2 binding = this.binding;

                    ((TextView)binding.C).setVisibility(View.INVISIBLE);

                    U4.d_2 binding2 = this.binding;

                    RecyclerView recList = (RecyclerView)binding2.B;

                    // 0 is View.VISIBLE.
                    recList.setVisibility(0);
                    recList.setAdapter(adapter);
                    recList.getContext();
                    recList.setLayoutManager(new GridLayoutManager(recList.getContext(), 2));
                }

                U4.d_2 binding = this.binding;

                ConstraintLayout constraintLayout = (ConstraintLayout)binding.A;
                g7.g_2.d(constraintLayout, "getRoot(...)");
                return (View)constraintLayout;
            }
        }
        Resources resources = view.getResources();

        // Reached only when the inflated layout lacks one of the two required views.
        throw new NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId));
    }
}
