/*
 * Typed as Object, so any view or surface can be held; the field is public and can be replaced.
 */
package unnamed;

/**
 * Holds the view that shows the own camera picture during a video call.
 */
public class PreviewHolder {

    public Object previewWindow;

    public PreviewHolder(Object previewWindow) {
        this.previewWindow = previewWindow;
    }
}
