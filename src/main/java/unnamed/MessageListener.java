/*
 * Callback that receives one Message2 through onMessage.
 */
package unnamed;

public interface MessageListener {
    void onMessage(Message2 message);
}
