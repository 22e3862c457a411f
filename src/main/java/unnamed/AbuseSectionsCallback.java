/*
 * Stores the abuse section list fetched by AbuseReportHelper.loadAbuseSections. On success, the
 * reply's data field is kept as a raw string in AppPrefs under ABUSE_SECTIONS_LIST, which
 * showAbuseDialog later parses, together with the fetch time.
 */
package unnamed;

import org.json.JSONObject;

final class AbuseSectionsCallback implements ResponseCallback {

        AbuseSectionsCallback() {
            super();
        }

        public final void onSuccess(Result result) {
            try {
                JSONObject resultJson = new JSONObject(result.message);
                // A reply without data leaves both the previous cache and its timestamp untouched.
                if (resultJson.has("data")) {
                    AppPrefs.getInstance().put("ABUSE_SECTIONS_LIST", resultJson.getString("data"));
                    AppPrefs.getInstance().put("LAST_ABUSE_SECTIONS_LIST", System.currentTimeMillis());
                }
            } catch (Exception e) {
                AppUtils.logEvent(AbuseReportHelper.class, "getAbuseSectionsList -> Success");
            }

        }

        public final void onFailure(Result result) {
            AppUtils.logEvent(AbuseReportHelper.class, "getAbuseSectionsList -> Failed");
        }
    }
