/*
 * Plain holder of text tags; hasAlbumArt treats a null or empty cover string as no art.
 */
package unnamed;

/**
 * The tags of a music file: title, artist, album, cover, duration, file name and size.
 */
public class MusicInfo {
    public String title;
    public String artist;
    public String album;
    public String cover;
    public String duration;
    public String fileName;
    public String fileSize;

    public MusicInfo() {
    }

    public boolean hasAlbumArt() {
        return cover != null && !cover.isEmpty();
    }
}
