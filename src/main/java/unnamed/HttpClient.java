/*
 * Wraps ServiceHandler, turning each Result into an ApiResult with ApiResult.of; get answers
 * through an HttpCallback, and getSync returns its result on the calling thread.
 */
package unnamed;

import java.util.Map;

/**
 * The HTTP client for callers that take an ApiResult; the calls are ServiceHandler's.
 */
public class HttpClient {

    public void get(String url, final HttpCallback callback) {
        ServiceHandler.getInstance().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Result result) {
                callback.onSuccess(ApiResult.of(result));
            }

            @Override
            public void onFailure(Result result) {
                callback.onFailure(ApiResult.of(result));
            }
        });
    }

    public ApiResult getSync(String url, int method, Map<String, ?> params) {
        // Returns the converted result directly instead of through a callback.
        return ApiResult.of(ServiceHandler.execute(url, method, params));
    }
}
