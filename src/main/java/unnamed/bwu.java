package unnamed;

/**
 * {@link AdaptiveSelectionFactory} of the player fragment.
 */
public class bwu extends AdaptiveSelectionFactory {

    public bwu(bym bandwidthEstimator) {
        super(bandwidthEstimator);
    }
}
