/*
 * Holds two process-wide executors. One is a cached pool that makes threads as needed and reuses
 * idle ones. The other posts each runnable to the main looper, so the runnable runs later even
 * when it is submitted from the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executors tasks continue on: a background pool and the main thread.
 */
public final class TaskExecutors {
    private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor UI_THREAD = MAIN::post;

    private TaskExecutors() {
    }

    public static ExecutorService background() {
        return BACKGROUND;
    }

    public static Executor uiThread() {
        return UI_THREAD;
    }
}
