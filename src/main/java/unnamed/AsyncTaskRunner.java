/*
 * Declares a single generic operation that runs an AsyncTask with parameters of its input type.
 */
package unnamed;

import android.os.AsyncTask;

public interface AsyncTaskRunner {

    <T> void executeTask(AsyncTask<T, ?, ?> task, T... params);
}
