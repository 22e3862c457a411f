package unnamed;

/**
 * A playback error: field a is its type, 0 a failure of the source, 1 of the renderer, 2 any other.
 */
public class ExoPlaybackException extends Exception {
    public static final int TYPE_SOURCE = 0;
    public static final int TYPE_RENDERER = 1;
    public static final int TYPE_UNEXPECTED = 2;

    public final int a;

    public ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.a = type;
    }

    /** The cause of a source error. */
    public Throwable a() {
        if (a != TYPE_SOURCE) {
            throw new IllegalStateException();
        }
        return getCause();
    }

    /** The cause of a renderer error. */
    public Exception b() {
        if (a != TYPE_RENDERER) {
            throw new IllegalStateException();
        }
        // The cause is cast to Exception, so a renderer error has to be built with an Exception as
        // its cause.
        return (Exception) getCause();
    }
}
