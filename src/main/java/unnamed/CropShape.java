/*
 * Chooses between a rectangular and an oval crop window.
 */
package unnamed;

/**
 * Shape of the crop window of a crop view.
 */
public enum CropShape {
    RECTANGLE,
    OVAL
}
