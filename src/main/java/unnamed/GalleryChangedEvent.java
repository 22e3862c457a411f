package unnamed;

/**
 * Posted when the items of a profile gallery changed.
 */
public class GalleryChangedEvent {
}
