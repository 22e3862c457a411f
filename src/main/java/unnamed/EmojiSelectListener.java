/*
 * Callback a host implements to receive each emoji the picker selects.
 */
package unnamed;

public abstract interface EmojiSelectListener {
    abstract void onEmojiSelected(String paramString);
}
