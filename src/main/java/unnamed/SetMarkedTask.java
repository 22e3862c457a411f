/*
 * Runnable that, when run, writes the liked flag to ChatDatabase for the message identified by its
 * group id and server id.
 */
package unnamed;

/**
 * Stores whether the user liked a message.
 */
final class SetMarkedTask implements Runnable {
    final Message2 message;
    final boolean liked;

    SetMarkedTask(Message2 message, boolean liked) {
        this.message = message;
        this.liked = liked;
    }

    @Override
    public final void run() {
        ChatDatabase.setLiked(message.groupId, message.serverId, liked);
    }
}
