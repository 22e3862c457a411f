/*
 * Single callback reporting where a playback marker was dropped along its bar.
 */
package unnamed;

/**
 * Receives the position a playback marker was dragged to, as a fraction of its bar.
 */
public interface RangeSeekListener {
    void onRangeProgressChanged(float progress);
}
