/*
 * Selects which disk cache an image request stores its download in.
 */
package unnamed;

/**
 * Which disk cache an image request keeps its download in.
 */
public enum CacheMode {
    DEFAULT,
    FOR_STICKERS
}
