/*
 * Builds the send step once in the constructor, so every argument is fixed before the task is
 * queued. Running the task only runs that step.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Builds and sends an outgoing message; the work is MessageController$18's.
 */
final class SendTask implements Runnable {
    private final Runnable step;

    SendTask(Message2 message, String mimeType, long chatId, long sentTime, String name, JSONObject obj, int sendAs,
             String path, String uri, boolean underLimit, MessageSendListener listener) {
        // The listener is passed through RetryTask.toCancellable before MessageController$18
        // receives it.
        this.step = new MessageController$18(message, mimeType, chatId, sentTime, name, obj, sendAs, path, uri, underLimit,
                RetryTask.toCancellable(listener));
    }

    @Override
    public final void run() {
        this.step.run();
    }
}
