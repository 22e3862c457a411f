/*
 * Caches the product list from the server in AppPrefs. A response with a "data" field stores its
 * text under PRODUCTS_CAFEBAZAAR and the current time in milliseconds under
 * LAST_PRODUCTS_CAFEBAZAAR_UPDATE; without "data", neither key changes. Failures and parse errors
 * are only logged.
 */
package unnamed;

import org.json.JSONObject;

final class ProductsCallback implements ResponseCallback {
    @Override
    public final void onSuccess(final Result result) {
        try {
            final JSONObject jSONObject = new JSONObject(result.message);
            if (jSONObject.has("data")) {
                AppPrefs.getInstance();
                AppPrefs.put("PRODUCTS_CAFEBAZAAR", (Object) jSONObject.getString("data"));
                AppPrefs.getInstance();
                AppPrefs.put("LAST_PRODUCTS_CAFEBAZAAR_UPDATE", Long.valueOf(System.currentTimeMillis()));
            }
            return;
        } catch (Exception ex) {
            AppUtils.log(ProductsFetcher.class, "getProducts -> Success");
            return;
        }
    }

    @Override
    public final void onFailure(final Result result) {
        AppUtils.log(ProductsFetcher.class, "getProducts -> Failed");
    }
}
