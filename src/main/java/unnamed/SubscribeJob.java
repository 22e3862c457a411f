/*
 * Job that changes the active client's topic subscriptions according to an action string. The
 * actions ending in ONLNNE or OFFLINE work on the user's own o/ topic at QoS 2: they subscribe
 * while the app is in the foreground and unsubscribe otherwise, whichever of the two was named.
 * SUB and UNSUB act on one topic at QoS 1, and SUBLIST and UNSUBLIST on a list of topics at QoS 1.
 * The job is not persistent and needs network. A DisconnectException in the topic or list actions
 * is rethrown so the queue retries after 200 ms; other exceptions are only logged.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Job;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Params;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.RetryConstraint;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

public final class SubscribeJob extends Job {
            /**
             * Compared against fixed action strings in onRun. An action that matches none of them
             * does nothing.
             */
            private String action;
            private String topic;
            /** The topics of the list actions. */
            private ArrayList topicList;

            public SubscribeJob(String action, String topic) {
                // Priority 3. Only this constructor delays the first run, by 2000 ms; the others
                // run as soon as the queue allows.
                super(new Params(3).setPersistent(false).setRequiresNetwork(true).delayInMs(2000));
                this.action = action;
                this.topic = topic;
            }

            /**
             * Used by the presence actions, which need no topic.
             */
            public SubscribeJob(String action) {
                super(new Params(3).setPersistent(false).setRequiresNetwork(true));
                this.action = action;
            }

            public SubscribeJob(String action, ArrayList<String> topicList) {
                // Chains to the action-only constructor, so list jobs get no start delay.
                this(action);
                this.topicList = topicList;
            }

            @Override
            public final void onAdded() {
            }

            @Override
            public final void onRun() {
                LogDispatcher.log("JOB_MANAGER", "JobSubscrib  Run : " + this.action != null ? this.action : " -> " + this.topic != null ? this.topic : "");

                // Nothing runs without an action or without the user's own contact, because the
                // presence topic is built from the contact's id.
                if (this.action == null || SmsApp.myContact == null) return;

                // Both presence actions take the same path. The app's foreground state at run
                // time, not the action, decides between subscribing and unsubscribing.
                if ("com.pelbenix.messenger.task.Subscribe.ONLNNE".equals(this.action) || "com.pelbenix.messenger.task.Subscribe.OFFLINE".equals(this.action)) {

                    if (AppForegroundTracker.getInstance().isForeground()) {
                        try {
                            // For example, contact id 5 gives the topic o/5.
                            String topic = "o/" + SmsApp.myContact.id;
                            new OnlineCallback(this);
                            subscribe(topic, 2);
                        } catch (Exception e) {
                            new StringBuilder("JOB_MANAGER ACTION_ONLINE Exception : ").append(e.toString());
                            ErrorLogger.logException(e);
                        }
                    } else {
                        try {
                            String topic = "o/" + SmsApp.myContact.id;
                            new OfflineCallback(this);
                            unsubscribe(topic, 2);
                        } catch (Exception e) {
                            new StringBuilder("JOB_MANAGER ACTION_OFFLINE Exception : ").append(e.toString());
                            ErrorLogger.logException(e);
                        }
                    }
                } else {
                    if ("com.pelbenix.messenger.task.Subscribe.SUB".equals(this.action)) {
                        try {
                            // A DisconnectException is wrapped and rethrown, which sends the job
                            // to shouldReRunOnThrowable for a retry. Any other exception is logged
                            // and the job ends.
                            subscribe(this.topic, 1);
                        } catch (DisconnectException e) {
                            new StringBuilder("JOB_MANAGER ACTION_SUB MqttException : ").append(e.toString());
                            ErrorLogger.logException(e);
                            throw new RuntimeException(e);
                        } catch (Exception e) {
                            new StringBuilder("JOB_MANAGER ACTION_SUB Exception : ").append(e.toString());
                            ErrorLogger.logException(e);
                        }
                    } else {
                        if ("com.pelbenix.messenger.task.Subscribe.UNSUB".equals(this.action)) {
                            try {
                                // Same handling as SUB: only a DisconnectException leads to a
                                // retry.
                                unsubscribe(this.topic, 1);
                            } catch (DisconnectException e) {
                                new StringBuilder("JOB_MANAGER ACTION_UNSUB MqttException : ").append(e.toString());
                                ErrorLogger.logException(e);
                                throw new RuntimeException(e);
                            } catch (Exception e) {
                                new StringBuilder("JOB_MANAGER ACTION_UNSUB Exception : ").append(e.toString());
                                ErrorLogger.logException(e);
                            }

                        } else if ("com.pelbenix.messenger.task.Subscribe.SUBLIST".equals(this.action)) {
                            try {
                                // topicList must be set, and only the list constructor sets it. A
                                // null list makes the loop throw, and that exception is logged
                                // rather than retried.
                                subscribeList(this.topicList);
                            } catch (DisconnectException e) {
                                new StringBuilder("JOB_MANAGER ACTION_SUB_LIST MqttException : ").append(e.toString());
                                ErrorLogger.logException(e);
                                throw new RuntimeException(e);
                            } catch (Exception e) {
                                new StringBuilder("JOB_MANAGER ACTION_SUB_LIST Exception : ").append(e.toString());
                                ErrorLogger.logException(e);
                            }

                        } else if ("com.pelbenix.messenger.task.Subscribe.UNSUBLIST".equals(this.action)) {
                            try {
                                unsubscribeList(this.topicList);
                            } catch (DisconnectException e) {
                                new StringBuilder("JOB_MANAGER ACTION_UNSUB_LIST MqttException : ").append(e.toString());
                                ErrorLogger.logException(e);
                                throw new RuntimeException(e);
                            } catch (Exception e) {
                                new StringBuilder("JOB_MANAGER ACTION_UNSUB_LIST Exception : ").append(e.toString());
                                ErrorLogger.logException(e);
                            }

                        }
                    }
                }
            }

            /**
             * Wraps each topic as a LabelCount at QoS 1 and sends all of them in one call on the
             * active client. An empty list still makes the call with no entries.
             */
            private static void subscribeList(ArrayList<String> topics) throws DisconnectException {
                List<LabelCount> topicArray = new ArrayList<LabelCount>();
                for (String topic : topics) {
                    topicArray.add(new LabelCount(topic, 1));
                }
                ConnectionManager.getInstance().subscribeTopics(ConnectionManager.getInstance().activeClient, topicArray);
            }

            /**
             * Same as subscribeList, but removes the topics through unsubscribeTopics.
             */
            private static void unsubscribeList(ArrayList<String> topics) throws DisconnectException {
                List<LabelCount> topicArray = new ArrayList<LabelCount>();
                for (String topic : topics) {
                    topicArray.add(new LabelCount(topic, 1));
                }
                ConnectionManager.getInstance().unsubscribeTopics(ConnectionManager.getInstance().activeClient, topicArray);
            }

            /**
             * The qos argument is 2 for the presence topic and 1 for SUB and UNSUB.
             */
            private static void subscribe(String topic, int qos) throws DisconnectException {
                LabelCount topicLabelCPair = new LabelCount(topic, qos);
                ConnectionManager.getInstance().subscribeTopic(ConnectionManager.getInstance().activeClient, topicLabelCPair);
            }

            private static void unsubscribe(String topic, int qos) throws DisconnectException {
                LabelCount topicLabelCPair = new LabelCount(topic, qos);
                ConnectionManager.getInstance().unsubscribeTopic(ConnectionManager.getInstance().activeClient, topicLabelCPair);
            }

            /**
             * Cancellation only logs the reason; no subscription change is undone.
             */
            @Override
            protected final void onCancel(int cancelReason, @Nullable Throwable throwable) {
                LogDispatcher.log("JOB_MANAGER", "JobSubscrib onCancel");
                LogDispatcher.log("JOB_MANAGER", "JobSubscrib onCancel : " + String.valueOf(cancelReason));
            }

            @Override
            protected final RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
                LogDispatcher.log("JOB_MANAGER", "JobSubscrib shouldReRunOnThrowable");
                LogDispatcher.log("JOB_MANAGER", "JobSubscrib runCount : " + String.valueOf(runCount));
                LogDispatcher.log("JOB_MANAGER", "JobSubscrib maxRunCount : " + String.valueOf(maxRunCount));
                // Every failure, whatever its cause, is retried after 200 ms.
                return RetryConstraints.withDelay(200);
            }
        }
