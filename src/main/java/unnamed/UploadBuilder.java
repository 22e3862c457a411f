/*
 * Configures and starts a multipart upload. create or the constructor fix the id and url;
 * setDelegate is optional and must come before upload, which builds and starts the request.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

import java.util.UUID;

/**
 * Sends one file to a signed upload url as a multipart form; progress and the answer go to the
 * delegate, or to the app's upload receiver when there is none.
 */
public class UploadBuilder {
    private final String uploadId;
    private final String url;
    private UploadStatusDelegate delegate;

    public UploadBuilder(String uploadId, String url) {
        // A null or empty id is replaced with a random UUID, so every upload has an id.
        this.uploadId = uploadId == null || uploadId.isEmpty() ? UUID.randomUUID().toString() : uploadId;
        this.url = url;
    }

    public static UploadBuilder create(String url) {
        return new UploadBuilder(null, url);
    }

    public UploadBuilder setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    /** Starts the upload of the file at path as the form field key. */
    public void upload(String key, String path) {
        try {
            MultipartUploadRequest request = new MultipartUploadRequest(SmsApp.appContext, uploadId, url)
                    .addFileToUpload(path.replace("file://", ""), key)
                    .setMaxRetries(1);
            if (delegate != null) {
                request.setDelegate(delegate);
            }
            request.startUpload();
        } catch (Exception e) {
            ErrorLogger.log(e);
            if (delegate != null) {
                // Failures while building or starting the request are logged and, when there is a
                // delegate, reported to it with no upload info or server response.
                delegate.onError(SmsApp.appContext, null, null, e);
            }
        }
    }
}
