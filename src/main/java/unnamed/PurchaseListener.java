/*
 * Receives the billing result together with the purchase it concerns, in one call.
 */
package unnamed;

/**
 * Told when a purchase flow finished.
 */
public interface PurchaseListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
