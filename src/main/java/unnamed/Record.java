/*
 * Groups a long id, a name and int flags into one record.
 */
package unnamed;

public final class Record {
    public String name;
    public long id;
    public int flags;

    public Record(long id, String name, int flags) {
        this.name = name;
        this.id = id;
        this.flags = flags;
    }
}
