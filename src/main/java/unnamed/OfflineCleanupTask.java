/*
 * Runnable that does one of two cleanups, chosen by its action code, and does nothing for any
 * other code. REMOVE_FROM_PERSISTENCE scans the connection's MQTT persistence store. It decodes
 * each stored payload as UTF-8 JSON and deletes entries whose identifier names a message id in the
 * given list. CANCEL_WORK cancels low-priority jobs tagged with the local id of every message held
 * by the data manager.
 */
package unnamed;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.TagConstraint;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONObject;

public class OfflineCleanupTask implements Runnable {
    public final static int CANCEL_WORK = 2;
    public final static int REMOVE_FROM_PERSISTENCE = 1;
    /**
     * Read only in REMOVE_FROM_PERSISTENCE mode. It may be null for CANCEL_WORK, as the
     * connection-lost handler passes.
     */
    private final ArrayList<Long> messageIds;
    private int action;

    public OfflineCleanupTask(ArrayList<Long> arrayList, int i) {
        messageIds = arrayList;
        action = i;
    }

    @Override
    public void run() {
        LogDispatcher.log("key", "run");
        try {
            switch (action) {
                case REMOVE_FROM_PERSISTENCE:
                    LogDispatcher.log("key", "run2");
                    // Obtaining the enumeration sits outside the per-entry try, so its
                    // MqttPersistenceException reaches the outer catch.
                    Enumeration<String> keys = ConnectionManager.getInstance().getPersistence().keys();
                    // nextElement runs before hasMoreElements is checked. With no keys, it throws
                    // NoSuchElementException, the inner catch logs it, and the loop ends.
                    do {
                        try {
                            String nextElement = keys.nextElement();
                            // A key that is no longer in the store is skipped.
                            if (ConnectionManager.getInstance().getPersistence().containsKey(nextElement)) {
                                byte[] payload = ConnectionManager.getInstance().getPersistence().get(nextElement).getPayload();
                                String str = new String(payload, "UTF-8");
                                // JSON is parsed from the first '{' to the end, skipping any
                                // prefix. A payload with no '{' gives indexOf -1, and substring
                                // throws into the catch below.
                                JSONObject jSONObject = new JSONObject(str.substring(str.indexOf("{"), str.length()));
                                // identifier has the form "<prefix>:<messageId>"
                                if (jSONObject.has("identifier")) {
                                    // The identifier "x:42" splits into "x" and "42". The entry is
                                    // removed when messageIds holds 42, and a missing colon throws
                                    // into the catch below.
                                    String[] split = jSONObject.getString("identifier").split(":");
                                    if (messageIds.contains(Long.parseLong(split[1]))) {
                                        ConnectionManager.getInstance().getPersistence().remove(nextElement);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logError(OfflineCleanupTask.class, "removeFromPersistence");
                        }
                    } while (keys.hasMoreElements());
                    break;
                case CANCEL_WORK:
                    cancelChannelJobs();
                    break;
                default:
                    break;
            }
        } catch (MqttPersistenceException e2) {
            ErrorLogger.log(e2);
        }
    }

    /**
     * For each message from dataManager, cancels low-priority jobs in the background that match
     * ANY tag equal to its localId as a string.
     */
    private static void cancelChannelJobs() {
        LogDispatcher.log("gap3", "start");
        JobManagerFactory.getInstance();
        LogDispatcher.log("gap3", String.valueOf(JobManagerFactory.getManager(JobManagerFactory.priorityLow).count()));
        List<Message2> arrayList = new ArrayList<>();
        arrayList = SmsApp.dataManager.getAllMessages();
        LogDispatcher.log("gap3", String.valueOf(arrayList.size()));
        for (Message2 message2 : arrayList) {
            LogDispatcher.log("gap3", String.valueOf(message2.localId));
            JobManagerFactory.getInstance();
            JobManagerFactory.getManager(JobManagerFactory.priorityLow).cancelJobsInBackground(null, TagConstraint.ANY, String.valueOf(message2.localId));
        }
    }
}
