/*
 * Bridges the dialog list's selection callback to the app's MenuItemClickListener, passing on the
 * dialog and the tapped position but not the item object. Items appear in the order they are
 * added, so the position a listener gets is the index of the matching addItem call.
 */
package unnamed;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListAdapter;
import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;

/**
 * Items of a menu shown in a dialog; a tap on one reports its position.
 */
public class PopupMenuAdapter extends MaterialSimpleListAdapter {

    public PopupMenuAdapter(Context context, final MenuItemClickListener listener) {
        super(new Callback() {
            @Override
            public void onMaterialListItemSelected(MaterialDialog dialog, int index, MaterialSimpleListItem item) {
                listener.onItemSelected(dialog, index);
            }
        });
    }

    public void addItem(MaterialSimpleListItem item) {
        add(item);
    }
}
