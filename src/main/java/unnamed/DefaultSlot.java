/*
 * Slot that keeps a reference to the layer set it belongs to.
 */
package unnamed;

/**
 * A layer slot of a {@link LayerSet}, made when the slot is first used.
 */
public class DefaultSlot extends Slot {
    final LayerSet layerSet;

    public DefaultSlot(LayerSet layerSet) {
        this.layerSet = layerSet;
    }
}
