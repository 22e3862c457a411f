/*
 * Freezes the collected fields into a cjj: with none it returns the shared empty set, otherwise an
 * unmodifiable copy of the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Collects the unknown fields of a short-named record; b() builds them.
 */
public final class cjk extends UnknownFieldsBuilder {

    public cjj b() {
        // The copy means later merges into this collector leave a cjj that is already built
        // unchanged.
        return fields.isEmpty() ? cjj.e()
                : new cjj(Collections.unmodifiableList(new ArrayList<Field>(fields)));
    }
}
