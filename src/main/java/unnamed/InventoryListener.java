/*
 * A single-method callback that receives the store's BillingResult once the operation completes.
 */
package unnamed;

/**
 * Told when the store finished consuming or listing purchases.
 */
public interface InventoryListener {
    void onInventoryFinished(BillingResult result);
}
