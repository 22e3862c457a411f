/*
 * Every operation completes at once on the calling thread: setup succeeds, purchase and consume
 * answer BILLING_UNAVAILABLE, and no activity result is handled.
 */
package unnamed;

import android.content.Intent;

import com.pelbenix.messenger.activity.WalletActivity;

/**
 * The connection to the app store's billing. No store is reachable here, so every request is
 * answered as unavailable and nothing is bought.
 */
public class BillingHelper {
    private final String publicKey;
    private boolean setUp;

    public BillingHelper(String publicKey) {
        this.publicKey = publicKey;
    }

    public void startSetup(SetupListener listener) {
        // The flag is set before the listener runs, synchronously.
        setUp = true;
        if (listener != null) {
            listener.onSetupFinished();
        }
    }

    public void launchPurchaseFlow(WalletActivity activity, String sku, int requestCode, PurchaseListener listener, String payload) {
        if (listener != null) {
            // The listener runs synchronously with a failing result and a null purchase.
            listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Billing unavailable"), null);
        }
    }

    public void consumeAsync(Purchase purchase, InventoryListener listener) {
        if (listener != null) {
            listener.onInventoryFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE, "Billing unavailable"));
        }
    }

    /**
     * Takes the result of the store's purchase screen; with no store there is none to take.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False tells the caller the result was not consumed here.
        return false;
    }

    public void dispose() {
        setUp = false;
    }
}
