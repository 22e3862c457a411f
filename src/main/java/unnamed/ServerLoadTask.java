/*
 * Reads one message through MessageDatabase.loadSingleMessage and passes the result to the
 * listener on whatever thread runs the task.
 */
package unnamed;

/**
 * Loads one message of a chat by server id (from storage, else from the server) off the main
 * thread and hands it to the listener.
 */
public class ServerLoadTask implements Runnable {
    private final long chatId;
    private final long serverId;
    private final ServerLoadListener listener;

    public ServerLoadTask(long chatId, long serverId, ServerLoadListener listener) {
        this.chatId = chatId;
        this.serverId = serverId;
        this.listener = listener;
    }

    @Override
    public void run() {
        Message2 message = null;
        try {
            message = MessageDatabase.loadSingleMessage(chatId, LoadMode.SingleMessage, serverId);
        } catch (Exception e) {
            // Any failure is logged, and the listener still gets an answer, which is null.
            ErrorLogger.log(e);
        }
        // A null listener is allowed: the load still runs and its result is dropped.
        if (listener != null) {
            listener.onMessageLoaded(message);
        }
    }
}
