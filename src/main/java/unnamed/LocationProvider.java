/*
 * Integer source codes; DEFAULT equals NETWORK_THEN_GPS, so both names carry the same value, 3.
 */
package unnamed;

/**
 * Which location source LocationHelper asks.
 */
public final class LocationProvider {
    public static final int GPS = 1;
    public static final int NETWORK = 2;
    public static final int NETWORK_THEN_GPS = 3;
    public static final int DEFAULT = NETWORK_THEN_GPS;

    private LocationProvider() {
    }
}
