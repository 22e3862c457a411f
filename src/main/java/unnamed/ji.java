/*
 * Gives the short name g to ImageScale.CENTER_CROP; the private constructor stops instantiation.
 */
package unnamed;

/**
 * Image scale types under their short names; g crops to fill the view.
 */
public final class ji {

    public static final ImageScale g = ImageScale.CENTER_CROP;

    private ji() {
    }
}
