/*
 * Returns an anonymous supplier that sizes the cache from the JVM's heap limit each time create()
 * runs.
 */
package unnamed;

/**
 * Makes the {@link ParamsSupplier} of the cache of downloaded, not yet decoded images.
 */
public final class ParamsSuppliers {
    private static final int MB = 1024 * 1024;

    private ParamsSuppliers() {
    }

    /** With large set the sizes are doubled. */
    public static ParamsSupplier createSupplier(final boolean large) {
        return new ParamsSupplier() {
            @Override
            public Object create() {
                // maxMemory is the heap limit, read again on every create() call.
                long maxMemory = Runtime.getRuntime().maxMemory();
                int size;
                // Example: a 24 MB heap limit falls in the middle band, giving 2 MB, or 4 MB when
                // large is set.
                if (maxMemory < 16 * MB) {
                    size = MB;
                } else if (maxMemory < 32 * MB) {
                    size = 2 * MB;
                } else {
                    size = 4 * MB;
                }
                int entries = Integer.MAX_VALUE / 2;
                return large ? new CacheParams(size * 2, entries) : new CacheParams(size, entries);
            }
        };
    }
}
