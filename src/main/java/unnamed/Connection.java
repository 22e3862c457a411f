/*
 * Stores the settings for one client connection. It starts in the DISCONNECTED state, with
 * keep-alive 240 and auto-reconnect off.
 */
package unnamed;

public final class Connection {
    public ConnectionListener listener;
    /** The same client as listener, under the names the publishing code uses. */
    public ConnectionListener client;
    public ConnectionListener publisher;
    private boolean retry;
    private String persistenceKey;
    private String serverUri;
    private String clientId;
    private int keepAlive = 240;
    private boolean autoReconnect = false;
    private boolean reconnecting = false;
    public ConnectionState state = ConnectionState.DISCONNECTED;
    public ConnectionSocket socket;
    private int qos;

    /**
     * The one listener goes into listener, client and publisher alike. Replacing one field later
     * leaves the other two pointing at the old listener.
     */
    public Connection(String clientId, String serverUri, String persistenceKey, int qos, ConnectionListener listener, boolean retry) {
        this.clientId = clientId;
        this.serverUri = serverUri;
        this.persistenceKey = persistenceKey;
        this.qos = qos;
        this.listener = listener;
        this.client = listener;
        this.publisher = listener;
        this.retry = retry;
    }
}
