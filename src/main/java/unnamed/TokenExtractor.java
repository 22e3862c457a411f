/*
 * Pulls a token string out of a JSON reply.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Reads the web token out of a server answer.
 */
public final class TokenExtractor {

    private TokenExtractor() {
    }

    public static String extractToken(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // When a "data" object exists, the token is read only from it and the top level is not
            // checked; any parse failure gives "".
            String token = data != null ? data.optString("token", "") : json.optString("token", "");
            return token == null ? "" : token;
        } catch (Exception e) {
            return "";
        }
    }
}
