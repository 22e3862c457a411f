/*
 * Builds clipboard text from the fragment's selected messages, copies it as plain text, shows a
 * toast, and then leaves selection mode through fragment.back(). Image and video messages add
 * their name, contact messages add the "phone" field of the JSON held in path, and any other
 * message adds its path.
 */
package com.pelbenix.messenger.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import unnamed.Message2;
import unnamed.AppUtils;

final class ComposeFragment$60 implements View.OnClickListener {
    final ComposeFragment fragment;

    ComposeFragment$60(ComposeFragment composefragment) {
        fragment = composefragment;
    }

    @Override
    public final void onClick(View view) {
        String s;
        boolean flag;
        String s1;
        s = "";
        flag = false;

        // Parts are joined one per line, so two text messages "ab" and "cd" copy as "ab\ncd".
        for(int i = 0; i < fragment.selectedMessages.size(); i++) {
            Message2 message = fragment.selectedMessages.get(i);
            // The newline is added only after non-empty text that does not already end in one, so
            // an image with an empty name adds no blank line of its own.
            if (s.length() > 0 && !s.endsWith("\n"))
                s += "\n";
            // flag becomes true as soon as any message is selected, even if that message adds no
            // text.
            flag = true;

            if("msgImage".equalsIgnoreCase(message.title) || "msgVideo".equalsIgnoreCase(message.title))
            {
                if (!TextUtils.isEmpty(message.name))
                    s += message.name;
            }
            else if ("msgContact".equalsIgnoreCase(message.title))
            {
                // A contact whose path is not valid JSON or has no "phone" key adds nothing, and
                // the loop goes on.
                try
                {
                    JSONObject jsonobject = new JSONObject(message.path);
                    String s2 = s + jsonobject.getString("phone");
                    s = s2;
                }
                catch (Exception exception1) { }
            }
            else
            {
                s += message.path;
            }
        }

        // Trimming drops leading and trailing whitespace, such as a newline left before a contact
        // that added nothing.
        s1 = s.trim();

        s1 = AppUtils.formatText(s1, false);

        // With an empty selection nothing is copied and no toast appears, but back() still runs.
        if(flag)
        {
            ClipboardManager clipboardmanager = (ClipboardManager)fragment.getActivity().getSystemService(
                    Context.CLIPBOARD_SERVICE);

            android.content.ClipData clipdata = ClipData.newPlainText("text label", s1);
            clipboardmanager.setPrimaryClip(clipdata);

            AppUtils.showToast(0x7f0f01a3);

        }

        fragment.back();

    }
}
