/*
 * Positive-button action of the add-to-group confirmation. It reports the chosen contact's id to
 * the target fragment under the "identifier" extra, then closes this screen.
 */
package unnamed;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class ChannelInfoFragment$6 implements MaterialDialog.SingleButtonCallback {
    final ChannelInfoFragment fragment;
    final ChatInfo contact;

    @Override
    public final void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
        Intent intent = new Intent();
        intent.putExtra("identifier", this.contact.id);
        // Requires a target fragment to be set. -1 is Activity.RESULT_OK, and 110 is the request
        // code the receiver sees.
        this.fragment.getTargetFragment().onActivityResult(110, -1, intent);
        this.fragment.back();
    }

    ChannelInfoFragment$6(ChannelInfoFragment chatInfoFragment, ChatInfo chatInfo) {
        fragment = chatInfoFragment;
        contact = chatInfo;
    }
}
