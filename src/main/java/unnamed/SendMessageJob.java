/*
 * Persistent job that needs network and publishes one outgoing message on the active client
 * connection. onRun picks QoS 0, 1 or 2 from ApiConfig's type sets and publishes the bytes of the
 * topic field under messageId. For view messages it then calls ServerTopicCallback directly. For
 * msgCall it publishes nothing, and for all other types it schedules ReconnectRunnable 30 seconds
 * later. On cancellation, types in retryMessageTypes get a status update either one minute later
 * or at once. Failures are retried every 15 seconds unless the error text contains 32000.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Job;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Params;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.RetryConstraint;
import com.pelbenix.messenger.app.SmsApp;

public final class SendMessageJob extends Job {
            /**
             * One runnable is shared by every send job. Removing it before reposting means a burst
             * of publishes leaves a single pending reconnect, 30 seconds after the last publish.
             */
            static Runnable publishRetryRunnable = new ReconnectRunnable();
            private String topic;
            private String messageId;
            private String messageType;
            long groupId;
            /**
             * Read by RetryRunnable when it reports status.
             */
            long sequenceId;

            public SendMessageJob(String topic, String messageId, String messageType, long groupId) {
                // Priority 1. The tag is the group id, so all jobs for one group share a tag.
                super(new Params(1).setPersistent(true).setRequiresNetwork(true)
                        .addTags(String.valueOf(groupId)));
                this.topic = topic;
                this.messageId = messageId;
                this.messageType = messageType;
                this.groupId = groupId;
                // The sequence id is the second '/'-separated part of messageId; for example,
                // "x/17" gives 17. An id without '/' throws ArrayIndexOutOfBoundsException, and a
                // non-numeric part throws NumberFormatException.
                this.sequenceId = Long.valueOf(this.messageId.split("/")[1]);
            }

            public SendMessageJob(String topic, String messageId, String messageType, long groupId, long sequenceId) {
                super(new Params(1).setPersistent(true).setRequiresNetwork(true)
                        .addTags(String.valueOf(groupId)));
                this.topic = topic;
                this.messageId = messageId;
                this.messageType = messageType;
                this.groupId = groupId;
                this.sequenceId = sequenceId;
            }

            @Override
            public final void onAdded() {
                LogDispatcher.log("SendMessage", "onAdded -> " + topic);
            }

            @Override
            public final void onRun() throws DisconnectException {
                LogDispatcher.log("SendMessage", "onRun -> " + topic);
                MessageController.getMessage2(this.groupId, getId());
                final PublishMessage msg = new PublishMessage();

                // Types in viewMessageTypes get QoS 0, callMessageTypes get 1, and all others get
                // 2. A type in both sets gets 0 because the first check wins.
                if (ApiConfig.viewMessageTypes.contains(messageType))
                    msg.setQos(0);
                else if (ApiConfig.callMessageTypes.contains(messageType)) {
                    msg.setQos(1);
                } else {
                    msg.setQos(2);
                }
                msg.setRetained(false);
                // The payload is the topic field encoded in the platform default charset.
                // messageId is what is passed as the publish target.
                msg.setPayload(topic.getBytes());

                switch (messageType) {
                    case "view":
                        // onSuccess is called directly with null right after publish returns.
                        final ServerTopicCallback callback = new ServerTopicCallback(groupId, messageId, sequenceId);
                        ConnectionManager.getInstance().getClient(ConnectionManager.getInstance().activeClient).client.publish(messageId, msg.payload, msg.qos);
                        callback.onSuccess(null);
                        break;
                    // Returning here also skips the final Publish log line.
                    case "msgCall":
                        // call messages are not published here
                        return;
                    default:
                        ConnectionManager.getInstance().getClient(ConnectionManager.getInstance().activeClient).client.publish(messageId, msg.payload, msg.qos);
                        // Cancels any pending reconnect before posting a new one.
                        SmsApp.mainHandler.removeCallbacks(publishRetryRunnable);
                        SmsApp.mainHandler.postDelayed(publishRetryRunnable, 30 * 1000);
                        break;
                }
                LogDispatcher.log("SendMessage", "Publish -> " + topic);
            }

            @Override
            protected final void onCancel(int cancelReason, @Nullable Throwable throwable) {
                LogDispatcher.log("SendMessage", "onCancel -> " + this.topic + " Reason : " + String.valueOf(cancelReason));

                // Only types in retryMessageTypes report anything on cancel.
                if (ApiConfig.retryMessageTypes.contains(this.messageType)) {
                    // A reason of 5 delays the status update by one minute through RetryRunnable.
                    // Any other reason sends the same update at once.
                    if (cancelReason == 5) {
                        MessageController.getTaskQueue().schedule(new RetryRunnable(this), 1 * 60 * 1000);
                    } else {
                        MessageController.queueStatusUpdate(this.sequenceId, this.groupId, 0, -1);
                    }
                }
            }

            @Override
            protected final RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
                LogDispatcher.log("SendMessage", "shouldReRunOnThrowable -> " + this.topic + " Reason : " + (throwable != null ? throwable.toString() : " NULL ERROR "));
                // The throwable is matched by its string form, so any text containing 32000 stops
                // retries. Otherwise the job runs again 15 seconds later.
                if (throwable.toString().contains("32000"))
                    return RetryConstraints.retryNever;
                return RetryConstraints.withDelay(15000);
            }


        }
