package unnamed;

/**
 * Takes in a received message; the work is MessageController$17's.
 */
final class SetFlagsTask implements Runnable {
    final Message2 message;
    final boolean[] refreshChatList;

    SetFlagsTask(Message2 message, boolean[] refreshChatList) {
        this.message = message;
        this.refreshChatList = refreshChatList;
    }

    @Override
    public final void run() {
        new MessageController$17(message, refreshChatList).run();
    }
}
