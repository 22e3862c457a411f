package unnamed;

/**
 * {@link BandwidthEstimator} of the player fragment.
 */
public class bym extends BandwidthEstimator {

    public bym() {
    }
}
