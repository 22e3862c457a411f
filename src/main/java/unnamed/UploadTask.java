/*
 * Tracks one upload: its id, file, progress and outcome, either a Media result or an exception,
 * plus the UploadInfo from the upload service.
 */
package unnamed;

import net.gotev.uploadservice.UploadInfo;

public final class UploadTask {
    public String id;
    public float progress;
    public boolean done;
    public String name;
    public String path;
    public String mime;
    public Media result;
    public Exception error;
    public UploadInfo info;
    public boolean cancelled;
    public String url;
    public int progressPercent;
    /** Fields the upload job and receiver fill while the upload runs. */
    public String uploadId;
    public UploadInfo uploadInfo;
    public int status;
    public boolean started;
    public boolean failed;
    public String message;
    public String messageType;
    public String type;
    public boolean typeChanged;
    public String payload;
    public Exception exception;

    /**
     * The no-argument form leaves id null. Every other field starts at zero, false or null, since
     * none has an initializer.
     */
    public UploadTask(String id) {
        this.id = id;
    }

    public UploadTask() {}
}
