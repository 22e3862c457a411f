/*
 * Wraps one Paho asynchronous client as blocking calls. Each operation starts a Paho token and
 * waits on it up to timeoutMs, turning MqttException into DisconnectException. connect polls its
 * token so that close, called from another thread, can cut a pending connect short through the
 * volatile closed flag. close also clears the callback, so a dropped client sends no more events
 * to the socket listener. Arriving messages are handed over on Paho's thread.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's MQTT client: one broker connection over the Paho client, whose calls wait for the
 * broker's answer (up to the timeout) and whose events go to the connection's socket listener.
 */
public class MqttAsyncClient implements ConnectionListener {
    private static final String TAG = "MqttClient";
    /** Connection losses are reported off Paho's own thread, so the handler may close this client. */
    private static final ExecutorService lossReporter = Executors.newSingleThreadExecutor();

    private final org.eclipse.paho.client.mqttv3.MqttAsyncClient client;
    /**
     * Milliseconds each blocking call waits. setTimeout changes it for later calls only.
     */
    private long timeoutMs = 30000;
    /**
     * Reused by the no-argument connect; before any connect, default options are used.
     */
    private MqttConnectOptions lastOptions;
    /** Set once the app closed this client: a connect still waiting for the broker then gives up at once. */
    private volatile boolean closed;

    public MqttAsyncClient(String serverUri, String clientId, MqttPersistence persistence) throws DisconnectException {
        try {
            client = new org.eclipse.paho.client.mqttv3.MqttAsyncClient(serverUri, clientId, persistence);
        } catch (MqttException e) {
            throw DisconnectException.of(e);
        } catch (IllegalArgumentException e) {
            throw new DisconnectException(0, "Invalid server address " + serverUri, e);
        }
    }

    @Override
    public void connect() throws DisconnectException {
        Request2 request = connect(lastOptions != null ? lastOptions : new MqttConnectOptions());
        // Only a DisconnectException is rethrown; a RuntimeException carried by the request is
        // dropped here.
        if (request.getException() instanceof DisconnectException) {
            throw (DisconnectException) request.getException();
        }
    }

    /**
     * Connects and waits for the broker; a failure is carried by the returned request, not thrown.
     */
    @Override
    public Request2 connect(MqttConnectOptions options) {
        lastOptions = options;
        IMqttToken token = null;
        try {
            token = client.connect(options.toPaho());
            // The deadline is the larger of timeoutMs and the options' connect timeout in seconds
            // plus 5 s. For example, 30000 ms against a 30 s timeout gives 35000 ms, and against
            // 10 s it gives 30000 ms.
            long end = System.currentTimeMillis() + Math.max(timeoutMs, options.connectionTimeout * 1000L + 5000L);
            // A client closed as it connects (the broker dropping the socket then) may never complete its token, and
            // the app's one connect thread would wait it out before trying again. A failed token is never complete
            // either; it holds its exception.
            while (!token.isComplete() && token.getException() == null && !closed && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            // A token still pending while closed is set means the loop ended because of close, so
            // the connect fails without waiting further.
            if (!token.isComplete() && token.getException() == null && closed) {
                return new Request2(token, new DisconnectException("Closed while connecting to " + getServerUri()));
            }
            // A failed token makes waitForCompletion throw its exception, which the catch below
            // handles. max keeps the wait at 1 ms or more once the deadline has passed.
            token.waitForCompletion(Math.max(1, end - System.currentTimeMillis()));
            return new Request2(token, null);
        } catch (MqttException e) {
            // token is still null when client.connect itself threw, so the request may carry no
            // token.
            return new Request2(token, DisconnectException.of(e));
        } catch (InterruptedException e) {
            return new Request2(token, DisconnectException.of(new MqttException(e)));
        } catch (RuntimeException e) {
            return new Request2(token, e);
        }
    }

    @Override
    public void disconnect() {
        try {
            disconnect(0);
        } catch (DisconnectException e) {
            LogDispatcher.log(TAG, "disconnect : " + e);
        }
    }

    @Override
    public void disconnect(long quiesceMs) throws DisconnectException {
        if (!client.isConnected()) {
            return;
        }
        try {
            // Waits the quiesce time plus timeoutMs, so 0 and 30000 ms wait up to 30000 ms.
            client.disconnect(quiesceMs).waitForCompletion(quiesceMs + timeoutMs);
        } catch (MqttException e) {
            try {
                // On failure, the connection is dropped without quiesce, waiting up to 1000 ms,
                // and the original error is still thrown.
                client.disconnectForcibly(0, 1000);
            } catch (MqttException ignored) {
            }
            throw DisconnectException.of(e);
        }
    }

    @Override
    public void close() throws DisconnectException {
        // A client the app dropped reports nothing more (a late connection loss would close the app's next client).
        closed = true;
        client.setCallback(null);
        try {
            if (client.isConnected()) {
                client.disconnectForcibly(0, 1000);
            }
            client.close();
        } catch (MqttException e) {
            throw DisconnectException.of(e);
        }
    }

    @Override
    public String getClientId() {
        return client.getClientId();
    }

    @Override
    public String getServerUri() {
        return client.getServerURI();
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    /**
     * Publishes and waits until the broker acknowledged the QoS (for QoS 0, until it is sent).
     */
    @Override
    public void publish(String topic, byte[] payload, int qos) throws DisconnectException {
        try {
            // Never retained. The wait is timeoutMs whatever the QoS.
            IMqttDeliveryToken token = client.publish(topic, payload, qos, false);
            token.waitForCompletion(timeoutMs);
        } catch (MqttException e) {
            throw DisconnectException.of(e);
        }
    }

    @Override
    public void setCallback(final ConnectionSocket callback) {
        if (callback == null) {
            client.setCallback(null);
            return;
        }
        client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback() {
            @Override
            public void connectionLost(final Throwable cause) {
                lossReporter.execute(() -> callback.onConnectionLost(cause));
            }

            @Override
            public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) {
                // Runs on Paho's thread; the message is wrapped in the app's own MqttMessage type.
                callback.onMessageArrived(topic, new MqttMessage(message));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                callback.onDeliveryComplete();
            }
        });
    }

    @Override
    public void setTimeout(long timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    @Override
    public void subscribe(String[] topics, int[] qos) throws DisconnectException {
        try {
            // All topics go in one request, so one refusal fails the whole call.
            client.subscribe(topics, qos).waitForCompletion(timeoutMs);
        } catch (MqttException e) {
            throw DisconnectException.of(e);
        }
    }

    /** Subscribes the topics one by one, so one refused topic does not hold back the others. */
    @Override
    public void subscribeSingle(String[] topics, int[] qos) throws DisconnectException {
        // Keeps only the last failure and throws it after every topic was tried. qos needs at
        // least as many entries as topics.
        DisconnectException failure = null;
        for (int i = 0; i < topics.length; i++) {
            try {
                client.subscribe(topics[i], qos[i]).waitForCompletion(timeoutMs);
            } catch (MqttException e) {
                failure = DisconnectException.of(e);
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    @Override
    public void unsubscribe(String[] topics) throws DisconnectException {
        try {
            client.unsubscribe(topics).waitForCompletion(timeoutMs);
        } catch (MqttException e) {
            throw DisconnectException.of(e);
        }
    }
}
