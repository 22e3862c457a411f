/*
 * Narrows the return type of setUri to ImageLoadRequest, so chained calls keep the subclass type.
 */
package unnamed;

/**
 * {@link ImageRequest} of the chat and contact lists.
 */
public class ImageLoadRequest extends ImageRequest {

    public ImageLoadRequest() {
    }

    @Override
    public ImageLoadRequest setUri(Object uri) {
        super.setUri(uri);
        return this;
    }
}
