/*
 * Immutable value: all three fields are final, set once in the constructor and exposed only
 * through getters; null arguments are stored as given.
 */
package unnamed;

/**
 * A purchase the store reported: item kind, sku and token.
 */
public class Purchase {
    private final ItemType itemType;
    private final String sku;
    private final String token;

    public Purchase(ItemType itemType, String sku, String token) {
        this.itemType = itemType;
        this.sku = sku;
        this.token = token;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }
}
