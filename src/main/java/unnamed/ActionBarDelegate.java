/*
 * Every callback is empty, so a subclass overrides only the ones it needs.
 */
package unnamed;

/**
 * Callbacks of the custom action bar: a listener overrides the ones its bar raises.
 */
public abstract class ActionBarDelegate {

    public ActionBarDelegate() {
    }

    public void onItemClick(int id) {
    }

    public void onMenuItemClick(int id) {
    }

    public void onOptionSelected(int id) {
    }
}
