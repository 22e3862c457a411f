/*
 * Has a single method, so a lambda can serve as a popup list's click handler.
 */
package unnamed;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Receives the dialog and the position of the row that was clicked.
 */
public interface MenuItemClickListener {
    void onItemSelected(MaterialDialog dialog, int position);
}
