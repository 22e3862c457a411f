/*
 * Holds one View reference in a mutable public field.
 */
package unnamed;

import android.view.View;

public final class ViewRef {
    public View view;

    public ViewRef(View view) {
        this.view = view;
    }
}
