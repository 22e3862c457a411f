/*
 * Immutable holder in which null means missing; get returns null rather than throwing when the
 * value is absent.
 */
package unnamed;

/**
 * A value that may be missing.
 */
public class OptionalValue<T> {
    private final T value;

    public OptionalValue(T value) {
        this.value = value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public T get() {
        return value;
    }
}
