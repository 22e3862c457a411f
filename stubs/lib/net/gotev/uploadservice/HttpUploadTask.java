/*
 * Stand-in for net.gotev uploadservice's HttpUploadTask, which Maven Central does not serve: the background job that
 * sends one MultipartUploadRequest to its URL with HttpURLConnection as multipart/form-data, retries I/O failures
 * with a growing delay, and reports progress, completion (the server's code and body), errors and cancellation to
 * the request's delegate on the main thread, or else as the NAMESPACE + ".uploadservice.broadcast.status" broadcast.
 */
package net.gotev.uploadservice;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Runs one multipart upload. */
public class HttpUploadTask implements Runnable {

    static final int STATUS_PROGRESS = 0;
    static final int STATUS_ERROR = 1;
    static final int STATUS_COMPLETED = 2;
    static final int STATUS_CANCELLED = 3;

    private static final String LINE_END = "\r\n";
    private static final long PROGRESS_INTERVAL_MS = 250;

    final String uploadId;
    private final MultipartUploadRequest request;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final long startTime = System.currentTimeMillis();
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private long totalBytes;
    private long uploadedBytes;
    private long lastProgressAt;

    HttpUploadTask(MultipartUploadRequest request) {
        this.request = request;
        this.uploadId = request.uploadId;
    }

    void cancel() {
        cancelled = true;
        HttpURLConnection open = connection;
        if (open != null) {
            open.disconnect();
        }
    }

    @Override
    public void run() {
        long delay = 1000;
        int attempt = 0;
        try {
            while (true) {
                try {
                    ServerResponse response = upload();
                    if (response.getHttpCode() >= 400) {
                        report(STATUS_ERROR, response, null);
                    } else {
                        report(STATUS_COMPLETED, response, null);
                    }
                    return;
                } catch (IOException e) {
                    if (cancelled) {
                        report(STATUS_CANCELLED, null, null);
                        return;
                    }
                    if (attempt >= request.maxRetries) {
                        report(STATUS_ERROR, null, e);
                        return;
                    }
                    attempt++;
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException interrupted) {
                        report(STATUS_CANCELLED, null, null);
                        return;
                    }
                    // The delay has no upper bound here; uploadservice caps the wait at
                    // UploadService.MAX_RETRY_WAIT_TIME.
                    delay *= Math.max(1, UploadService.BACKOFF_MULTIPLIER);
                    if (cancelled) {
                        report(STATUS_CANCELLED, null, null);
                        return;
                    }
                }
            }
        } finally {
            UploadService.finished(this);
        }
    }

    private ServerResponse upload() throws IOException {
        String boundary = "-------UploadServiceBoundary" + System.nanoTime();
        List<byte[]> headers = new ArrayList<>();
        long length = 0;
        for (String[] file : request.files) {
            File source = new File(file[0]);
            String contentType = URLConnection.guessContentTypeFromName(source.getName());
            if (contentType == null) {
                contentType = "application/octet-stream";
            }
            byte[] header = ("--" + boundary + LINE_END
                    + "Content-Disposition: form-data; name=\"" + file[1] + "\"; filename=\"" + source.getName() + "\""
                    + LINE_END + "Content-Type: " + contentType + LINE_END + LINE_END).getBytes(StandardCharsets.UTF_8);
            headers.add(header);
            length += header.length + source.length() + LINE_END.length();
        }
        byte[] trailer = ("--" + boundary + "--" + LINE_END).getBytes(StandardCharsets.UTF_8);
        length += trailer.length;
        totalBytes = length;
        uploadedBytes = 0;

        HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
        connection = conn;
        try {
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "close");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(length);
            try (OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int i = 0; i < request.files.size(); i++) {
                    write(out, headers.get(i), headers.get(i).length);
                    try (InputStream in = new FileInputStream(request.files.get(i)[0])) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            write(out, buffer, read);
                        }
                    }
                    byte[] end = LINE_END.getBytes(StandardCharsets.UTF_8);
                    write(out, end, end.length);
                }
                write(out, trailer, trailer.length);
                out.flush();
            }
            int code = conn.getResponseCode();
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new ServerResponse(code, readAll(body));
        } finally {
            connection = null;
            conn.disconnect();
        }
    }

    private void write(OutputStream out, byte[] bytes, int count) throws IOException {
        if (cancelled) {
            throw new InterruptedIOException("Upload cancelled");
        }
        out.write(bytes, 0, count);
        uploadedBytes += count;
        long now = System.currentTimeMillis();
        if (now - lastProgressAt >= PROGRESS_INTERVAL_MS || uploadedBytes == totalBytes) {
            lastProgressAt = now;
            report(STATUS_PROGRESS, null, null);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in == null) {
            return bytes.toByteArray();
        }
        try (InputStream stream = in) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = stream.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
        }
        return bytes.toByteArray();
    }

    private void report(final int status, final ServerResponse response, final Exception exception) {
        final UploadInfo info = new UploadInfo(uploadId, startTime, uploadedBytes, totalBytes);
        final UploadStatusDelegate delegate = request.delegate;
        if (status != STATUS_PROGRESS) {
            UploadService.finished(this);
        }
        if (delegate != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    switch (status) {
                        case STATUS_PROGRESS:
                            delegate.onProgress(request.context, info);
                            break;
                        case STATUS_ERROR:
                            delegate.onError(request.context, info, response, exception);
                            break;
                        case STATUS_COMPLETED:
                            delegate.onCompleted(request.context, info, response);
                            break;
                        default:
                            delegate.onCancelled(request.context, info);
                            break;
                    }
                }
            });
            return;
        }
        Intent intent = new Intent(UploadService.getActionBroadcast());
        intent.setPackage(request.context.getPackageName());
        intent.putExtra(UploadServiceBroadcastReceiver.EXTRA_STATUS, status);
        intent.putExtra(UploadServiceBroadcastReceiver.EXTRA_INFO, info);
        if (response != null) {
            intent.putExtra(UploadServiceBroadcastReceiver.EXTRA_RESPONSE, response);
        }
        if (exception != null) {
            intent.putExtra(UploadServiceBroadcastReceiver.EXTRA_EXCEPTION, exception);
        }
        request.context.sendBroadcast(intent);
    }
}
