/*
 * Thanks to the empty defaults, an event that an implementer does not override is simply dropped.
 */
package unnamed;

/**
 * Progress and action callbacks of a download shown in a progress view; a listener overrides
 * the ones it reacts to.
 */
public interface ProgressListener {

    default void onProgressChanged(float progress) {
    }

    default void onFinished() {
    }

    default void onOpen() {
    }

    default void onDownload() {
    }

    default void onCancel() {
    }

    default void onRetry() {
    }
}
