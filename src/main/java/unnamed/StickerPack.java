/*
 * Plain data holder for a sticker pack as read from the store, with public fields that callers set
 * directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A sticker pack: its store details, install state and stickers.
 */
public class StickerPack {
    public long id;
    public String name;
    public String title;
    public String description;
    public String cover;
    public String iconJson;
    public String thumbnailJson;
    public String packageName;
    public String currency;
    public String status;
    public long amount;
    public int purchase;
    public int installed;
    public int order;
    public boolean embed;
    public boolean embedded;
    public boolean locked;
    public long lastUpdate;
    public Object updatedAt;
    /**
     * Starts as an empty list, so a fresh pack can be iterated or added to without a null check.
     */
    public List<StickerItem> items = new ArrayList<>();

    public StickerPack() {
    }
}
