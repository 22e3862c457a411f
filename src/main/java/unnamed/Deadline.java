/*
 * Holds one long time value in a mutable public field.
 */
package unnamed;

public final class Deadline {
    public long time;

    public Deadline(long time) {
        this.time = time;
    }
}
