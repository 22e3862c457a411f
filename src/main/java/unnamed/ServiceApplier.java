/*
 * Parses a successful service response on the search thread, handing its "data" object to
 * ResponseParser.parseServiceInfo with 0L as the first argument.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

final class ServiceApplier implements Runnable {
    final ServiceCallback owner;
    final Result          response;

    ServiceApplier(final ServiceCallback serviceCallback, final Result result) {
        owner = serviceCallback;
        response = result;
    }

    @Override
    public final void run() {
        // A reported error or an empty body ends the task before any parsing.
        if (response.error != null || TextUtils.isEmpty(response.message)) {
            return;
        }
        try {
            ResponseParser.parseServiceInfo(0L, new JSONObject(response.message).getJSONObject("data"));
        } catch (Exception e) {
            AppUtils.log(ServiceFetcher.class, "Success");
        }
    }
}
