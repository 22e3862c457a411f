package unnamed;

/**
 * A drawer menu row as DrawerFragment builds it from the menu arrays: title, icon and id.
 */
public class DrawerItem extends MenuItem2 {

    public DrawerItem(String title, int icon, int id) {
        super(title, icon, id);
    }
}
