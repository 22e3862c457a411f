/*
 * Holds a media item's size, path, title, description and MIME type, plus upload status fields.
 */
package unnamed;

public final class MediaItem2 {
    /**
     * A path-built item keeps size -1, and a size-built item keeps path "-1". mime starts as an
     * empty string.
     */
    public long size = -1L;
    public String description;
    public String title;
    public String mime = "";
    public String path = "-1";

    public MediaItem2(long size) {
        this.size = size;
    }

    public MediaItem2(String path) {
        this.path = path;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setSize(long size) {
        this.size = size;
    }

    public String errorMessage;
    public String identifier;
    public String messageId;
    public String requestId;
    public String status;
    public String type;
}
