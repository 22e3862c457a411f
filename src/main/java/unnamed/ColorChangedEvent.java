/*
 * Keeps tag and color in its own public fields as well as passing both to the NamedCount
 * constructor.
 */
package unnamed;

/**
 * Posted when a colour was picked in a colour dialog; as a NamedCount (dialog tag, colour) it also
 * reaches the screens that listen under that name, such as the LED colour of the notification settings.
 */
public class ColorChangedEvent extends NamedCount {
    public String tag;
    public int color;

    public ColorChangedEvent(String tag, int color) {
        // The NamedCount half gets the same pair, so listeners of either type see identical
        // values.
        super(tag, color);
        this.tag = tag;
        this.color = color;
    }
}
