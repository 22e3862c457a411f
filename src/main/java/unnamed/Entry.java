/*
 * Groups an int code, a long time and a string label into one record.
 */
package unnamed;

public final class Entry {
    public int code;
    public long time;
    public String label;

    public Entry(int code, long time, String label) {
        this.code = code;
        this.time = time;
        this.label = label;
    }
}
