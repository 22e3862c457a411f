/*
 * Holds three boolean flags; setFlags writes all three at once and marks dirty, which this class
 * never clears.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class SelectionState {
    public boolean first, second, third, dirty;
    private List<Boolean> history = new ArrayList<Boolean>();

    public final void setFlags(boolean f, boolean s, boolean t) {
        this.first = f;
        dirty = true;
        this.second = s;
        this.third = t;
    }
}
