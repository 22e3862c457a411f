package unnamed;

/**
 * Posted when a colour was picked in a colour dialog.
 */
public class ColorChangedEvent {
    public String tag;
    public int color;

    public ColorChangedEvent(String tag, int color) {
        this.tag = tag;
        this.color = color;
    }
}
