/*
 * Handles the outcome of a connection attempt made through the ConnectionManager singleton, whose
 * adapter, flags, retry count and server address it reads and updates. On success it notifies the
 * adapter, broadcasts MQTTISCONNECT, marks the address CONNECTED and starts ChatSync. On failure
 * it picks a recovery path from the retry count and the exception type. Past the retry limit, or
 * on return code 4, it disconnects and launches a fresh server-address lookup. SSL errors and
 * timeouts call connectTo and then reconnect, and any other failure marks the address DISCONNECTED
 * and reconnects.
 */
package unnamed;

import android.content.Intent;

import com.pelbenix.messenger.JobService.GetServerAddressNew;
import com.pelbenix.messenger.app.SmsApp;

import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

public final class GapConnectionHandler implements ConnectionCallback {
    private String address;

    public GapConnectionHandler(String address) {
        this.address = address;
    }

    @Override
    public final void onSuccess() {
        ConnectionManager.getInstance().adapter.onConnectSuccess();
        // The connecting flag is cleared on failure as well, so it only covers the attempt in
        // progress.
        ConnectionManager.getInstance().connecting = false;
        LogDispatcher.log("GapConnection", "connection onSuccess");
        ConnectionManager.getInstance().setReconnecting(true);
        Intent intent = new Intent();
        intent.setAction("MQTTISCONNECT");
        SmsApp.appContext.sendBroadcast(intent);
        // The state is recorded against the manager's current serverAddress, not the address
        // passed to this handler.
        ConnectionManager.getInstance().setConnectionState(ConnectionManager.getInstance().serverAddress, ConnectionState.CONNECTED);
        ChatSync.start();
    }

    @Override
    public final void onFailure(Exception e) {
        ConnectionManager.getInstance().adapter.onConnectFailure();
        ConnectionManager.getInstance().connecting = false;
        LogDispatcher.log("GapConnection", "connection onFailure -> " + (e != null ? e.toString() : " NULL exception"));
        // The retry limit is checked before the exception type. With a retryCount of 6, even an
        // SSLException takes this address-lookup path instead of a direct reconnect.
        if (ConnectionManager.getInstance().retryCount > 5) {
            ConnectionManager.getInstance().setReconnecting(true);
            try {
                // A failed disconnect is only logged, so the address lookup below still launches.
                ConnectionManager.getInstance().disconnect(ConnectionManager.getInstance().serverAddress);
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            GetServerAddressNew.launch(SmsApp.appContext, 0);
        } else if (e != null && (e instanceof SSLException || e instanceof SocketTimeoutException || e instanceof SSLHandshakeException)) {
            try {
                LogDispatcher.log("GapConnection", "JobReconnect : SSL Exception going to switch schema 1");
                ConnectionManager.getInstance().setReconnecting(false);
                // connectTo runs before reconnect on the same server address, and an exception
                // from either is logged and ends the handler.
                ConnectionManager.connectTo(ConnectionManager.getInstance().serverAddress);
                ConnectionManager.getInstance().reconnect();
                return;
            } catch (Exception ex) {
                LogDispatcher.log("GapConnection", "JobReconnect ex1 : " + ex.toString());
                ErrorLogger.log(ex);
                return;
            }
        } else if (e == null || !(e instanceof DisconnectException) || e.getCause() == null || !(e.getCause() instanceof SSLHandshakeException)) {
            // An MqttReturnCodeException with return code 4 goes to a disconnect and a
            // server-address lookup, as the over-limit branch does, and does not reconnect.
            if (e != null && (e instanceof MqttReturnCodeException) && ((MqttReturnCodeException) e).returnCode == 4) {
                LogDispatcher.log("GapConnection", "JobReconnect : UnAut Exception call getserver address");
                try {
                    ConnectionManager.getInstance().disconnect(ConnectionManager.getInstance().serverAddress);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                GetServerAddressNew.launch(SmsApp.appContext, 0);
                return;
            }
            try {
                LogDispatcher.log("GapConnection", "connection onFailure -> restart");
                // Every remaining failure, including a null exception, marks the address
                // DISCONNECTED and then retries.
                ConnectionManager.getInstance().setConnectionState(ConnectionManager.getInstance().serverAddress, ConnectionState.DISCONNECTED);
                ConnectionManager.getInstance().reconnect();
            } catch (Exception ex) {
                // Only the class and a fixed tag are logged here; the caught exception itself is
                // dropped.
                AppUtils.logError(ConnectionManager.class, "onFailure--");
            }
        } else {
            try {
                LogDispatcher.log("GapConnection", "JobReconnect : SSL Exception going to switch schema 2");
                ConnectionManager.getInstance().setReconnecting(false);
                ConnectionManager.connectTo(ConnectionManager.getInstance().serverAddress);
                ConnectionManager.getInstance().reconnect();
            } catch (Exception ex) {
                LogDispatcher.log("GapConnection", "JobReconnect ex1 : " + ex.toString());
                ErrorLogger.log(ex);
            }
        }
    }
}
