package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * One file fetched over HTTP into a target path. Bytes go to a cache file first, which is renamed
 * once complete; a paused or failed download continues from the cache file with a Range request.
 * Status values: 1 pending, 6 started, 2 connected, 3 progress, -3 completed, -2 paused
 * (or cancelled), -1 error, 0 unknown.
 */
public class DownloadTask implements Runnable, Comparable<DownloadTask> {
    public static final byte INVALID = 0;
    public static final byte PENDING = 1;
    public static final byte CONNECTED = 2;
    public static final byte PROGRESS = 3;
    public static final byte STARTED = 6;
    public static final byte COMPLETED = -3;
    public static final byte PAUSED = -2;
    public static final byte ERROR = -1;

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    /** Least time between two progress reports. */
    private static final long PROGRESS_INTERVAL_MS = 300;

    private final String url;
    private String path;
    private int priority;
    private int bufferSize = 8192;
    private volatile DownloadListener listener;
    private Message2 data;
    private volatile byte status = INVALID;
    private volatile long soFarBytes;
    private volatile long totalBytes;
    private volatile int speed;
    private volatile boolean paused;
    private volatile boolean cancelled;
    private boolean resumed;

    DownloadTask(String url) {
        this.url = url;
    }

    /** Same url and path give the same id, so a download keeps its id across restarts. */
    static int idOf(String url, String path) {
        return ((url == null ? "" : url) + "|" + (path == null ? "" : path)).hashCode() & 0x7fffffff;
    }

    public DownloadTask setPath(String path) {
        this.path = path == null ? null : path.replace("file://", "");
        return this;
    }

    public DownloadTask setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public DownloadTask setBufferSize(int bufferSize) {
        this.bufferSize = Math.max(1024, bufferSize);
        return this;
    }

    public DownloadTask setListener(DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setData(Message2 data) {
        this.data = data;
    }

    public Message2 getData() {
        return data;
    }

    /** Queues the download; a task already running or queued is left as it is. */
    public void start() {
        DownloadManager.getInstance().enqueue(this);
    }

    public int getId() {
        return idOf(url, path);
    }

    public int getDownloadId() {
        return getId();
    }

    public Integer getTransferId() {
        return getId();
    }

    public String getIdentifier() {
        return url;
    }

    public String getUri() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public String getTargetPath() {
        return path;
    }

    public String getFilePath() {
        return path;
    }

    public String getLocalPath() {
        return path;
    }

    public int getPriority() {
        return priority;
    }

    public byte getStatus() {
        return status;
    }

    public byte getFlags() {
        return status;
    }

    public float getDownloadedBytes() {
        return soFarBytes;
    }

    public float getBytesDownloaded() {
        return soFarBytes;
    }

    public float getSentBytes() {
        return soFarBytes;
    }

    public float getTotalBytes() {
        return totalBytes;
    }

    public int getSize() {
        return (int) totalBytes;
    }

    /** Kilobytes per second over the last report interval. */
    public Integer getSpeed() {
        return speed;
    }

    /** Percent done, as text ("0" while the size is unknown). */
    public String getProgress() {
        return String.valueOf(totalBytes > 0 ? (int) (soFarBytes * 100 / totalBytes) : 0);
    }

    public boolean isResumed() {
        return resumed;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isRunning() {
        return status == PENDING || status == STARTED || status == CONNECTED || status == PROGRESS;
    }

    File cacheFile() {
        return new File(StorageHelper.getCachePath(path));
    }

    void pause(boolean cancel) {
        cancelled = cancel;
        paused = true;
        if (status == PENDING) {
            notifyStatus(PAUSED, null);
        }
    }

    void markPending() {
        paused = false;
        cancelled = false;
        File cache = cacheFile();
        soFarBytes = cache.exists() ? cache.length() : 0;
        notifyStatus(PENDING, null);
    }

    void notifyStatus(byte newStatus, Throwable error) {
        status = newStatus;
        DownloadListener current = listener;
        if (current != null) {
            try {
                current.onStatus(this, newStatus, error);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        DownloadManager.getInstance().onTaskStatus(this);
    }

    @Override
    public int compareTo(DownloadTask other) {
        return Integer.compare(other.priority, priority);
    }

    @Override
    public void run() {
        if (paused) {
            return;
        }
        notifyStatus(STARTED, null);
        HttpURLConnection connection = null;
        try {
            File target = new File(path);
            File cache = cacheFile();
            File parent = target.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            long offset = cache.exists() ? cache.length() : 0;
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && offset > 0) {
                // The cache file already holds the whole body.
                totalBytes = offset;
                soFarBytes = offset;
                finish(cache, target);
                return;
            }
            if (code >= 500) {
                throw new ServerErrorException("HTTP " + code);
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code);
            }
            resumed = code == 206 && offset > 0;
            if (!resumed) {
                offset = 0;
            }
            long length = connection.getContentLengthLong();
            totalBytes = length >= 0 ? offset + length : -1;
            soFarBytes = offset;
            notifyStatus(CONNECTED, null);

            try (InputStream in = connection.getInputStream();
                 OutputStream out = resumed ? new FileOutputStream(cache, true) : new FileOutputStream(cache, false)) {
                byte[] buffer = new byte[bufferSize];
                long lastReport = System.currentTimeMillis();
                long bytesSinceReport = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (paused) {
                        out.flush();
                        notifyStatus(PAUSED, null);
                        return;
                    }
                    out.write(buffer, 0, n);
                    soFarBytes += n;
                    bytesSinceReport += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        speed = (int) (bytesSinceReport * 1000 / Math.max(1, now - lastReport) / 1024);
                        lastReport = now;
                        bytesSinceReport = 0;
                        notifyStatus(PROGRESS, null);
                    }
                }
            }
            if (totalBytes < 0) {
                totalBytes = soFarBytes;
            }
            if (soFarBytes < totalBytes) {
                throw new IOException("Connection closed after " + soFarBytes + " of " + totalBytes + " bytes");
            }
            finish(cache, target);
        } catch (SocketTimeoutException e) {
            notifyStatus(ERROR, new NetworkTimeoutException(e));
        } catch (UnknownHostException e) {
            notifyStatus(ERROR, new NetworkUnreachableException(e));
        } catch (Exception e) {
            notifyStatus(ERROR, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void finish(File cache, File target) throws IOException {
        if (target.exists() && !target.delete()) {
            throw new IOException("Cannot replace " + target);
        }
        if (!cache.renameTo(target)) {
            throw new IOException("Cannot move " + cache + " to " + target);
        }
        notifyStatus(COMPLETED, null);
    }

    /** Bytes already on disk for this url and path: the whole file, or the cache file. */
    static long bytesOnDisk(String path) {
        if (path == null) {
            return 0;
        }
        String plain = path.replace("file://", "");
        File target = new File(plain);
        if (target.exists()) {
            return target.length();
        }
        File cache = new File(StorageHelper.getCachePath(plain));
        return cache.exists() ? cache.length() : 0;
    }
}
