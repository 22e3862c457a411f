/*
 * Success and failure both carry an ApiResult for the caller to read.
 */
package unnamed;

/**
 * Answer of an HttpClient call, on the main thread.
 */
public interface HttpCallback {
    void onSuccess(ApiResult result);

    void onFailure(ApiResult result);
}
