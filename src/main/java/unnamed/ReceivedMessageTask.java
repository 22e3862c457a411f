/*
 * Holds the chat id, local and server ids, date, topic and message of a server acknowledgement so
 * the update can be queued as a Runnable. When it runs, it builds a fresh MessageController$11
 * from these values and runs it on the calling thread.
 */
package unnamed;

/**
 * Applies the server id the server gave a sent message; the work is MessageController$11's.
 */
final class ReceivedMessageTask implements Runnable {
    final long chatId;
    final long localId;
    final long serverId;
    final long date;
    final String topic;
    final Message2 message;

    ReceivedMessageTask(long chatId, long localId, long serverId, long date, String topic, Message2 message) {
        this.chatId = chatId;
        this.localId = localId;
        this.serverId = serverId;
        this.date = date;
        this.topic = topic;
        this.message = message;
    }

    @Override
    public final void run() {
        new MessageController$11(chatId, localId, serverId, date, topic, message).run();
    }
}
