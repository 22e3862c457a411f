/*
 * One sticker of a pack, holding emoji, time and sequence strings, image urls and ids.
 */
package unnamed;

import java.io.Serializable;

public final class StickerItem2 implements Serializable {
    String emoji;
    String time;
    String seq;
    String smallImage;
    String largeImage;
    String animate;
    String stickerName;
    String id;
}
