/*
 * Describes one media item and converts it into ContentValues, with each listed field put under
 * its own column key.
 */
package unnamed;

import android.content.ContentValues;

import java.io.Serializable;

public final class Media implements Serializable {
    public String caption;
    public String thumbnails;
    public String url;
    public String avatar;
    public String type;
    public String filename;
    public String path;
    public String id;
    public String uploadId;
    public int height;
    public int downloadId;
    public int rotation;
    public int likes;
    public int width;
    public long date;
    public boolean liked;
    public float progress;
    public long userId;
    public SerializedPair attachment;

    /**
     * fileName, fileStatus, localPath, rotation, progress and attachment are not put into the
     * values. A null String field is stored as a null value for its key.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("_id", this.id);
        values.put("user_id", this.userId);
        values.put("path", this.path);
        values.put("type", this.type);
        values.put("caption", this.caption);
        values.put("is_avatar", this.avatar);
        values.put("likes", this.likes);
        values.put("date", this.date);
        // thumbnails is used unless it is null; only then does thumbnail fill the column. An empty
        // thumbnails string still takes precedence.
        values.put("thumbnails", this.thumbnails != null ? this.thumbnails : this.thumbnail);
        // The boolean is written as the integer 1 or 0.
        values.put("liked", this.liked ? 1 : 0);
        values.put("url", this.url);
        values.put("filename", this.filename);
        values.put("download_id", this.downloadId);
        values.put("upload_id", this.uploadId);
        values.put("width", this.width);
        values.put("height", this.height);
        return values;
    }

    public String fileName;
    public Object fileStatus;
    public String localPath;
    public String thumbnail;
}
