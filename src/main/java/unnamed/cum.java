/*
 * Two crop shapes: a rectangular window or an oval one.
 */
package unnamed;

/**
 * Shape of the crop window of the avatar cropper.
 */
public enum cum {
    RECTANGLE,
    OVAL
}
