package unnamed;

/**
 * The layers of an image view; the scale drawable in the actual image slot sets how the loaded
 * image is scaled.
 */
public class DraweeHierarchy {
    public final LayerSet layerSet = new LayerSet();

    public DraweeHierarchy() {
    }

    /** The scale set on the actual image layer, or null when none is set. */
    public ImageScale getActualImageScale() {
        Slot slot = layerSet.slots[LayerSet.ACTUAL_IMAGE];
        while (slot != null) {
            if (slot instanceof ScaleDrawable) {
                return ((ScaleDrawable) slot).scaleType;
            }
            slot = slot.getDrawable();
        }
        return null;
    }
}
