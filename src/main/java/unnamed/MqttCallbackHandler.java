/*
 * Receives MQTT client events. When the connection is lost, it clears the connecting flag and
 * syncs message statuses. It then broadcasts MQTTISCONNECT, queues job cancellation, marks the
 * address DISCONNECTED and records the last-online time. Next it disconnects and closes the
 * client, and reconnects only when conditions allow. Arriving messages are routed by topic,
 * checked in a fixed order with the first match winning. Profile, error and member-count topics go
 * to MessageProccess with distinct actions, the time topic updates TimeTracker, and anything else
 * becomes a high-priority ReceiveMessageJob. Delivery completion is only logged.
 */
package unnamed;

import android.content.Intent;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.MessageProccess;

public final class MqttCallbackHandler implements MqttCallback {
    @Override
    public final void onConnectionLost(Throwable th) {
        // The cause is logged only when both th and its cause are non-null, followed by the
        // current thread's name.
        LogDispatcher.log("GapConnection", " connectionLost " + ((th == null || th.getCause() == null) ? "" : th.getCause().toString()) + Thread.currentThread().getName());
        ConnectionManager.getInstance().connecting = false;
        ConnectionManager.getInstance().adapter.onConnectionLost();
        // A failure in the status sync is logged and does not stop the rest of the teardown.
        try {
            MessageController.syncMessageStatuses();
        } catch (Exception e) {
            LogDispatcher.log("GapConnection", "ERROR checkUnseendedMessege in lost : " + e.toString());
        }
        Intent intent = new Intent();
        intent.setAction("MQTTISCONNECT");
        SmsApp.appContext.sendBroadcast(intent);
        // Queues an OfflineCleanupTask in CANCEL_WORK mode, with no id list, which cancels
        // low-priority jobs tagged with each stored message's local id.
        MessageController.getTaskQueue().add(new OfflineCleanupTask(null, OfflineCleanupTask.CANCEL_WORK), 0L);
        ConnectionManager.getInstance().setConnectionState(ConnectionManager.getInstance().serverAddress, ConnectionState.DISCONNECTED);
        AppPrefs.getInstance().put("LASTONLINE_TIME", Long.valueOf(AppUtils.getCurrentTimeMillis()));
        // Disconnect and close are attempted only with a known address. Each has its own try, so a
        // failed disconnect still lets close run.
        if (ConnectionManager.getInstance().serverAddress != null) {
            try {
                ConnectionManager.getInstance().disconnect(ConnectionManager.getInstance().serverAddress);
            } catch (DisconnectException disconnectException) {
                ErrorLogger.log(disconnectException);
                LogDispatcher.log("GapConnection", " connectionLost Error at disconnect 1 : " + disconnectException.toString());
            } catch (Exception e2) {
                LogDispatcher.log("GapConnection", " connectionLost Error at disconnect 2 : " + e2.toString());
                ErrorLogger.log(e2);
            }
            try {
                ConnectionManager.getInstance().close(ConnectionManager.getInstance().serverAddress);
            } catch (Exception e3) {
                LogDispatcher.log("GapConnection", " connectionLost Error at close : " + e3.toString());
                ErrorLogger.log(e3);
            }
        }
        // Reconnects only when the network is available and doze does not restrict the app. Even
        // then, the rabbitService preference (default true) must be on or the app must be in the
        // foreground.
        if (AppUtils.isNetworkAvailable() && !BatteryOptimizationHelper.getInstance().isDozeRestricted(SmsApp.appContext)) {
            if (SecurePreferences.getInstance().getBoolean("rabbitService", true) || AppForegroundTracker.getInstance().isForeground()) {
                try {
                    ConnectionManager.getInstance().reconnect();
                } catch (Exception e4) {
                    ErrorLogger.log(e4);
                    ConnectionManager.getInstance().reconnect();
                }
            }
        }
    }

    @Override
    public final void onMessageArrived(String str, MqttMessage mqttMessage) {
        // Messages with a null payload are dropped without any logging.
        if (mqttMessage.payload != null) {
            String mqttMessage2 = mqttMessage.toString();
            new StringBuilder("Topic : ").append(str).append(" Message ").append(mqttMessage2).append(" isRetian : ").append(mqttMessage.retained).append(" QOS ").append(mqttMessage.qos);
            // Profile topics have the form p/<digits>/<lowercase letter>, for example "p/123/a",
            // and are enqueued with the UNKNOWN action.
            if (AppUtils.matches(str, "p[/]\\d*[/][a-z]")) {
                new StringBuilder("Topic : ").append(str).append(" Message ").append(mqttMessage2);
                try {
                    MessageProccess.enqueue(SmsApp.appContext, mqttMessage2, str, "com.pelbenix.messenger.task.action.UNKNOWN");
                } catch (Exception e) {
                    LogDispatcher.log("arriveProfile", "ERROR OCCURE : " + e.toString());
                    ErrorLogger.log(e);
                }
            } else if ("time".equalsIgnoreCase(str)) {
                LogDispatcher.log("arriveServerTime", "Topic : " + str + " Message " + mqttMessage2);
                // server time in seconds and its offset from the local clock
                TimeTracker instance = TimeTracker.getInstance();
                // Long.valueOf throws NumberFormatException on a non-numeric payload, and nothing
                // in this branch catches it.
                instance.lastUpdateTime = Long.valueOf(mqttMessage2);
                // The offset is local seconds minus server seconds: a local clock of 1000 s and a
                // server value of 990 give 10.
                instance.previousUpdateTime = (AppUtils.getCurrentTimeMillis() / 1000) - instance.lastUpdateTime;
            } else if (AppUtils.matches(str, "error")) {
                new StringBuilder("Topic : ").append(str).append(" Message ").append(mqttMessage2);
                try {
                    MessageProccess.enqueue(SmsApp.appContext, mqttMessage2, str, "com.pelbenix.messenger.task.action.ERROR");
                } catch (Exception e2) {
                    LogDispatcher.log("arriveError", "ERROR OCCURE : " + e2.toString());
                    ErrorLogger.log(e2);
                }
            } else if (AppUtils.matches(str, "g[/]\\d*[/]mc")) {
                new StringBuilder("Topic : ").append(str).append(" Message ").append(mqttMessage2);
                try {
                    MessageProccess.enqueue(SmsApp.appContext, mqttMessage2, str, "com.pelbenix.messenger.task.action.CHANNELMEMBERCOUNT");
                } catch (Exception e3) {
                    LogDispatcher.log("arriveMemberCount", "ERROR OCCURE : " + e3.toString());
                    ErrorLogger.log(e3);
                }
            } else {
                // Any topic not matched above becomes a ReceiveMessageJob added in the background
                // to the high-priority job manager.
                JobManagerFactory.getInstance();
                JobManagerFactory.getManager(JobManagerFactory.priorityHigh).addJobInBackground(new ReceiveMessageJob(str, mqttMessage2));
            }
        }
    }

    @Override
    public final void onDeliveryComplete() {
        LogDispatcher.log("deliveryComplete", " deliveryComplete ");
    }
}
