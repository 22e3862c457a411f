/*
 * One callback per change, carrying only the near-or-far flag.
 */
package unnamed;

/**
 * Told when something comes near the proximity sensor (true) or goes away (false).
 */
public interface ProximityListener {

    void onProximityChanged(boolean near);
}
