/*
 * Listener for a message send job that reacts to sent and failed callbacks. It keeps a map shared
 * with its creator, holding pending uploads keyed by integer upload id. On success it forwards the
 * captured job, not the received message, to the next listener when one is set. On failure it
 * matches the job against the pending uploads by content URI. It then registers the failed message
 * in the map under its download id and hands it on to the next listener.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

final class MessageController$22 implements MessageSendListener
{
    final MessageSendListener next;
    final Message2 job;
    final Map jobs;
    
    MessageController$22(final MessageSendListener next, final Message2 job, final Map jobs) {
        this.next = next;
        this.job = job;
        this.jobs = jobs;
    }
    
    @Override
    public final void onSent(final Message2 message) {
        if (this.next != null) {
            this.next.onSent(this.job);
        }
    }
    
    @Override
    public final void onFailed(final Message2 message) {
        for (final Map.Entry entry : (Set<Map.Entry>) this.jobs.entrySet()) {
            // the built text is never used
            new StringBuilder("prepair to Upload , uploadId ").append(entry.getKey()).append("  __  ").append(((Message2) entry.getValue()).contentUri);
            // The content URIs are compared ignoring case. Each matching entry is dropped from the
            // chatroom's upload list, and its key becomes the message's download id and status id,
            // so with several matches the last one visited wins.
            if (((Message2) entry.getValue()).contentUri.equalsIgnoreCase(this.job.contentUri)) {
                ChatroomCache.getChatroom(message.groupId).info.removeUpload(((Integer) entry.getKey()).intValue());
                message.setDownloadId(((Integer) entry.getKey()).intValue());
                MessageController.setMessageStatus(message, message.downloadId);
            }
        }
        // The message is added only when its download id is not already a key, so an entry already
        // stored under that id is kept.
        if (!this.jobs.containsKey(message.downloadId)) {
            this.jobs.put(message.downloadId, message);
            new StringBuilder("start UploadJob uploadId= ").append(message.downloadId);
        }
        this.next.onFailed(message);
    }
}
