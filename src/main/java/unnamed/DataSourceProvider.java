/*
 * Holds what a player needs to open media: a long-lived context for content and resource URIs, and
 * request headers for http ones.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells a player how to open its media: the context for content and resource URIs and the
 * headers for http ones.
 */
public class DataSourceProvider {
    final Context context;
    final String userAgent;

    public DataSourceProvider(Context context, String userAgent) {
        // Keeps the application context so the provider does not hold on to an activity, and falls
        // back to the given context when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    Map<String, String> headers() {
        // A new map is built on each call, so callers may change it; without a user agent it stays
        // empty.
        Map<String, String> headers = new HashMap<>();
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }
}
