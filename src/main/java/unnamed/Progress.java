/*
 * Holds progress as a current count and a total; construction marks it active and not done.
 */
package unnamed;

public final class Progress {
    public long current;
    public boolean active;
    public int total;
    public boolean done = false;

    public Progress(long current, int total) {
        this.current = current;
        this.total = total;
        this.active = true;
        this.done = false;
    }
}
