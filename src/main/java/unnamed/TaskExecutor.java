/*
 * Runs each AsyncTask on the framework thread pool instead of the default serial executor, so
 * tasks started together can overlap.
 */
package unnamed;

import android.os.AsyncTask;

/**
 * Runs async tasks on the shared thread pool, so several run side by side.
 */
public class TaskExecutor implements AsyncTaskRunner {

    public TaskExecutor() {
    }

    @Override
    @SafeVarargs
    public final <T> void executeTask(AsyncTask<T, ?, ?> task, T... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
