/*
 * Pairs an item index with whether that item is checked.
 */
package unnamed;

public final class Choice {
    public int index;
    public boolean checked;

    public Choice(int index, boolean checked) {
        this.index = index;
        this.checked = checked;
    }
}
