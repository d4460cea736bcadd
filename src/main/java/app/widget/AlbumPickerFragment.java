/*
 * Shows the albums passed in the fragment arguments as a two-column grid, or an empty-state text
 * when there are none, and sends user actions to WidgetConfigCallback. onAttach registers a kind 0
 * callback for the back button, and onCreateView gives the adapter a kind 1 callback for album
 * taps. Both callbacks act only when the host is HomeWidgetConfigureActivity. The lifecycle order
 * matters: onCreate must fill albumList from the arguments before onCreateView reads it, so the
 * fragment needs arguments to be created.
 */
package app.widget;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.OnBackPressedDispatcherKt;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class AlbumPickerFragment extends Fragment {
    /**
     * Set only in onCreateView, and only after both child views are found; it is null before that.
     */
    public AlbumPickerBinding binding;

    /**
     * Raw list of Album items. It is an immutable copy made in onCreate and stays null when the
     * fragment has no arguments.
     */
    public List albumList;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        FragmentActivity hostActivity = this.getActivity();
        // Only an AppCompatActivity host has a support action bar, so with any other host the
        // title is not set.
        AppCompatActivity activity = hostActivity instanceof AppCompatActivity ? (AppCompatActivity)hostActivity : null;
        ActionBar actionBar = null;
        if (activity != null) {
            actionBar = activity.getSupportActionBar();
        }

        if(actionBar != null) {
            actionBar.setTitle(this.requireContext().getResources().getString(2131755223));
        }
    }

    @Override
    public final void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        FragmentActivity hostActivity = this.getActivity();

        OnBackPressedDispatcher dispatcher = hostActivity != null ? hostActivity.getOnBackPressedDispatcher() : null;
        if (dispatcher != null) {
            // Registering with this fragment as lifecycle owner keeps the callback active only
            // while the fragment is started and removes it when the fragment is destroyed; while
            // active it replaces the default back action.
            OnBackPressedDispatcherKt.addCallback(dispatcher, this, true, new WidgetConfigCallback(this, 0));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();

        if (arguments != null) {
            ArrayList albums;
            // The typed overload exists only from API 34; older releases use the untyped call with
            // the same key.
            if (Build.VERSION.SDK_INT >= 34) {
                albums = arguments.getParcelableArrayList("arg_album_list", Album.class);
            } else {
                albums = arguments.getParcelableArrayList("arg_album_list");
            }
            // A null list falls back to an empty one, so albumList is non-null whenever arguments exist.
            this.albumList = albums != null ? CollectionsKt.toList(albums) : CollectionsKt.emptyList();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        FragmentActivity hostActivity = this.getActivity();
        AppCompatActivity activity = hostActivity instanceof AppCompatActivity ? (AppCompatActivity)hostActivity : null;

        ActionBar actionBar = null;
        if (activity != null) {
            actionBar = activity.getSupportActionBar();
        }

        if (actionBar != null) {
            actionBar.setTitle(2131755223);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = layoutInflater.inflate(2131427376, viewGroup, false);
        // missingId is set before each lookup, so the exception below names whichever view was not
        // found first.
        int missingId = 2131231094;

        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(view, 2131231094);

        if (recyclerView != null) {
            missingId = 2131231189;

            TextView textView = (TextView) ViewBindings.findChildViewById(view, 2131231189);

            if (textView != null) {
                // The root must be a ConstraintLayout, or this cast throws.
                this.binding = new AlbumPickerBinding(((ConstraintLayout)view), recyclerView, textView);


                List albums = this.albumList;

                WidgetConfigCallback widgetConfigCallback = new WidgetConfigCallback(this, 1);

                // The adapter is built on every call but is attached to the grid only in the
                // non-empty branch.
                AlbumAdapter adapter = new AlbumAdapter(albums, widgetConfigCallback);

                List currentAlbums = this.albumList;

                // INVISIBLE hides a view but keeps its space in the layout, so both views still
                // take part in the constraints.
                if (currentAlbums.isEmpty()) {
                    AlbumPickerBinding binding = this.binding;

                    binding.emptyText.setVisibility(View.VISIBLE);

                    AlbumPickerBinding binding2 = this.binding;

                    binding2.albumGrid.setVisibility(View.INVISIBLE);
                }
                else {
                    AlbumPickerBinding binding = this.binding;

                    binding.emptyText.setVisibility(View.INVISIBLE);

                    AlbumPickerBinding binding2 = this.binding;

                    RecyclerView recList = binding2.albumGrid;

                    recList.setVisibility(View.VISIBLE);
                    recList.setAdapter(adapter);
                    // The 2 is the span count, so albums are laid out two per row.
                    recList.setLayoutManager(new GridLayoutManager(recList.getContext(), 2));
                }

                AlbumPickerBinding binding = this.binding;

                ConstraintLayout constraintLayout = binding.root;
                Intrinsics.checkNotNullExpressionValue(constraintLayout, "getRoot(...)");
                return constraintLayout;
            }
        }
        Resources resources = view.getResources();

        // Fails fast with the resource name of the missing id, for example the grid's name when
        // the first lookup returns null.
        throw new NullPointerException("Missing required view with ID: " + resources.getResourceName(missingId));
    }
}
