/*
 * Bridges toolbar search callbacks to MarketFragment2: expanding and collapsing toggle refresh,
 * and each keystroke and each submit call search with the current text.
 */
package unnamed;

import android.widget.EditText;

/**
 * Connects the toolbar search to the fragment. Refresh is disabled while search is open, and
 * typing and submitting use different minimum query lengths.
 */
final class MarketSearchListener extends ActionBarSearchListener {
    final MarketFragment2 owner;

    MarketSearchListener(MarketFragment2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onSearchExpand() {
        owner.disableRefresh();
    }

    @Override
    public final void onSearchCollapse() {
        owner.enableRefresh();
    }

    @Override
    public final void onSearchTextChanged(EditText editText) {
        // Runs on every text change with the flag false, while submit passes true, so the fragment
        // can tell the two apart.
        owner.search(editText.getText().toString(), false);
    }

    @Override
    public final void onSearchSubmit(EditText editText) {
        owner.search(editText.getText().toString(), true);
    }
}
