/*
 * Requests the user's wallet settings on its own thread and saves what the reply contains. The
 * payment method and the wallet-enabled flag go to SecurePreferences, and the update time goes to
 * AppPrefs.
 */
package unnamed;

import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

final class WalletRunnable implements Runnable {
        final WalletLoader owner;

        WalletRunnable(WalletLoader owner) {
            super();
            this.owner = owner;
        }

        public final void run() {
            try {
                Result result = ServiceHandler.create().getSync(ApiConfig.baseUrl + "/user/wallet.json", 0, null);
                // A reply with an error or an empty body stores nothing, not even the timestamp.
                if (result.error == null && !TextUtils.isEmpty(result.message)) {
                    JSONObject resultJson = new JSONObject(result.message);
                    if (resultJson.has("data") && !resultJson.isNull("data")) {
                        JSONObject data = resultJson.getJSONObject("data");
                        if (data.has("payment_method") && !data.isNull("payment_method")) {
                            SecurePreferences.getInstance().putValue("method_wallet", data.getString("payment_method"));
                        }

                        if (data.has("activity") && !data.isNull("activity")) {
                            SecurePreferences.getInstance().putValue("use_wallet", Boolean.valueOf(data.getBoolean("activity")));
                            // The list-changed event is posted only when the activity flag was
                            // present, so listeners hear of it only after use_wallet is written.
                            SmsApp.getClientConfig().post(new ListChangedEvent());
                        }

                        // The timestamp is written whenever a data object exists, even if neither
                        // field was present in it.
                        AppPrefs.getInstance().put("LAST_WALLET_UPDATE", Long.valueOf(System.currentTimeMillis()));
                    }
                }
            } catch (Exception e) {
                // Any exception, including bad JSON, is logged and swallowed, and values already
                // written before the failure stay stored.
                AppUtils.logEvent(WalletLoader.class, "wallet -> Success");
            }
        }
    }
