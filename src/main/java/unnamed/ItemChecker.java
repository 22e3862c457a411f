/*
 * Contract that answers, for a string id, whether an item is selected or enabled.
 */
package unnamed;

public interface ItemChecker {
    boolean isSelected(String id);
    boolean isEnabled(String id);
}
