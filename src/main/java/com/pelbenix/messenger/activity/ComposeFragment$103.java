/*
 * Listener for the hashtag popup. It copies popup visibility onto the fragment and swaps a picked
 * tag into the compose text. On a long press it asks for confirmation before removing an entry. A
 * pick rewrites edt_body, moves the cursor just past the inserted tag and then closes the popup.
 */
package com.pelbenix.messenger.activity;

import android.text.TextUtils;

import unnamed.AppUtils;
import unnamed.HashtagListener;
import unnamed.LogDispatcher;
import unnamed.RemoveItemCallback;

final class ComposeFragment$103
implements HashtagListener {
    final ComposeFragment fragment;

    ComposeFragment$103(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void onPopupVisibilityChanged(boolean bl) {
        this.fragment.showHashtagPopup(bl);
    }

    @Override
    public final void onTagPicked(int n, int n2, String string2) {
        try {
            LogDispatcher.log("HASHTAG", new StringBuilder("onItemClick : ").append(String.valueOf(n)).append(" : ").append(String.valueOf(n2)).append(" : ").append(string2).toString());
            // n and n2 bound the span being replaced: the text before n - 1 and the text from n2
            // onward are kept.
            String string3 = this.fragment.edt_body.getText().toString();
            if (TextUtils.isEmpty((CharSequence)string3)) {
                this.fragment.edt_body.setText((CharSequence)(" " + string2 + " "));
                // With empty text, n = 0 and the tag #foo, the text becomes " #foo " and the
                // cursor goes to 5, right after the tag.
                this.fragment.edt_body.setSelection(n + string2.length() + 1);
                this.fragment.showHashtagPopup(false);
                return;
            }
            // For "hi #fo bar" with n = 3, n2 = 6 and the tag #foo, the result is "hi" + " #foo "
            // + " bar". When n is 0 nothing before the tag is kept.
            string3 = n == 0 ? " " + string2 + " " + string3.substring(n2, string3.length()) : string3.substring(0, n - 1) + " " + string2 + " " + string3.substring(n2, string3.length());
            this.fragment.edt_body.setText((CharSequence)string3);
            // In the example above the cursor goes to 4 + 3 + 1 = 8, just after the space that
            // follows #foo.
            this.fragment.edt_body.setSelection(string2.length() + n + 1);
            this.fragment.showHashtagPopup(false);
            return;
        }
        catch (Exception exception) {
            this.fragment.showHashtagPopup(false);
            return;
        }
    }

    @Override
    public final void onTagLongPressed(int n, String string2) {
        LogDispatcher.log("HASHTAG", new StringBuilder("onItemLongClick : ").append(String.valueOf(n)).append(" : ").append(string2).toString());
        this.fragment.showHashtagPopup(false);
        // Only the positive button has a callback here: RemoveItemCallback, built with the pressed
        // position n.
        AppUtils.dialogBuilder(this.fragment.getContext()).content(this.fragment.getString(2131689959)).positiveText(this.fragment.getString(2131691096)).negativeText(this.fragment.getString(2131690537)).onPositive(new RemoveItemCallback(n)).show();
    }
}
