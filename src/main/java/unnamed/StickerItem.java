/*
 * Plain data holder for one sticker, with public fields that callers set directly, except time,
 * which goes through setTime.
 */
package unnamed;

/**
 * One sticker of a pack, with its still and animated forms.
 */
public class StickerItem {
    public String id;
    public String itemId;
    public Object name;
    public String packName;
    public String emoji;
    public Integer seq;
    public String staticJson;
    public String staticFile;
    public String animateJson;
    public String animatedJson;
    public String animateFile;
    public String config;
    public long time;

    public StickerItem() {
    }

    /**
     * A null time is stored as 0, since the field is a primitive long.
     */
    public void setTime(Long time) {
        this.time = time == null ? 0L : time;
    }
}
