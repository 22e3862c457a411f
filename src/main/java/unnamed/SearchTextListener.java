/*
 * Drives the market search field. Typed or submitted text is URL-encoded and sent as a ?q= query
 * on the fragment's list path, while short text or closing the field brings back the main list.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import java.net.URLEncoder;

final class SearchTextListener extends ActionBarSearchListener {
    final MarketFragment owner;

    SearchTextListener(MarketFragment marketFragment) {
        owner = marketFragment;
    }

    @Override
    public final void onSearchExpand() {
    }

    @Override
    public final void onTextChanged(EditText editText) {
        String text = editText.getText().toString();
        // Typing needs more than three characters: "abcd" starts a search, while "abc" restores
        // the main list. If encoding fails, the raw text is sent.
        if (text.length() > 3) {
            try {
                text = URLEncoder.encode(text, "utf-8");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            owner.loadList(owner.searchUrl +"?q=" + text);
        } else {
            owner.emptyView.setVisibility(View.GONE);
            owner.adapter.items = owner.marketItems;
            owner.recyclerView.setAdapter(owner.adapter);
        }
    }

    @Override
    public final void onSearchPressed(EditText editText) {

        String text = editText.getText().toString();
        // Pressing search accepts two or more characters and also hides the keyboard.
        if (text.length() > 1) {
            try {
                text = URLEncoder.encode(text, "utf-8");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            owner.loadList(owner.searchUrl +"?q=" + text);
            AppUtils.hideKeyboard(owner.activity);
        }
    }

    @Override
    public final void onSearchCollapse() {
        owner.searchResults.clear();
        owner.adapter.items = owner.marketItems;
        owner.adapter.notifyDataSetChanged();
        owner.emptyView.setVisibility(View.GONE);
    }
}
