/*
 * Pair of callbacks for an HTTP call's outcome, both receiving a Result.
 */
package unnamed;

/**
 * Answer of an HTTP call: onSuccess for a 2xx status, onFailure otherwise (or when the server
 * could not be reached, with Result.error set). Runs on the main thread.
 */
public interface ResponseCallback {
    void onSuccess(Result result);

    void onFailure(Result result);
}
