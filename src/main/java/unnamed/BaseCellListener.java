package unnamed;

import android.view.View;

import com.pelbenix.messenger.demo.Cell.BaseCell;

/**
 * Click, long-click, double-click, menu and lifecycle callbacks for a whole cell or a view inside
 * it.
 */
public interface BaseCellListener {
    void onCellClick(BaseCell cell);

    void onCellViewClick(BaseCell cell, View v);

    void onCellLongClick(BaseCell cell);

    void onCellViewLongClick(BaseCell cell, View v);

    void onCellDoubleClick(BaseCell cell);

    void onCellViewDoubleClick(BaseCell cell, View v);

    void onCellMenu(BaseCell cell);

    void onCellViewMenu(BaseCell cell, View v);

    void onCellDetached(BaseCell cell);

    void onCellRecycled(BaseCell cell);

    void onCellAttached(BaseCell cell);
}
