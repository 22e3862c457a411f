/*
 * Constructing it starts a background thread that fetches the wallet settings through
 * WalletRunnable.
 */
package unnamed;

public class WalletLoader {

    public WalletLoader() {
        new Thread(new WalletRunnable(this)).start();
    }

}
