package app.widget;

import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

/** The album picker's view binding: its root, the album grid and the text shown with no albums. */
public final class AlbumPickerBinding {
    public final ConstraintLayout root;
    public final RecyclerView albumGrid;
    public final TextView emptyText;

    public AlbumPickerBinding(ConstraintLayout root, RecyclerView albumGrid, TextView emptyText) {
        this.root = root;
        this.albumGrid = albumGrid;
        this.emptyText = emptyText;
    }
}
