/*
 * All fields are public and mutable. Note that the constructor takes title, icon and id in that
 * order, not in field order.
 */
package unnamed;

/**
 * One row of the drawer menu: the id a click is routed on, its icon and its title.
 */
public class MenuItem2 {
    public int id;
    public int icon;
    public CharSequence title;

    public MenuItem2(CharSequence title, int icon, int id) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }
}
