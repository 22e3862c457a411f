package unnamed;

/**
 * {@link BehindLiveWindowException} as the player fragment looks for it.
 */
public class bsx extends BehindLiveWindowException {

    public bsx() {
    }
}
