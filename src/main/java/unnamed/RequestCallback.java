/*
 * Routes broker results through chained default methods. onSuccess(Request2) goes to
 * onSuccess(Request) and then to onComplete. onFailure(Request2) goes to onFailure(Request), then
 * to onError(Request2), then to onError(Request). Overriding any link catches every event that
 * flows into it.
 */
package unnamed;

/**
 * Result of a command sent to the broker. Callers implement the pair they need (onSuccess and
 * onFailure, or onComplete and onError); the default methods hand each event on to the others.
 */
public interface RequestCallback {
    default void onStart(Request2 request) {
    }

    default void onSuccess(Request2 request) {
        onSuccess((Request) request);
    }

    default void onSuccess(Request request) {
        onComplete(request);
    }

    default void onComplete(Request request) {
    }

    default void onFailure(Request2 request, Throwable throwable) {
        onFailure((Request) request, throwable);
    }

    default void onFailure(Request request, Throwable throwable) {
        // A null request takes the Request2 branch, since null casts to any type; a plain Request
        // goes straight to the Request overload.
        if (request == null || request instanceof Request2) {
            onError((Request2) request, throwable);
        } else {
            onError(request, throwable);
        }
    }

    default void onError(Request2 request, Throwable throwable) {
        onError((Request) request, throwable);
    }

    default void onError(Request request, Throwable throwable) {
    }
}
