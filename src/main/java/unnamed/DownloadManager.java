package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's file downloads (see DownloadTask) on a few worker threads, highest priority
 * first, and remembers unfinished ones so they can be resumed after a restart.
 */
public class DownloadManager {
    private static final String PREFS = "downloads";
    private static final int WORKERS = 3;

    private static DownloadManager instance;
    private static Context context;

    private final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final List<DownloadCallback> listeners = new CopyOnWriteArrayList<>();
    private final List<DownloadTask> restored = new ArrayList<>();
    private final PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>();
    private final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(WORKERS, WORKERS, 30, TimeUnit.SECONDS, queue);
    private Handler mainHandler;
    private volatile boolean bound;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        getInstance().bound = true;
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Reads back the downloads that were unfinished when the app last stopped. */
    public static void restore() {
        DownloadManager manager = getInstance();
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            try {
                JSONObject json = new JSONObject(String.valueOf(entry.getValue()));
                DownloadTask task = new DownloadTask(json.getString("url"))
                        .setPath(json.getString("path"))
                        .setPriority(json.optInt("priority"));
                synchronized (manager.restored) {
                    manager.restored.add(task);
                }
            } catch (Exception e) {
                prefs.edit().remove(entry.getKey()).apply();
            }
        }
    }

    /** Starts again the downloads restore() read back; each continues from its cache file. */
    public static void resumePending() {
        DownloadManager manager = getInstance();
        List<DownloadTask> pending;
        synchronized (manager.restored) {
            pending = new ArrayList<>(manager.restored);
            manager.restored.clear();
        }
        for (DownloadTask task : pending) {
            if (!new File(task.getTargetPath()).exists()) {
                task.start();
            } else {
                manager.forget(task);
            }
        }
    }

    /** Pauses every download; the cache files stay for a later resume. */
    public static void stopAll() {
        for (DownloadTask task : getInstance().tasks.values()) {
            task.pause(false);
        }
    }

    /** Drops the downloads still waiting for a worker. */
    public static void clearQueue() {
        DownloadManager manager = getInstance();
        List<Runnable> waiting = new ArrayList<>();
        manager.queue.drainTo(waiting);
        for (Runnable runnable : waiting) {
            DownloadTask task = (DownloadTask) runnable;
            task.pause(false);
            manager.tasks.remove(task.getId());
        }
    }

    public DownloadTask createTask(String url) {
        return new DownloadTask(url);
    }

    public boolean isReady() {
        return bound;
    }

    /** Makes the manager ready and tells the listeners. */
    public void bind() {
        bound = true;
        notifyListeners(false);
    }

    public void addListener(DownloadCallback callback) {
        if (callback != null && !listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public void removeListener(DownloadCallback callback) {
        listeners.remove(callback);
    }

    /** Detaches the callback from the manager and from every task that reports to it. */
    public void removeCallback(DownloadCallback callback) {
        if (callback == null) {
            return;
        }
        listeners.remove(callback);
        for (DownloadTask task : tasks.values()) {
            if (task.getListener() == callback) {
                task.setListener(null);
            }
        }
    }

    public void cancel(int id) {
        DownloadTask task = tasks.get(id);
        if (task != null) {
            task.pause(true);
            queue.remove(task);
            forget(task);
        }
    }

    public void cancelDownload(int id) {
        cancel(id);
    }

    public void pauseDownload(int id) {
        DownloadTask task = tasks.get(id);
        if (task != null) {
            task.pause(false);
            queue.remove(task);
        }
    }

    /** Status of the download with this id, or from the disk: -3 when the file at path is complete. */
    public byte getStatus(int id, String path) {
        DownloadTask task = tasks.get(id);
        if (task != null) {
            return task.getStatus();
        }
        if (path == null) {
            return DownloadTask.INVALID;
        }
        String plain = path.replace("file://", "");
        if (new File(plain).exists()) {
            return DownloadTask.COMPLETED;
        }
        if (new File(StorageHelper.getCachePath(plain)).exists()) {
            return DownloadTask.PAUSED;
        }
        return DownloadTask.INVALID;
    }

    public byte getDownloadStatus(int id, String path) {
        return getStatus(id, path);
    }

    public long getDownloaded(int id) {
        DownloadTask task = tasks.get(id);
        return task != null ? (long) task.getDownloadedBytes() : 0L;
    }

    public long getTotal(int id) {
        DownloadTask task = tasks.get(id);
        return task != null ? (long) task.getTotalBytes() : 0L;
    }

    void enqueue(DownloadTask task) {
        DownloadTask current = tasks.get(task.getId());
        if (current != null && current.isRunning()) {
            if (current != task && task.getListener() != null) {
                current.setListener(task.getListener());
            }
            return;
        }
        tasks.put(task.getId(), task);
        remember(task);
        task.markPending();
        executor.execute(task);
    }

    void onTaskStatus(DownloadTask task) {
        byte status = task.getStatus();
        if (status == DownloadTask.COMPLETED || (status == DownloadTask.PAUSED && task.isCancelled())) {
            forget(task);
        }
        boolean idle = true;
        for (DownloadTask each : tasks.values()) {
            if (each.isRunning()) {
                idle = false;
                break;
            }
        }
        notifyListeners(idle);
    }

    private void notifyListeners(final boolean idle) {
        if (listeners.isEmpty()) {
            return;
        }
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadCallback callback : listeners) {
                    callback.onUpdate();
                    if (idle) {
                        callback.onIdle();
                    }
                }
            }
        });
    }

    private static SharedPreferences prefs() {
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void remember(DownloadTask task) {
        SharedPreferences prefs = prefs();
        if (prefs == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("url", task.getUrl());
            json.put("path", task.getTargetPath());
            json.put("priority", task.getPriority());
            prefs.edit().putString(String.valueOf(task.getId()), json.toString()).apply();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void forget(DownloadTask task) {
        tasks.remove(task.getId());
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(String.valueOf(task.getId())).apply();
        }
    }
}
