/*
 * Carries a file path with either a size or a kind. parentId starts at "-1" whichever constructor
 * builds it, and action, id and moduleId start unset.
 */
package unnamed;

public final class Attachment {
    public String parentId = "-1";
    public String path;
    public long size;
    public int kind;
    public int flags;

    public Attachment(String path, long size) {
        this.path = path;
        this.size = size;
    }

    public Attachment(String path, int kind) {
        this.path = path;
        this.kind = kind;
    }

    public String action;
    public long id;
    public int moduleId;
}
