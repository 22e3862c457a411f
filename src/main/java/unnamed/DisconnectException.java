/*
 * Unchecked exception that keeps the reason code both in a field and at the end of the message.
 */
package unnamed;

/**
 * A failure of the MQTT client (connect, publish, subscribe, disconnect); the message ends with the
 * client's reason code in brackets, e.g. "(32000)" for a timeout. Unchecked, so it passes through
 * jobs and callbacks that do not declare it.
 */
public class DisconnectException extends RuntimeException {
    public final int reasonCode;

    public DisconnectException(int reasonCode, String message, Throwable cause) {
        // For example, code 32000 with message "timed out" gives "timed out (32000)".
        super(message + " (" + reasonCode + ")", cause);
        this.reasonCode = reasonCode;
    }

    public DisconnectException(String message) {
        // A failure with no client code gets reason code 0 and no cause.
        this(0, message, null);
    }

    /** Wraps a Paho failure, as a MqttReturnCodeException when the broker refused the connect. */
    static DisconnectException of(org.eclipse.paho.client.mqttv3.MqttException e) {
        int code = e.getReasonCode();
        // Codes 1 to 5 are the broker's refusals of a connect, and they become the subclass.
        if (code >= 1 && code <= 5) {
            return new MqttReturnCodeException(code, e);
        }
        // String.valueOf turns a null message into "null"; the cause is unwrapped when there is
        // one, and otherwise the Paho exception itself is kept.
        return new DisconnectException(code, String.valueOf(e.getMessage()), e.getCause() != null ? e.getCause() : e);
    }
}
