package unnamed;

/**
 * Attribute sets read by custom views from XML, each sorted by attribute id as
 * obtainStyledAttributes needs. RoundCornerImageView takes the framework's corner attributes, in
 * the index order the view reads them: all corners, top-left, top-right, bottom-left, bottom-right.
 */
public final class Styleable {

    public static final int[] RoundCornerImageView = {
            android.R.attr.radius,
            android.R.attr.topLeftRadius,
            android.R.attr.topRightRadius,
            android.R.attr.bottomLeftRadius,
            android.R.attr.bottomRightRadius,
    };

    private Styleable() {
    }
}
