/*
 * One purchasable plan of a service: text fields as sent, start and expiry as longs, plus a public
 * payment key.
 */
package unnamed;

import java.io.Serializable;

public final class Subscription implements Serializable {
    String title;
    String basePrice;
    String price;
    String duration;
    String currency;
    String purchased;
    String pay;
    long start;
    long expireDate;

    public String key;
    public String inStock;
}
