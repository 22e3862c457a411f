package unnamed;

/**
 * {@link PlayerTrackSelector} of the player fragment.
 */
public class bwx extends PlayerTrackSelector {

    public bwx(bwu selectionFactory) {
        super(selectionFactory);
    }
}
