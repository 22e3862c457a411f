/*
 * Only stores the given bandwidth estimator in a final field, for use by code that reads it.
 */
package unnamed;

/**
 * Makes the track selections of a player, informed by a {@link BandwidthEstimator}.
 */
public class AdaptiveSelectionFactory {
    final BandwidthEstimator bandwidthEstimator;

    public AdaptiveSelectionFactory(BandwidthEstimator bandwidthEstimator) {
        this.bandwidthEstimator = bandwidthEstimator;
    }
}
