/*
 * Caches the category list from the server in AppPrefs. When the response has a "data" field, its
 * text is stored under CATEGORY_SERVICE and the current time in milliseconds under
 * LAST_CATEGORY_SERVICE_UPDATE. A response without "data" changes neither key, and failures are
 * only logged.
 */
package unnamed;

import org.json.JSONObject;

final class CategoryCallback implements ResponseCallback {
    @Override
    public final void onSuccess(final Result result) {
        try {
            final JSONObject jSONObject = new JSONObject(result.message);
            if (jSONObject.has("data")) {
                AppPrefs.getInstance();
                AppPrefs.put("CATEGORY_SERVICE", (Object) jSONObject.getString("data"));
                AppPrefs.getInstance();
                AppPrefs.put("LAST_CATEGORY_SERVICE_UPDATE", Long.valueOf(System.currentTimeMillis()));
            }
        } catch (final Exception ex) {
            AppUtils.log(CategoryFetcher.class, "getcategory -> Success");
        }
    }

    @Override
    public final void onFailure(final Result result) {
        AppUtils.log(CategoryFetcher.class, "getcategory -> Failed");
    }
}
