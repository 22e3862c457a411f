/*
 * Subclasses implement create(); get() checks the type of its result before using it.
 */
package unnamed;

/**
 * Supplies {@link CacheParams} when the image loader needs them.
 */
public abstract class ParamsSupplier {

    public ParamsSupplier() {
    }

    public abstract Object create();

    /** The supplied params, or the given defaults when it supplies none. */
    CacheParams get(CacheParams defaults) {
        // Anything other than a CacheParams, including null, falls back to the defaults.
        Object value = create();
        return value instanceof CacheParams ? (CacheParams) value : defaults;
    }
}
