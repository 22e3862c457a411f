/*
 * A named entry with a timestamp; the two-argument constructor marks it active, while the empty
 * one leaves it inactive.
 */
package unnamed;

public final class TimedEntry {
    public String name;
    public long timestamp;
    public boolean active;

    public TimedEntry() {
    }

    public TimedEntry(String name, long timestamp) {
        super();
        this.name = name;
        this.timestamp = timestamp;
        this.active = true;
    }

}
