package unnamed;

/**
 * Told when a photo of the picker grid is opened by a tap.
 */
public interface PhotoLongClickListener extends OnPickListener {
}
