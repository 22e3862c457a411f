/*
 * Has only two values, DEFAULT and RECORDING, so a switch over it needs two cases.
 */
package unnamed;

/**
 * State of the camera shutter button.
 */
public enum ShutterButtonState {
    DEFAULT,
    RECORDING
}
