/*
 * Handles a click on the link text in a left-side text row. It first treats the link as a plan
 * purchase and calls MsgServiceAdapter.m_buyPlan with two parts cut from the view's tag. If that
 * throws for any reason, it falls back to opening the address found between quotes in the message
 * path with an ACTION_VIEW intent.
 */
package com.pelbenix.messenger.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.Message2;

final class MsgServiceAdapter$9
        implements
        View.OnClickListener
{
    final MsgServiceAdapter adapter;
    final MsgServiceAdapter$conversation_row_text_left holder;
    final Message2 linkInfo;
    
    MsgServiceAdapter$9(
            final MsgServiceAdapter adapter,
            final MsgServiceAdapter$conversation_row_text_left holder,
            final Message2 linkInfo)
    {
        super();
        this.adapter = adapter;
        this.holder = holder;
        this.linkInfo = linkInfo;
    }
    
    @Override
    public final void onClick(final View view) {
        try {
            // The tag is cut at the first ">" and then split on "/". Part 2 is the first argument,
            // and part 3 with single quotes removed is the second. For example, "a/b/p1/'42'>x"
            // gives "p1" and "42". Fewer than four parts throws and reaches the fallback, as does
            // any exception thrown inside m_buyPlan.
            this.adapter.m_buyPlan(String.valueOf(this.holder.linkTextView.getTag()).split(">")[0].split("/")[2], String.valueOf(this.holder.linkTextView.getTag()).split(">")[0].split("/")[3].replace("'", ""), this.linkInfo.path.contains("gapRefund"));
            return;
        }
        catch (Exception ex) {
            // Not a plan link: open the quoted address in a browser
            try {
                // Takes the text after the first double quote. For example, the path href="abc"
                // yields abc. A path with no quote throws and ends the click silently.
                final String s = this.linkInfo.path.split("\"")[1].replace("\"", "");
                final String s2 = !s.contains("http://") && !s.contains("https://") ? "http://" + s : s;
                // The address is percent-decoded before parsing. A failure to start the activity
                // is also caught below.
                this.adapter.fragment.getActivity().startActivity(new Intent("android.intent.action.VIEW").setData(Uri.parse(Uri.decode(s2))));
                return;
            }
            catch (Exception ex2) {
                return;
            }
        }
    }
}
