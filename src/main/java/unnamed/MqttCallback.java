/*
 * Narrows ConnectionSocket to the three events an MQTT client reports: a lost connection, an
 * arrived message and a finished delivery.
 */
package unnamed;

/**
 * The callback an MQTT client is given; it is the connection's socket listener.
 */
public interface MqttCallback extends ConnectionSocket {
    @Override
    void onConnectionLost(Throwable cause);

    @Override
    void onMessageArrived(String topic, MqttMessage message);

    @Override
    void onDeliveryComplete();
}
