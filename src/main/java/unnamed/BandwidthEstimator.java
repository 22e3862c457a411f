/*
 * Holds no state and has only a no-argument constructor.
 */
package unnamed;

/**
 * Estimate of the network bandwidth shared by the players of the app.
 */
public class BandwidthEstimator {

    public BandwidthEstimator() {
    }
}
