/*
 * Keeps the member list filtered as the user types, and swaps the search and clear icons depending
 * on whether the box holds any text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class ChannelInfoFragment$2 implements TextWatcher {
    final ChannelInfoFragment fragment;

    @Override
    public final void afterTextChanged(Editable editable) {
        this.fragment.adapter.filter(this.fragment.searchEdit.getText().toString());
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Any non-empty text shows the clear icon instead of the search icon. Emptying the box,
        // including through the clear icon, brings the search icon back.
        if (charSequence.length() > 0) {
            this.fragment.searchIcon.setVisibility(View.GONE);
            this.fragment.clearIcon.setVisibility(View.VISIBLE);
        } else {
            this.fragment.searchIcon.setVisibility(View.VISIBLE);
            this.fragment.clearIcon.setVisibility(View.GONE);
        }
    }

    ChannelInfoFragment$2(ChannelInfoFragment chatInfoFragment) {
        fragment = chatInfoFragment;
    }
}
