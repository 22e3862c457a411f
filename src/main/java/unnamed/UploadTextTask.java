package unnamed;

import android.text.TextUtils;

/**
 * Stores a message whose attachment is the file at a local path and queues its upload; the
 * listener hears that it is on its way.
 */
public class UploadTextTask implements Runnable {
    private final Message2 message;
    private final String localPath;
    private final MessageSendListener listener;

    public UploadTextTask(Message2 message, String localPath, MessageSendListener listener) {
        this.message = message;
        this.localPath = localPath;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (!TextUtils.isEmpty(localPath)) {
                message.contentUri = localPath;
            }
            MessageDatabase.saveMessage(message);
            JobManagerFactory.getInstance();
            JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(new FileUploadJob(message));
            if (listener != null) {
                listener.onSent(message);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            if (listener != null) {
                listener.onFailed(message);
            }
        }
    }
}
