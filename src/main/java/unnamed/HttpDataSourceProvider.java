/*
 * Holds the player's user agent and bandwidth estimator and builds a fresh header map on each
 * call. The token is read from ServiceHandler every time, so a changed session takes effect on the
 * next request.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * How the player opens http media: the user agent and the session token go with each request, and
 * the shared bandwidth estimate is kept for the track selection.
 */
public class HttpDataSourceProvider {
    final String userAgent;
    final BandwidthEstimator bandwidthEstimator;

    public HttpDataSourceProvider(String userAgent, BandwidthEstimator bandwidthEstimator) {
        this.userAgent = userAgent;
        this.bandwidthEstimator = bandwidthEstimator;
    }

    public Map<String, String> headers() {
        Map<String, String> headers = new HashMap<>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        String token = ServiceHandler.sessionToken();
        // A null or empty token adds no header rather than an empty one.
        if (token != null && !token.isEmpty()) {
            headers.put(ServiceHandler.TOKEN_HEADER, token);
        }
        return headers;
    }
}
