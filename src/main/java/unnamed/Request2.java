/*
 * Wraps the Paho MQTT token of a finished request together with a failure that was passed in
 * separately.
 */
package unnamed;

import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * The token of a finished broker request: its failure, if any, and for a connect whether the
 * broker still held the session.
 */
public class Request2 extends Request {
    private final IMqttToken token;

    public Request2(IMqttToken token, Exception exception) {
        super(exception);
        this.token = token;
    }

    public IMqttToken getToken() {
        return token;
    }

    public boolean isSessionPresent() {
        // False when there is no token, and also when the broker reports no kept session.
        return token != null && token.getSessionPresent();
    }

    /** The failure as text; empty when the request succeeded. */
    public String getError() {
        // A failure that was passed in takes precedence over the token's own exception. With
        // neither, the empty string is returned, which callers can test for success.
        if (exception != null) {
            return exception.toString();
        }
        if (token != null) {
            MqttException e = token.getException();
            if (e != null) {
                return e.toString();
            }
        }
        return "";
    }
}
