/*
 * Event wrapping one message, so subscribers receive the whole Message2.
 */
package unnamed;

/**
 * Event posted when a message of the open chat was sent or failed, carrying that message.
 */
public class MessageHolder {

    public final Message2 message;

    public MessageHolder(Message2 message) {
        this.message = message;
    }
}
