/*
 * Builds request URLs for two endpoints under ApiConfig.API_URL and passes them to a new
 * ServiceHandler. The response goes to the caller's ResponseCallback.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.Map;

public final class BankApi {
    public static void detectIdentifier(String identifier, ResponseCallback callback) {
        String url;
        try {
            // The identifier is URL-encoded as UTF-8 so that spaces, ampersands or equals signs in
            // it cannot break the query string.
            url = ApiConfig.API_URL + "/detect_identifier.json?identifier=" + URLEncoder.encode(identifier, "utf-8");
        } catch (Exception e) {
            // Fall back to the raw identifier if encoding fails
            url = ApiConfig.API_URL + "/detect_identifier.json?identifier=" + identifier;
        }
        ServiceHandler.create().request(url,
                0, callback);
    }

    public static void createInvoice(Map<String, String> params, ResponseCallback callback) {
        ServiceHandler.create().requestWithParams(ApiConfig.API_URL + "/ebanking/createInvoice.json", 1, params, callback);
    }
}
