/*
 * Carries an album's folder path through a Parcel as one string, so an Album can ride in an Intent
 * or Bundle; createFromParcel reads back exactly the single string writeToParcel wrote.
 */
package app.widget;

import android.os.Parcel;
import android.os.Parcelable;

/** A photo album of the widget: a folder under filesDir/widget. */
public final class Album implements Parcelable {
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source.readString());
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    /**
     * Held as given; AlbumAdapter shows only its last name segment as the album's title.
     */
    public final String path;

    public Album(String path) {
        this.path = path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }
}
