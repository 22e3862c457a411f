package unnamed;

/**
 * Answer of the voice message dialog: send the recording or drop it.
 */
public interface VoiceDialogCallback {

    void onConfirm();

    void onCancel();

    /** The send button of the dialog: the recording is confirmed. */
    default void onSend() {
        onConfirm();
    }
}
