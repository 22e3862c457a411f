/*
 * Provider for the player activity; it takes its request headers from the http provider when one
 * is given.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * {@link DataSourceProvider} of the player activity, opening local and http media alike.
 */
public class DefaultDataSourceProvider extends DataSourceProvider {
    final BandwidthEstimator bandwidthEstimator;
    final HttpDataSourceProvider httpProvider;

    public DefaultDataSourceProvider(Context context, BandwidthEstimator bandwidthEstimator,
                                     HttpDataSourceProvider httpProvider) {
        // A null user agent makes the base headers empty, so headers come only from the http
        // provider when one is set.
        super(context, null);
        this.bandwidthEstimator = bandwidthEstimator;
        this.httpProvider = httpProvider;
    }

    @Override
    Map<String, String> headers() {
        // Falls back to the base class, which returns an empty map, when no http provider is
        // given.
        return httpProvider != null ? httpProvider.headers() : super.headers();
    }
}
