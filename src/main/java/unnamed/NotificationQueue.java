/*
 * Static aliases to the two LooperThreads of ControllerThreads, read when this class is first
 * initialized.
 */
package unnamed;

/**
 * The threads MessageDatabase posts its work to: the message thread and the database thread.
 */
public final class NotificationQueue {
    public static final LooperThread messageThread = ControllerThreads.messageThread;
    public static final LooperThread dbThread = ControllerThreads.dbThread;

    private NotificationQueue() {
    }
}
