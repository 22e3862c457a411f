/*
 * A pair of callbacks for the shutter button: one for release, one for cancel.
 */
package unnamed;

/**
 * Told when the camera shutter button is released or a recording is cancelled from it.
 */
public interface ShutterButtonDelegate {

    void shutterCancel();

    void shutterReleased();
}
