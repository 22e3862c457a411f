/*
 * Has a single constant, ZoomIn, so it is the only transition there is to choose.
 */
package unnamed;

/**
 * Page transition of the theme pager.
 */
public enum PagerTransitionEffect {
    ZoomIn
}
