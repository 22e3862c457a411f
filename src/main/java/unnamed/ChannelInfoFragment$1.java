/*
 * Clear-icon tap handler: empties the search box, which also fires the text watcher, then calls
 * the adapter filter with null.
 */
package unnamed;

import android.view.View;

final class ChannelInfoFragment$1 implements View.OnClickListener {
    final ChannelInfoFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.searchEdit.getText().clear();
        this.fragment.adapter.filter(null);
    }

    ChannelInfoFragment$1(ChannelInfoFragment chatInfoFragment) {
        fragment = chatInfoFragment;
    }
}
