/*
 * Callback pair for a range bar's two handles, each reporting its new fractional position.
 */
package unnamed;

/**
 * Receives the moves of the two handles of a range bar, as fractions of its length.
 */
public interface RangeDragListener {
    void onLeftThumbMoved(float progress);

    void onRightThumbMoved(float progress);
}
