/*
 * A plain FrameLayout with only the context constructor, so it can be built in code but not
 * inflated from XML.
 */
package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Frame that holds the map view of the location picker.
 */
public class MapWrapperLayout extends FrameLayout {

    public MapWrapperLayout(Context context) {
        super(context);
    }
}
