package unnamed;

/**
 * {@link TrackGroupInfo} handed to the player listeners when the tracks change.
 */
public class bue extends TrackGroupInfo {

    public bue(int[] trackTypes) {
        super(trackTypes);
    }
}
