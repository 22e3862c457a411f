/*
 * Chat meta with the label cleared and the draft time zeroed.
 */
package unnamed;

/**
 * The meta of a chat whose draft was dropped: no label and no draft time.
 */
public class ReadState extends ChatMeta {

    public ReadState() {
        this.label = null;
        this.updatedAt = 0L;
    }
}
