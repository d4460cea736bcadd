/*
 * Shows the given albums as RecyclerView rows. Each row is inflated from item_album and labelled
 * with the last segment of its album's path, and a tap hands that Album to the callback. The list
 * is kept by reference, not copied, so edits to it show only once the adapter is notified.
 */
package app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldevex.grapp.R;

import java.io.File;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The album picker's grid: one item per album showing its folder name; a tap goes to callback. */
public final class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.Holder> {
    private final List<Album> albums;
    private final Function1<? super Album, Unit> callback;

    public AlbumAdapter(List<Album> albums, Function1<? super Album, Unit> callback) {
        this.albums = albums;
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Album album = albums.get(position);
        // File.getName keeps the text after the last separator, so a path ending in widget/Trips
        // is shown as Trips.
        holder.name.setText(new File(album.path).getName());
        // Holders are recycled, so the listener is set again on every bind; it captures this album
        // rather than the position.
        holder.itemView.setOnClickListener(view -> callback.invoke(album));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.album_name);
        }
    }
}
