/*
 * Back-button handler that delegates to ChannelInfoFragment.back(), which chooses which back stack
 * to pop.
 */
package unnamed;

import android.view.View;

final class ChannelInfoFragment$3 implements View.OnClickListener {
    final ChannelInfoFragment fragment;

    @Override
    public final void onClick(View view) {
        this.fragment.back();
    }

    ChannelInfoFragment$3(ChannelInfoFragment chatInfoFragment) {
        fragment = chatInfoFragment;
    }
}
