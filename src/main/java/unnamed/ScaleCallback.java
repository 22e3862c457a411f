/*
 * A callback for scale gestures; its boolean result goes back to the gesture detector.
 */
package unnamed;

public interface ScaleCallback {
    boolean onScale(ScaleGestureHandler handler);
}
