package albumpicker;

/** What the album picker is shown for. */
public enum AlbumPickerMode {
    SelectAlbum
}
