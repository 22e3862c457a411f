/*
 * Holds either a Category reference or a bare long id; the no-argument form leaves both unset.
 */
package unnamed;

public final class CategoryHolder {
    public Category category;
    public long id;

    public CategoryHolder(Category category) {
        this.category = category;
    }

    public CategoryHolder() {}
    public CategoryHolder(long id) { this.id = id; }
}
