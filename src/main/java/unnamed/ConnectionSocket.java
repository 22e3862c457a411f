/*
 * Callback handed to a ConnectionListener through setCallback; each method reports one event.
 */
package unnamed;

/**
 * Receives what happens on a broker connection: loss of the connection, messages that arrive and
 * deliveries that complete.
 */
public interface ConnectionSocket {
    void onConnectionLost(Throwable cause);

    void onMessageArrived(String topic, MqttMessage message);

    void onDeliveryComplete();
}
