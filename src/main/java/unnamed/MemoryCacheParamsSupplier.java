/*
 * Sizes a memory cache for decoded images from the smaller of the VM heap limit and the system
 * memory class. The result is returned as CacheParams with a fixed second value of 256.
 */
package unnamed;

import android.app.ActivityManager;

/**
 * Sizes the decoded image cache from the memory the system gives the app.
 */
public class MemoryCacheParamsSupplier {
    private static final int MB = 1024 * 1024;
    private final ActivityManager activityManager;

    public MemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    public CacheParams getMemoryCacheParams() {
        // The heap limit is clamped to int range first. The memory class is in megabytes, hence
        // the multiplication by MB.
        int maxMemory = (int) Math.min(Runtime.getRuntime().maxMemory(), Integer.MAX_VALUE);
        if (activityManager != null) {
            maxMemory = (int) Math.min((long) activityManager.getMemoryClass() * MB, maxMemory);
        }
        int size;
        // Under 32MB gives 4MB, under 64MB gives 6MB, and anything larger gives a quarter; for
        // example, 256MB yields 64MB.
        if (maxMemory < 32 * MB) {
            size = 4 * MB;
        } else if (maxMemory < 64 * MB) {
            size = 6 * MB;
        } else {
            size = maxMemory / 4;
        }
        return new CacheParams(size, 256);
    }
}
