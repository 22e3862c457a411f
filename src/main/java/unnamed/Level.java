package unnamed;

/**
 * Mutable int level wrapper.
 */
public final class Level {
    public int value;

    public Level(int value) {
        this.value = value;
    }
}
