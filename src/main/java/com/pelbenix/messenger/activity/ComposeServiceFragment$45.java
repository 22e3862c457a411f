/*
 * Click handler that copies the text of every selected message to the clipboard, one message per
 * line, shows a toast, and then calls fragment.back(). When no message is selected, nothing is
 * copied.
 */
package com.pelbenix.messenger.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import unnamed.Message2;
import unnamed.AppUtils;

final class ComposeServiceFragment$45 implements View.OnClickListener
{
    final ComposeServiceFragment fragment;
    
    ComposeServiceFragment$45(final ComposeServiceFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onClick(final View view) {
        final ComposeServiceFragment fragment = this.fragment;
        String s = "";
        boolean hasSelection = false;
        for (int i = 0; i < fragment.selectedMessages.size(); ++i) {
            final Message2 message = fragment.selectedMessages.get(i);
            // A newline is added only between non-empty parts, so a message that contributes
            // nothing leaves no blank line.
            if (s.length() > 0 && !s.endsWith("\n")) {
                s = s + "\n";
            }
            // Image and video messages copy their name if present. Contact messages copy the phone
            // field of the JSON held in path, and a parse failure adds nothing. Every other
            // message copies path as text.
            if (!"msgImage".equalsIgnoreCase(message.title) && !"msgVideo".equalsIgnoreCase(message.title)) {
                if ("msgContact".equalsIgnoreCase(message.title)) {
                    try {
                        s = s + new JSONObject(message.path).getString("phone");
                    }
                    catch (Exception ex) {}
                }
                else {
                    s = s + message.path;
                }
            }
            else if (!TextUtils.isEmpty(message.name)) {
                s = s + message.name;
            }
            // Set for each selected message, whether or not it added any text.
            hasSelection = true;
        }
        // Leading and trailing whitespace, including a final newline, is trimmed before
        // formatting.
        final String text = AppUtils.formatText(s.trim(), false);
        if (hasSelection) {
            ((ClipboardManager)fragment.getActivity().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("text label", text));
            AppUtils.showToast(2131689891);
        }
        // Runs whether or not anything was copied.
        fragment.back();
    }
}
