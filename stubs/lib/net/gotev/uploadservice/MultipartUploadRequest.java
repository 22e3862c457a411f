/*
 * Stand-in for net.gotev uploadservice's MultipartUploadRequest, which Maven Central does not serve: it collects an
 * upload (id, URL, the files with their form field names, retries, an optional status delegate) and starts it as a
 * multipart/form-data POST on UploadService's thread pool.
 */
package net.gotev.uploadservice;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Builds and starts one multipart upload. */
public class MultipartUploadRequest {

    final Context context;
    final String uploadId;
    final String url;
    final List<String[]> files = new ArrayList<>();
    int maxRetries;
    UploadStatusDelegate delegate;

    public MultipartUploadRequest(Context context, String uploadId, String url) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.uploadId = uploadId == null || uploadId.isEmpty() ? UUID.randomUUID().toString() : uploadId;
        this.url = url;
    }

    public MultipartUploadRequest addFileToUpload(String path, String parameterName) throws FileNotFoundException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new FileNotFoundException("Could not find file at path: " + path);
        }
        files.add(new String[] {file.getAbsolutePath(), parameterName});
        return this;
    }

    public MultipartUploadRequest setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
        return this;
    }

    public MultipartUploadRequest setDelegate(UploadStatusDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public String startUpload() {
        // The library hands the upload to UploadService through a start intent, while this stub
        // passes the task straight to the in-process thread pool.
        UploadService.start(new HttpUploadTask(this));
        return uploadId;
    }
}
