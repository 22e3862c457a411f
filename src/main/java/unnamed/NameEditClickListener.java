/*
 * Opens the multi-line name dialog, whose three callbacks share adapter.name: the input callback
 * writes it, the positive callback sends it and the cancel listener restores it.
 */
package unnamed;

import android.text.InputType;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class NameEditClickListener implements View.OnClickListener {
    final ChatInfoAdapter adapter;

    NameEditClickListener(ChatInfoAdapter chatInfoAdapter) {
        this.adapter = chatInfoAdapter;
    }

    @Override
    public final void onClick(View view) {
        // alwaysCallInputCallback sends every edit to NameEditInputCallback; empty input is
        // allowed, up to 250 characters.
        AppUtils.createDialogBuilder(adapter.context).title(R.string.name).inputRange(0, 250).
                inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE).
                positiveText(R.string.set).alwaysCallInputCallback().
                input("", SmsApp.myContact.name, true, new NameEditInputCallback(this)).
                onPositive(new NameEditPositiveCallback(this)).
                cancelListener(new NameEditCancelListener(this)).show();
    }
}
