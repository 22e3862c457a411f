/*
 * Inserts a ScaleDrawable into a slot: the slot's old child becomes the new layer's child.
 */
package unnamed;

/**
 * Puts a {@link ScaleDrawable} between a layer slot and its child.
 */
public final class ScaleDrawables {

    private ScaleDrawables() {
    }

    public static ScaleDrawable wrap(Slot parent, ImageScale scale) {
        ScaleDrawable scaleDrawable = new ScaleDrawable(parent.getDrawable(), scale);
        parent.setDrawable(scaleDrawable);
        return scaleDrawable;
    }
}
