/*
 * A feed section holding its layout info and its items; the constructor fills both, so a new
 * section has no null fields.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class MarketSection implements Serializable {
    List<ModuleDetails> items;
    LayoutInfo module;

    public MarketSection() {
        this.module = new LayoutInfo();
        this.items = new ArrayList<>();
    }

}
