/*
 * Both checks throw without a message; checkNotNull returns its argument, so it can be used inline
 * in an assignment.
 */
package unnamed;

/**
 * Argument checks of the image views.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
