package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parsed module record shared by the sticker, service and group models. The constructor gives
 * every list field an empty list, so a key missing from the JSON leaves an empty list rather than
 * null.
 */
public final class ModuleDetails implements Serializable {
    String id;
    int isSubscribed;
    int isJoined;
    long price;
    List<Subscription> subscriptions;
    String pay;
    int purchase;
    List<StickerItem2> stickerItems;
    String hasInstalled;
    String categoryName;
    String identifier;
    List<String> avatars;
    int memberCount;
    String background;
    String description;
    String name;
    String title;
    String currency;
    List<String> banner, cover;

    public ModuleDetails() {
        this.subscriptions = new ArrayList<>();
        this.stickerItems = new ArrayList<>();
        this.avatars = new ArrayList<>();
        this.banner = new ArrayList<>();
        this.cover = new ArrayList<>();
    }

    public String avatarUrl;
    public int count;
    public List<String> coverUrls;
    public int discountFlag;
    public String featured;
    public String groupName;
    public List images;
    public String moduleName;
    public String owned;
    public int pending;
    public List<StickerItem2> photos;
    public int premium;
    public List<Subscription> products;
    public String serviceId;
    public int status;
    public String username;

    /**
     * Gives the names the market's lists and cards read the values the parser stores (and that
     * install and subscribe events change) under its own names.
     */
    ModuleDetails joinNames() {
        images = avatars;
        avatarUrl = avatars.isEmpty() ? null : avatars.get(avatars.size() - 1);
        coverUrls = cover;
        groupName = title;
        moduleName = id;
        serviceId = id;
        username = identifier;
        owned = hasInstalled;
        status = isSubscribed;
        products = subscriptions;
        photos = stickerItems;
        // A plan is bought under its pay token, which the payment page names it by.
        for (Subscription plan : subscriptions) {
            plan.key = plan.pay;
        }
        return this;
    }
}
