package unnamed;

/**
 * Applies a delete message to a chat; the work is MessageController$12's.
 */
final class ForwardMessageTask implements Runnable {
    final ChatGroup chat;
    final long serverId;
    final Message2 message;

    ForwardMessageTask(ChatGroup chat, long serverId, Message2 message) {
        this.chat = chat;
        this.serverId = serverId;
        this.message = message;
    }

    @Override
    public final void run() {
        new MessageController$12(chat, serverId, message).run();
    }
}
