package unnamed;

/**
 * {@link ExoPlaybackException} as the player listeners receive it.
 */
public class bkf extends ExoPlaybackException {

    public bkf(int type, Throwable cause) {
        super(type, cause);
    }
}
