/*
 * A mutable message value whose payload bytes, QoS and retained flag sit in public fields; it can
 * be built empty, from parts, or from a Paho message.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

/**
 * One message received from (or stored for) the broker: payload bytes, QoS and retained flag;
 * toString() is the payload as UTF-8 text.
 */
public class MqttMessage {
    public byte[] payload;
    public int qos;
    public boolean retained;

    public MqttMessage() {
    }

    public MqttMessage(byte[] payload, int qos, boolean retained) {
        this.payload = payload;
        this.qos = qos;
        this.retained = retained;
    }

    /**
     * Takes the payload, QoS and retained flag from the Paho message through the three-argument
     * constructor.
     */
    MqttMessage(org.eclipse.paho.client.mqttv3.MqttMessage message) {
        this(message.getPayload(), message.getQos(), message.isRetained());
    }

    public byte[] getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        // A null payload gives an empty string instead of failing, and bytes that are not valid
        // UTF-8 are replaced rather than rejected.
        return payload == null ? "" : new String(payload, StandardCharsets.UTF_8);
    }
}
