/*
 * A flat set of public fields with no logic: file-like details (title, path, length, count,
 * selection) next to payment fields (amount, currency, charge URL, callback and payment data).
 */
package unnamed;

public final class ItemInfo {
    public String title, label, summary, path, name, url;
    public long length;
    public int kind, count;
    public boolean selected;

    public int action;
    public int amount;
    public String callbackData;
    public String chargeUrl;
    public String currency;
    public boolean hasChargeUrl;
    public String iapId;
    public long messageId;
    public String paymentData;
    public String text;
}
