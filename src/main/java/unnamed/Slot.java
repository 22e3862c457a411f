package unnamed;

/**
 * Pairs an int index with a long time.
 */
public class Slot {
    public long time;
    public int index;

    public Slot(int index, long time) {
        this.index = index;
        this.time = time;
    }

    // As a layer of an image hierarchy a slot holds one child layer.
    private Slot drawable;

    protected Slot() {
    }

    public Slot getDrawable() {
        return drawable;
    }

    /** Puts the child layer in place and returns the one it replaces. */
    public Slot setDrawable(Slot drawable) {
        Slot previous = this.drawable;
        this.drawable = drawable;
        return previous;
    }
}
