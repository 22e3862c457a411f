/*
 * Opens a one-line text dialog prefilled with the user's own description and hands the submitted
 * text to BioInputCallback.
 */
package unnamed;

import android.text.InputType;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class BioEditClickListener implements View.OnClickListener {
    final ChatInfoAdapter adapter;

    BioEditClickListener(ChatInfoAdapter chatInfoAdapter) {
        this.adapter = chatInfoAdapter;
    }

    @Override
    public final void onClick(View view) {
        // inputRange(1, 50) with allowEmpty false keeps the set button off for empty or
        // over-50-character input.
        AppUtils.createDialogBuilder(adapter.context).content(R.string.bio).
                inputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PERSON_NAME |
                        InputType.TYPE_TEXT_FLAG_CAP_WORDS).
                positiveText(R.string.set).negativeText(R.string.cancel).inputRange(1, 50).
                input("", SmsApp.myContact.description, false, new BioInputCallback(this)).
                show();
    }
}
