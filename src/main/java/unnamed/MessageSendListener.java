/*
 * Callback that reports whether sending a Message2 failed or succeeded.
 */
package unnamed;

public interface  MessageSendListener {
    void onFailed(Message2 message);

    void onSent(Message2 message);
}
