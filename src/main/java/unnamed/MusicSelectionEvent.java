package unnamed;

/**
 * Posted when the number of selected songs changed.
 */
public class MusicSelectionEvent {
    public int count;

    public MusicSelectionEvent(int count) {
        this.count = count;
    }
}
