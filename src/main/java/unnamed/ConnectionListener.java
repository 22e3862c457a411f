/*
 * Declares the calls ConnectionManager makes on one broker connection. Failures reach the caller
 * as DisconnectException, except in the no-argument disconnect. setCallback passes in the
 * ConnectionSocket that then receives this connection's events.
 */
package unnamed;

/**
 * The client side of one broker connection as ConnectionManager drives it: connect, publish,
 * subscribe, disconnect and close. Each call waits until the broker answered or the timeout set
 * with setTimeout passed.
 */
public interface ConnectionListener {
    void connect() throws DisconnectException;

    Request2 connect(MqttConnectOptions options);

    /** Disconnects quietly: a failure is only logged, the client is then disconnected anyway. */
    void disconnect();

    void disconnect(long quiesceMs) throws DisconnectException;

    void close() throws DisconnectException;

    String getClientId();

    String getServerUri();

    boolean isConnected();

    void publish(String topic, byte[] payload, int qos) throws DisconnectException;

    void setCallback(ConnectionSocket callback);

    void setTimeout(long timeoutMs);

    /**
     * topics and qos are read as parallel arrays: qos[i] is the level for topics[i].
     */
    void subscribe(String[] topics, int[] qos) throws DisconnectException;

    void subscribeSingle(String[] topics, int[] qos) throws DisconnectException;

    void unsubscribe(String[] topics) throws DisconnectException;
}
