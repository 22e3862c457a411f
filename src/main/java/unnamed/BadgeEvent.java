/*
 * Carries the id of a category whose badge changed; Category.setBadgeCount posts it.
 */
package unnamed;

public final class BadgeEvent {
    public long categoryId;

    public BadgeEvent(long categoryId) {
        this.categoryId = categoryId;
    }
}
