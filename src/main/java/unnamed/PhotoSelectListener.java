package unnamed;

/**
 * Told when a photo of the picker grid is checked or unchecked.
 */
public interface PhotoSelectListener extends OnPickCheckListener {
}
