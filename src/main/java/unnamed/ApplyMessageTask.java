/*
 * Keeps an edited message's chat and server ids, path, time, caption, keyboard and form in final
 * fields so the update can be queued as a Runnable; each run builds a fresh MessageController$16
 * from those seven values and runs it on the calling thread.
 */
package unnamed;

/**
 * Stores an edited message's text and keyboards; the work is MessageController$16's.
 */
final class ApplyMessageTask implements Runnable {
    final long chatId;
    final long serverId;
    final String path;
    final long time;
    final String caption;
    final String keyboard;
    final String form;

    ApplyMessageTask(long chatId, long serverId, String path, long time, String caption, String keyboard, String form) {
        this.chatId = chatId;
        this.serverId = serverId;
        this.path = path;
        this.time = time;
        this.caption = caption;
        this.keyboard = keyboard;
        this.form = form;
    }

    @Override
    public final void run() {
        new MessageController$16(chatId, serverId, path, time, caption, keyboard, form).run();
    }
}
