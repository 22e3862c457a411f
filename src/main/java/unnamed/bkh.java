package unnamed;

/**
 * Makes the {@link blm} players of the player fragment.
 */
public final class bkh {

    private bkh() {
    }

    public static blm a(bke renderersFactory, bwx trackSelector) {
        return new blm(renderersFactory, trackSelector);
    }
}
