package unnamed;

/**
 * {@link PlaybackPreparer} of the player fragment, which prepares in {@link #a()}.
 */
public interface bky extends PlaybackPreparer {

    void a();

    @Override
    default void preparePlayback() {
        a();
    }
}
