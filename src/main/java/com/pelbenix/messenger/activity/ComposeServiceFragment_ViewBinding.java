/*
 * Wires a ComposeServiceFragment's view fields to child views of its inflated layout, each looked
 * up by resource id, and installs the click listener on the quick-conversation bottom view. Most
 * fields use the required lookup, and four use the optional one. unbind() reverses this exactly
 * once: it nulls every field it set and detaches the listener, so the views no longer reach the
 * fragment.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import unnamed.ViewFinder;

public class ComposeServiceFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind(); null means the bindings are already gone,
     * which unbind() treats as an error.
     */
    private ComposeServiceFragment target;
    /**
     * Kept apart from the fragment's typed field so that unbind() can still reach the view to
     * remove its click listener.
     */
    private View quickConversationBottomView;

    @UiThread
    public ComposeServiceFragment_ViewBinding(final ComposeServiceFragment fragment, View view) {
        this.target = fragment;
        // Each call looks up a child of view by id and types it as the given class; the quoted
        // text names the field for the helper's messages.
        fragment.ln_options = ViewFinder.findRequiredViewAsType(view, 2131296562, "field \'ln_options\'", LinearLayout.class);
        fragment.replyPanelClose = ViewFinder.findRequiredViewAsType(view, 2131297439, "field \'replyPanelClose\'", ImageButton.class);
        fragment.icon_delete = ViewFinder.findRequiredViewAsType(view, 2131296873, "field \'icon_delete\'", ImageView.class);
        fragment.icon_copy = ViewFinder.findRequiredViewAsType(view, 2131296871, "field \'icon_copy\'", ImageView.class);
        fragment.ic_forward = ViewFinder.findRequiredViewAsType(view, 2131296866, "field \'ic_forward\'", ImageView.class);
        fragment.ic_forward_quote = ViewFinder.findRequiredViewAsType(view, 2131296867, "field \'ic_forward_quote\'", ImageView.class);
        fragment.icon_reply = ViewFinder.findRequiredViewAsType(view, 2131296882, "field \'icon_reply\'", ImageView.class);
        fragment.icon_back = ViewFinder.findRequiredViewAsType(view, 2131296870, "field \'icon_back\'", ImageView.class);
        fragment.icon_fav = ViewFinder.findRequiredViewAsType(view, 2131296876, "field \'icon_fav\'", ImageView.class);
        fragment.iv_down = ViewFinder.findRequiredViewAsType(view, 2131297006, "field \'iv_down\'", ImageView.class);
        fragment.ivReplyIcon = ViewFinder.findRequiredViewAsType(view, 2131297440, "field \'ivReplyIcon\'", ImageView.class);
        fragment.mDraweeViewBackground = ViewFinder.findRequiredViewAsType(view, 2131296698, "field \'mDraweeViewBackground\'", SimpleDraweeView.class);
        fragment.tvReplyName = ViewFinder.findRequiredViewAsType(view, 2131297441, "field \'tvReplyName\'", EmojiTextView.class);
        fragment.tvReplyBody = ViewFinder.findRequiredViewAsType(view, 2131297438, "field \'tvReplyBody\'", TextView.class);
        fragment.tv_select_counter = ViewFinder.findRequiredViewAsType(view, 2131296872, "field \'tv_select_counter\'", TextView.class);
        fragment.chatList = ViewFinder.findRequiredViewAsType(view, 2131296365, "field \'chatList\'", RecyclerView.class);
        // These two, plus shadowFrame and quickConversationArrow below, go through
        // findOptionalViewAsType instead of the required variant.
        fragment.RVquickConversation = ViewFinder.findOptionalViewAsType(view, 2131296313, "field \'RVquickConversation\'", RecyclerView.class);
        fragment.conversationFrame = ViewFinder.findOptionalViewAsType(view, 2131296263, "field \'conversationFrame\'", RelativeLayout.class);
        // The bottom view is fetched once, untyped, because it is both a field and a click target;
        // its description names both, and castView then types it as a FrameLayout.
        View bottomView = ViewFinder.findRequiredView(view, 2131297395, "field \'quickConversationBottom\' and method \'onclickToOpen\'");
        fragment.quickConversationBottom = ViewFinder.castView(bottomView, 2131297395, "field \'quickConversationBottom\'", FrameLayout.class);
        this.quickConversationBottomView = bottomView;
        // The listener keeps references to this binding and to the fragment until unbind() clears
        // it.
        bottomView.setOnClickListener(new ComposeServiceFragment_ViewBinding$1(this, fragment));
        fragment.shadowFrame = ViewFinder.findOptionalViewAsType(view, 2131297555, "field \'shadowFrame\'", FrameLayout.class);
        fragment.quickConversationArrow = ViewFinder.findOptionalViewAsType(view, 2131297394, "field \'quickConversationArrow\'", ImageView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        ComposeServiceFragment fragment = this.target;
        // A second unbind() finds target already null and throws IllegalStateException rather than
        // clearing twice.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            fragment.ln_options = null;
            fragment.replyPanelClose = null;
            fragment.icon_delete = null;
            fragment.icon_copy = null;
            fragment.ic_forward = null;
            fragment.ic_forward_quote = null;
            fragment.icon_reply = null;
            fragment.icon_back = null;
            fragment.icon_fav = null;
            fragment.iv_down = null;
            fragment.ivReplyIcon = null;
            fragment.mDraweeViewBackground = null;
            fragment.tvReplyName = null;
            fragment.tvReplyBody = null;
            fragment.tv_select_counter = null;
            fragment.chatList = null;
            fragment.RVquickConversation = null;
            fragment.conversationFrame = null;
            fragment.quickConversationBottom = null;
            fragment.shadowFrame = null;
            fragment.quickConversationArrow = null;
            // Detaching the listener removes its hold on the fragment; this uses the stored view,
            // because fragment.quickConversationBottom was nulled just above.
            this.quickConversationBottomView.setOnClickListener(null);
            this.quickConversationBottomView = null;
        }
    }
}
