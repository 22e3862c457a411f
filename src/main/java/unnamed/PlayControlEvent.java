package unnamed;

/**
 * Posted on the event bus when the music player is controlled: "previous", "next", "pause" or
 * "play".
 */
public class PlayControlEvent {
    public final String action;

    public PlayControlEvent(String action) {
        this.action = action;
    }
}
