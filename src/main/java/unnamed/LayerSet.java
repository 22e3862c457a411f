/*
 * slots holds LAYER_COUNT entries, all null until set; ACTUAL_IMAGE is the index of the actual
 * image slot.
 */
package unnamed;

/**
 * The layer slots of an image view's hierarchy, drawn in order: background, placeholder, actual
 * image, progress bar, retry and failure image, overlay.
 */
public class LayerSet {
    public static final int ACTUAL_IMAGE = 2;
    public static final int LAYER_COUNT = 7;

    public final Slot[] slots = new Slot[LAYER_COUNT];

    public LayerSet() {
    }
}
