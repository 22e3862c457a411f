/*
 * Passes the refused connect's return code both to the DisconnectException constructor and into
 * the public returnCode field, together with a fixed message.
 */
package unnamed;

/**
 * The broker refused the connect; returnCode is its CONNACK code (4 = bad user name or password,
 * 5 = not authorized).
 */
public class MqttReturnCodeException extends DisconnectException {
    public final int returnCode;

    public MqttReturnCodeException(int returnCode, Throwable cause) {
        super(returnCode, "Connection refused", cause);
        this.returnCode = returnCode;
    }
}
