/*
 * Holds the connect settings as public fields with defaults of keep-alive 60, timeout 30, clean
 * session on and ten messages in flight, and copies them into a Paho options object through
 * toPaho().
 */
package unnamed;

/**
 * The options of one broker connect: keep-alive and connect timeout (seconds), credentials,
 * clean session, automatic reconnect and the number of messages in flight.
 */
public class MqttConnectOptions {
    public int keepAliveInterval = 60;
    public int connectionTimeout = 30;
    public String userName;
    public char[] password;
    public boolean cleanSession = true;
    public boolean automaticReconnect;
    public int maxInflight = 10;

    /**
     * Builds a new Paho object on each call, so changing these fields afterwards does not alter an
     * object already returned.
     */
    org.eclipse.paho.client.mqttv3.MqttConnectOptions toPaho() {
        org.eclipse.paho.client.mqttv3.MqttConnectOptions options = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
        options.setKeepAliveInterval(keepAliveInterval);
        options.setConnectionTimeout(connectionTimeout);
        // Null credentials are skipped, so the new Paho object keeps whatever it starts with
        // instead of being given null.
        if (userName != null) {
            options.setUserName(userName);
        }
        if (password != null) {
            options.setPassword(password);
        }
        options.setCleanSession(cleanSession);
        options.setAutomaticReconnect(automaticReconnect);
        options.setMaxInflight(maxInflight);
        return options;
    }
}
