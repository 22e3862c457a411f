/*
 * Only forwards its varargs sources to the MediaItemSource constructor and adds no behaviour of
 * its own.
 */
package unnamed;

/**
 * Plays several {@link MediaItemSource}s one after the other.
 */
public class CombinedMediaSource extends MediaItemSource {

    public CombinedMediaSource(MediaItemSource... sources) {
        super(sources);
    }
}
