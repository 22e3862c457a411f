package unnamed;

/**
 * Callbacks of the emoji keyboard.
 */
public interface EmojiViewListener {

    boolean onBackspace();

    void onEmojiSelected(String emoji);

    void onClearRecent();
}
