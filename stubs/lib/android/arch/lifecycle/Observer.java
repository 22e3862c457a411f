/*
 * Stand-in for android.arch.lifecycle's Observer (lifecycle livedata 1.1.1), which Maven Central does not serve:
 * support-fragment 28's LoaderManagerImpl implements it to receive the values its loaders deliver through LiveData.
 */
package android.arch.lifecycle;

/** Receives the values a {@link LiveData} delivers. */
public interface Observer<T> {

    void onChanged(T t);
}
