/*
 * Mutable holder that defaults to quality of service 1 and not retained. setQos accepts only 0, 1
 * or 2, so setQos(3) throws IllegalArgumentException with the message "qos 3".
 */
package unnamed;

/**
 * An outgoing message being put together before it is handed to the client's publish.
 */
public class PublishMessage {
    public byte[] payload;
    public int qos = 1;
    public boolean retained;

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setQos(int qos) {
        if (qos < 0 || qos > 2) {
            throw new IllegalArgumentException("qos " + qos);
        }
        this.qos = qos;
    }

    public void setRetained(boolean retained) {
        this.retained = retained;
    }
}
