/*
 * A plain holder of public fields with no validation; hasCover just returns hasAlbumArt, and both
 * image checks treat null or empty strings as absent.
 */
package unnamed;

/**
 * What a media message says about its media: song and singer, titles and details shown in the
 * message, its duration, and its album art or preview image.
 */
public class MediaInfo {
    public String songName;
    public String singerName;
    public String title;
    public String subtitle;
    public String primaryDetail;
    public String secondaryDetail;
    public String albumArtUri;
    public String imageUrl;
    /**
     * Defaults to 0, since the constructor sets nothing.
     */
    public long durationMs;

    public MediaInfo() {
    }

    public boolean hasAlbumArt() {
        return albumArtUri != null && !albumArtUri.isEmpty();
    }

    public boolean hasCover() {
        return hasAlbumArt();
    }

    public boolean hasImage() {
        return imageUrl != null && !imageUrl.isEmpty();
    }
}
