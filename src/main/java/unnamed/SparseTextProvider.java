/*
 * Supplies a SparseArray of strings keyed by int, and implementations must never return null.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.util.SparseArray;

public interface SparseTextProvider {
    @NonNull
    SparseArray<String> getLabels();
}
