package unnamed;

/**
 * {@link HttpDataSourceProvider} of the player fragment.
 */
public class byq extends HttpDataSourceProvider {

    public byq(String userAgent, bym bandwidthEstimator) {
        super(userAgent, bandwidthEstimator);
    }
}
