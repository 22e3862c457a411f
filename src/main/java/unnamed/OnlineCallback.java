/*
 * Request callback that ignores success. On failure it logs the request's error under the
 * JOB_MANAGER tag with the online label. The owner passed in is not stored.
 */
package unnamed;

final class OnlineCallback implements RequestCallback {

            OnlineCallback(SubscribeJob owner) {
                super();
            }

            @Override
            public final void onSuccess(Request2 request) {
            }

            @Override
            public final void onFailure(Request2 request, Throwable throwable) {
                LogDispatcher.log("JOB_MANAGER", "JOB_MANAGER ACTION_ONLINE onFailure" + request.getError().toString());
            }
        }
