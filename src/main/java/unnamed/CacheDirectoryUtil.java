/*
 * Returns a cache folder, preferring the external cache and falling back to the internal one, and
 * creates it when missing.
 */
package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Folder for downloaded files the app keeps only for a while: the external cache when there is
 * one, else the internal cache.
 */
public final class CacheDirectoryUtil {

    private CacheDirectoryUtil() {
    }

    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
