package unnamed;

/**
 * Holds a kind, a time and a done flag.
 */
public final class Payload {
    public int kind;
    public long time;
    public boolean done;

    public Payload(int kind, long time, boolean done) {
        this.kind = kind;
        this.time = time;
        this.done = done;
    }
}
