/*
 * Stand-in for net.gotev uploadservice's UploadService, which Maven Central does not serve: it holds the settings
 * the app sets at start (namespace of the status broadcast, pool size, retry back-off), the uploads in progress
 * (getTaskList, stopUpload) and the thread pool they run on. The uploads run in-process on that pool; the Service
 * itself only stands where the manifest declares it.
 */
package net.gotev.uploadservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Settings and bookkeeping of the running uploads. */
public class UploadService extends Service {

    public static int UPLOAD_POOL_SIZE = Runtime.getRuntime().availableProcessors();
    public static String NAMESPACE = "net.gotev";
    public static int BACKOFF_MULTIPLIER = 2;

    private static final Map<String, HttpUploadTask> tasks = new LinkedHashMap<>();
    private static ExecutorService pool;

    public static synchronized List<String> getTaskList() {
        return new ArrayList<>(tasks.keySet());
    }

    public static synchronized void stopUpload(String uploadId) {
        HttpUploadTask task = tasks.get(uploadId);
        if (task != null) {
            task.cancel();
        }
    }

    static synchronized boolean start(HttpUploadTask task) {
        if (tasks.containsKey(task.uploadId)) {
            return false;
        }
        if (pool == null) {
            pool = Executors.newFixedThreadPool(Math.max(1, UPLOAD_POOL_SIZE));
        }
        tasks.put(task.uploadId, task);
        pool.execute(task);
        return true;
    }

    static synchronized void finished(HttpUploadTask task) {
        if (tasks.get(task.uploadId) == task) {
            tasks.remove(task.uploadId);
        }
    }

    static String getActionBroadcast() {
        return NAMESPACE + ".uploadservice.broadcast.status";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
