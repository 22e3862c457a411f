/*
 * Carries one category id, set at construction and open to readers as a public field.
 */
package unnamed;

/**
 * A category tab was selected: the id of its category.
 */
public final class CategorySelected {
    public long categoryId;

    public CategorySelected(long categoryId) {
        this.categoryId = categoryId;
    }
}
