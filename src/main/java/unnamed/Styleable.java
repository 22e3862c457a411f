/*
 * Holds attribute arrays used when a view reads its styled XML attributes.
 */
package unnamed;

/**
 * Attribute sets read by custom views from XML. RoundCornerImageView takes the framework's corner
 * attributes, in the index order the view reads them: bottom-left, bottom-right, all corners,
 * top-left, top-right.
 */
public final class Styleable {

    /**
     * TypedArray indices follow this array's order, so index 2 reads radius; reordering the
     * entries changes every index the view uses.
     */
    public static final int[] RoundCornerImageView = {
            android.R.attr.bottomLeftRadius,
            android.R.attr.bottomRightRadius,
            android.R.attr.radius,
            android.R.attr.topLeftRadius,
            android.R.attr.topRightRadius,
    };

    private Styleable() {
    }
}
