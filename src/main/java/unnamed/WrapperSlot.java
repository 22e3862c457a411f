package unnamed;

/**
 * A layer that only wraps another one (which {@link #getDrawable()} returns).
 */
public class WrapperSlot extends Slot {

    public WrapperSlot(Slot child) {
        setDrawable(child);
    }
}
