package unnamed;

/**
 * {@link blb} with empty callbacks, for listeners that want only some of them.
 */
public abstract class bla implements blb {

    public bla() {
    }

    @Override
    public void a(boolean playWhenReady, int playbackState) {
    }

    @Override
    public void a(int reason) {
    }

    @Override
    public void a(bkf error) {
    }

    @Override
    public void a(bue trackGroups, bxh trackSelections) {
    }
}
