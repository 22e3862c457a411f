/*
 * Overrides every setter of ImageRequest with the same behaviour but a covariant return type, so a
 * chain started on a builder keeps the builder type. Each override calls super and then returns
 * this.
 */
package unnamed;

/**
 * {@link ImageRequest} whose setters return the builder itself, so a request is written as one
 * chain ending in into(view).
 */
public class ImageRequestBuilder extends ImageRequest {

    public ImageRequestBuilder() {
    }

    @Override
    public ImageRequestBuilder setUri(Object uri) {
        super.setUri(uri);
        return this;
    }

    /**
     * super.load reaches setUri through virtual dispatch, so it lands in this class's setUri
     * override and then in ImageRequest.setUri. The same happens for with, lowRes, the option
     * aliases, setResize, resize and listener. Side effects added to the primary overrides would
     * therefore also run for their aliases.
     */
    @Override
    public ImageRequestBuilder load(CharSequence uri) {
        super.load(uri);
        return this;
    }

    @Override
    public ImageRequestBuilder with(String uri) {
        super.with(uri);
        return this;
    }

    @Override
    public ImageRequestBuilder setControllerUri(Object uri) {
        super.setControllerUri(uri);
        return this;
    }

    @Override
    public ImageRequestBuilder lowRes(Object uri) {
        super.lowRes(uri);
        return this;
    }

    @Override
    public ImageRequestBuilder setHierarchyBuilder(ImageBuilder options) {
        super.setHierarchyBuilder(options);
        return this;
    }

    @Override
    public ImageRequestBuilder setHierarchy(ImageBuilder options) {
        super.setHierarchy(options);
        return this;
    }

    @Override
    public ImageRequestBuilder options(ImageBuilder options) {
        super.options(options);
        return this;
    }

    @Override
    public ImageRequestBuilder apply(ImageBuilder options) {
        super.apply(options);
        return this;
    }

    @Override
    public ImageRequestBuilder setResizeOptions(int width, int height) {
        super.setResizeOptions(width, height);
        return this;
    }

    @Override
    public ImageRequestBuilder setResize(int width, int height) {
        super.setResize(width, height);
        return this;
    }

    @Override
    public ImageRequestBuilder resize(int width, int height) {
        super.resize(width, height);
        return this;
    }

    @Override
    public ImageRequestBuilder setControllerListener(AnimationCallbacks listener) {
        super.setControllerListener(listener);
        return this;
    }

    @Override
    public ImageRequestBuilder listener(AnimationCallbacks listener) {
        super.listener(listener);
        return this;
    }
}
