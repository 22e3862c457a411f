/*
 * Holds one parsed section layout, with viewType and type mirroring layout and model.
 */
package unnamed;

import java.io.Serializable;

public final class LayoutInfo implements Serializable {
    String id;
    String title;
    String model;
    int layout;

    public int description;
    public String type;
    public int viewType;
}
