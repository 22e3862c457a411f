/*
 * Plain holder: the selection factory is fixed at construction, while field a is public and
 * mutable and is read by listeners such as the event logger.
 */
package unnamed;

/**
 * Keeps what the player found out about the tracks of the current media.
 */
public class PlayerTrackSelector {
    final AdaptiveSelectionFactory selectionFactory;
    /** Track support of the current media; null until the media is prepared. */
    public bxd a;

    public PlayerTrackSelector(AdaptiveSelectionFactory selectionFactory) {
        this.selectionFactory = selectionFactory;
    }
}
