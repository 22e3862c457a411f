/*
 * A draft's content, title, summary and kind; the two-argument constructor leaves summary null and
 * kind 0.
 */
package unnamed;

public final class DraftItem {
    public String content, summary, title;
    public int kind;

    public DraftItem() {
    }

    public DraftItem(String content, String title) {
        super();
        this.content = content;
        this.title = title;
    }

}
