/*
 * Receiver for SwipeDetector, called at most once per detector.
 */
package unnamed;

/**
 * Told about a horizontal swipe; a right swipe reports how far it went.
 */
public interface SwipeListener {

    void onSwipeLeft();

    void onSwipeRight(float distance);
}
