/*
 * Holds the byte and entry limits of an in-memory image cache, and wrap turns a ParamsSupplier
 * into one that computes its value once.
 */
package unnamed;

/**
 * Size limits of an in-memory image cache: total bytes and number of entries.
 */
public class CacheParams {
    public final int maxCacheSize;
    public final int maxCacheEntries;

    public CacheParams(int maxCacheSize, int maxCacheEntries) {
        this.maxCacheSize = maxCacheSize;
        this.maxCacheEntries = maxCacheEntries;
    }

    /** A supplier that asks the given one once and then keeps answering with that value. */
    public static ParamsSupplier wrap(final ParamsSupplier supplier) {
        // create is synchronized, so threads racing on the first call invoke the wrapped supplier
        // once; a null result is not stored, so the supplier is asked again next time.
        return new ParamsSupplier() {
            private Object value;

            @Override
            public synchronized Object create() {
                if (value == null) {
                    value = supplier.create();
                }
                return value;
            }
        };
    }
}
