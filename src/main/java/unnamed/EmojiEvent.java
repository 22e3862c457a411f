package unnamed;

/**
 * Posted when the emoji set was loaded.
 */
public class EmojiEvent {
}
