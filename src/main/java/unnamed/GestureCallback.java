/*
 * Receives the three gestures that GestureListener detects: a single tap, a long press and a
 * double tap.
 */
package unnamed;

public interface GestureCallback {
     void onSingleTap();
     void onLongPress();
     void onDoubleTap();
}
