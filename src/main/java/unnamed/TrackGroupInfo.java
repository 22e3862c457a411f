/*
 * Keeps the given array itself, so later changes to that array show here.
 */
package unnamed;

/**
 * The track types of the media a player has prepared, in track order.
 */
public class TrackGroupInfo {
    final int[] trackTypes;

    public TrackGroupInfo(int[] trackTypes) {
        this.trackTypes = trackTypes;
    }
}
