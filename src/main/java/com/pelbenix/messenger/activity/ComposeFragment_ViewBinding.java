/*
 * Connects a ComposeFragment to the views of its inflated layout and wires one click handler. The
 * constructor fills many fragment fields from the source view by resource id, using both optional
 * and required lookups. It also attaches a listener to the quick-conversation bottom view that
 * calls the fragment's onclickToOpen. unbind reverses this: it nulls every field the constructor
 * set, detaches that listener and drops the binding's own references. unbind may run only once per
 * binding, and a second call throws.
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

import com.dd.processbutton.iml.ActionProcessButton;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.pelbenix.messenger.util.CustomeEditView;
import com.pelbenix.messenger.view.CircleButton;
import com.pelbenix.messenger.view.CustomeLinearLayout;
import com.rey.material.widget.Button;

import unnamed.DebouncingClickListener;
import unnamed.ViewFinder;

/**
 * Implements the Unbinder contract, so the owner can release all of these bindings with a single
 * unbind call.
 */
public class ComposeFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. It is non-null from construction until unbind, which treats null as
   * already unbound.
   */
  private ComposeFragment target;

  /**
   * The raw View found for quick_conversation_bottom. It is kept separately so that unbind can
   * still remove its click listener after the fragment's field has been nulled.
   */
  private View quickConversationBottomView;

  /**
   * The target parameter is final so that the anonymous click listener below can capture the
   * fragment. Call this after the compose layout has been inflated into source.
   */
  @UiThread
  public ComposeFragment_ViewBinding(final ComposeFragment target, View source) {
    this.target = target;

    // Each string argument names the fragment field being filled; for the bottom view it also
    // names the method that a click calls.
    target.recycle_mention = ViewFinder.findOptionalViewAsType(source, R.id.recycle_mention, "field 'recycle_mention'", RecyclerView.class);
    target.ln_options = ViewFinder.findOptionalViewAsType(source, R.id.ln_options, "field 'ln_options'", LinearLayout.class);
    target.lnemoji = ViewFinder.findOptionalViewAsType(source, R.id.lnemoji, "field 'lnemoji'", CustomeLinearLayout.class);
    target.liMention = ViewFinder.findOptionalViewAsType(source, R.id.mention_body, "field 'liMention'", CustomeLinearLayout.class);
    target.c_recording_console = ViewFinder.findOptionalViewAsType(source, R.id.c_recording_console, "field 'c_recording_console'", LinearLayout.class);
    target.frame_emoji = ViewFinder.findOptionalViewAsType(source, R.id.frame_emoji, "field 'frame_emoji'", FrameLayout.class);
    target.replyPanelClose = ViewFinder.findOptionalViewAsType(source, R.id.reply_panel_close, "field 'replyPanelClose'", ImageButton.class);
    target.icon_delete = ViewFinder.findOptionalViewAsType(source, R.id.icon_delete, "field 'icon_delete'", ImageView.class);
    target.icon_copy = ViewFinder.findOptionalViewAsType(source, R.id.icon_copy, "field 'icon_copy'", ImageView.class);
    target.ic_forward_quote = ViewFinder.findOptionalViewAsType(source, R.id.ic_forward_quote, "field 'ic_forward_quote'", ImageView.class);
    target.ic_forward = ViewFinder.findOptionalViewAsType(source, R.id.ic_forward, "field 'ic_forward'", ImageView.class);
    target.icon_reply = ViewFinder.findOptionalViewAsType(source, R.id.icon_reply, "field 'icon_reply'", ImageView.class);
    target.icon_back = ViewFinder.findOptionalViewAsType(source, R.id.icon_back, "field 'icon_back'", ImageView.class);
    target.recordDot = ViewFinder.findOptionalViewAsType(source, R.id.record_dot, "field 'recordDot'", ImageView.class);
    target.icon_fav = ViewFinder.findOptionalViewAsType(source, R.id.icon_fav, "field 'icon_fav'", ImageView.class);
    target.iv_down = ViewFinder.findOptionalViewAsType(source, R.id.iv_down, "field 'iv_down'", ImageView.class);
    target.iv_send = ViewFinder.findOptionalViewAsType(source, R.id.iv_send, "field 'iv_send'", ImageView.class);
    target.ivReplyIcon = ViewFinder.findOptionalViewAsType(source, R.id.iv_reply_icon, "field 'ivReplyIcon'", ImageView.class);
    target.chatBackground = ViewFinder.findOptionalViewAsType(source, R.id.chatBackground, "field 'chatBackground'", SimpleDraweeView.class);
    target.tvReplyName = ViewFinder.findOptionalViewAsType(source, R.id.tv_reply_name, "field 'tvReplyName'", EmojiTextView.class);
    target.edt_body = ViewFinder.findOptionalViewAsType(source, R.id.edt_body, "field 'edt_body'", CustomeEditView.class);
    target.tvReplyBody = ViewFinder.findOptionalViewAsType(source, R.id.tv_reply_body, "field 'tvReplyBody'", TextView.class);
    target.tv_select_counter = ViewFinder.findOptionalViewAsType(source, R.id.tv_select_counter, "field 'tv_select_counter'", TextView.class);
    target.timerTextView = ViewFinder.findOptionalViewAsType(source, R.id.timerTextView, "field 'timerTextView'", TextView.class);
    target.slideTextView = ViewFinder.findOptionalViewAsType(source, R.id.slideToCancelTextView, "field 'slideTextView'", TextView.class);
    target.btnUnblock = ViewFinder.findOptionalViewAsType(source, R.id.btn_unblock, "field 'btnUnblock'", Button.class);
    target.btn_mute = ViewFinder.findOptionalViewAsType(source, R.id.btn_mute, "field 'btn_mute'", Button.class);
    target.btnJoin = ViewFinder.findOptionalViewAsType(source, R.id.btn_join, "field 'btnJoin'", ActionProcessButton.class);
    target.chatList = ViewFinder.findOptionalViewAsType(source, R.id.chat_list, "field 'chatList'", RecyclerView.class);
    target.ac_iv_audioSendd = ViewFinder.findOptionalViewAsType(source, R.id.ac_iv_audioSendd, "field 'ac_iv_audioSendd'", CircleButton.class);
    target.bigAudioSend = ViewFinder.findOptionalViewAsType(source, R.id.big_audio_send, "field 'bigAudioSend'", CircleButton.class);
    target.r3 = ViewFinder.findOptionalViewAsType(source, R.id.r3, "field 'r3'", RelativeLayout.class);
    // From here the lookups switch to the required variant, but optional ones recur for the
    // forward-preview views and the last two fields. The choice of lookup is therefore made per
    // field, not per block.
    target.snackbarPositionCompose = ViewFinder.findRequiredViewAsType(source, R.id.snackbar_position_compose, "field 'snackbarPositionCompose'", RelativeLayout.class);
    target.iv_customeKey = ViewFinder.findRequiredViewAsType(source, R.id.iv_customeKey, "field 'iv_customeKey'", ImageView.class);
    target.ln_typingConsole = ViewFinder.findRequiredViewAsType(source, R.id.ln_typingConsole, "field 'ln_typingConsole'", LinearLayout.class);
    // This lookup has no type argument, so mlayoutStickerPopup is filled with a plain View and no
    // cast is applied.
    target.mlayoutStickerPopup = ViewFinder.findRequiredView(source, R.id.layout_sticker_popup, "field 'mlayoutStickerPopup'");
    target.mRecyclerStickerPopup = ViewFinder.findRequiredViewAsType(source, R.id.recycler_sticker_popup, "field 'mRecyclerStickerPopup'", RecyclerView.class);
    target.mImgArrowDownStickerPopup = ViewFinder.findRequiredViewAsType(source, R.id.img_arrow_down_sticker_popup, "field 'mImgArrowDownStickerPopup'", ImageView.class);
    target.ivEmoji = ViewFinder.findRequiredViewAsType(source, R.id.iv_emoji, "field 'ivEmoji'", ImageView.class);
    target.ivAttach = ViewFinder.findRequiredViewAsType(source, R.id.iv_attach, "field 'ivAttach'", ImageView.class);
    target.ivEditDone = ViewFinder.findRequiredViewAsType(source, R.id.iv_edit_done, "field 'ivEditDone'", CircleButton.class);
    target.frm_iv_sendd = ViewFinder.findRequiredViewAsType(source, R.id.frm_iv_sendd, "field 'frm_iv_sendd'", FrameLayout.class);
    target.rlEditMsgLayout = ViewFinder.findRequiredViewAsType(source, R.id.rl_edit_msg_layout, "field 'rlEditMsgLayout'", RelativeLayout.class);
    target.ibCancelEdit = ViewFinder.findRequiredViewAsType(source, R.id.ib_cancel_edit, "field 'ibCancelEdit'", ImageButton.class);
    target.tvEdit = ViewFinder.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.dateDivider = ViewFinder.findOptionalViewAsType(source, R.id.date_divider, "field 'dateDivider'", TextView.class);
    target.sdvForwardAvatar = ViewFinder.findOptionalViewAsType(source, R.id.sdv_forward_avatar, "field 'sdvForwardAvatar'", SimpleDraweeView.class);
    target.imgForawrdIcon = ViewFinder.findOptionalViewAsType(source, R.id.img_forawrd_icon, "field 'imgForawrdIcon'", ImageView.class);
    target.etvForwardTextTop = ViewFinder.findOptionalViewAsType(source, R.id.etv_forward_text_top, "field 'etvForwardTextTop'", EmojiTextView.class);
    target.etvForwardTextBottom = ViewFinder.findOptionalViewAsType(source, R.id.etv_forward_text_bottom, "field 'etvForwardTextBottom'", EmojiTextView.class);
    target.imbForwardIconClose = ViewFinder.findOptionalViewAsType(source, R.id.imb_forward_icon_close, "field 'imbForwardIconClose'", ImageButton.class);
    target.RVquickConversation = ViewFinder.findRequiredViewAsType(source, R.id.quick_conversation_chat_list, "field 'RVquickConversation'", RecyclerView.class);
    target.conversationFrame = ViewFinder.findRequiredViewAsType(source, R.id.conversation_frame, "field 'conversationFrame'", RelativeLayout.class);
    // This view serves both a field and a click handler. It is found once as a plain View and then
    // cast, rather than fetched with the typed lookup used elsewhere, and the description names
    // both uses.
    View view = ViewFinder.findRequiredView(source, R.id.quick_conversation_bottom, "field 'quickConversationBottom' and method 'onclickToOpen'");
    // The cast result goes to the fragment field. The uncast view is the one that receives the
    // listener and is remembered below.
    target.quickConversationBottom = ViewFinder.castView(view, R.id.quick_conversation_bottom, "field 'quickConversationBottom'", FrameLayout.class);
    quickConversationBottomView = view;
    // The anonymous listener holds a reference to the fragment through the captured target, so
    // unbind has to detach it.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        // Each click the listener passes on is forwarded to the fragment with no arguments; the
        // clicked view itself is not handed over.
        target.onclickToOpen();
      }
    });
    target.shadowFrame = ViewFinder.findRequiredViewAsType(source, R.id.shadow_frame, "field 'shadowFrame'", FrameLayout.class);
    target.quickConversationArrow = ViewFinder.findRequiredViewAsType(source, R.id.quick_conversation_arrow, "field 'quickConversationArrow'", ImageView.class);
    target.mRevealItem = ViewFinder.findOptionalViewAsType(source, R.id.reveal_items, "field 'mRevealItem'", LinearLayout.class);
    target.iv_down_unread = ViewFinder.findOptionalViewAsType(source, R.id.iv_down_unread, "field 'iv_down_unread'", TextView.class);
  }

  /**
   * Releases everything the constructor bound. After this call the binding cannot be used again.
   */
  @Override
  @CallSuper
  public final void unbind() {
    ComposeFragment target = this.target;
    // Target is null only after a previous unbind, so repeating the call throws instead of
    // silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else; this null is what the check above looks for on any later call.
    this.target = null;

    // Every field set in the constructor is nulled here, whether its lookup was optional or
    // required. Any field added to the constructor needs a matching line in this list.
    target.recycle_mention = null;
    target.ln_options = null;
    target.lnemoji = null;
    target.liMention = null;
    target.c_recording_console = null;
    target.frame_emoji = null;
    target.replyPanelClose = null;
    target.icon_delete = null;
    target.icon_copy = null;
    target.ic_forward_quote = null;
    target.ic_forward = null;
    target.icon_reply = null;
    target.icon_back = null;
    target.recordDot = null;
    target.icon_fav = null;
    target.iv_down = null;
    target.iv_send = null;
    target.ivReplyIcon = null;
    target.chatBackground = null;
    target.tvReplyName = null;
    target.edt_body = null;
    target.tvReplyBody = null;
    target.tv_select_counter = null;
    target.timerTextView = null;
    target.slideTextView = null;
    target.btnUnblock = null;
    target.btn_mute = null;
    target.btnJoin = null;
    target.chatList = null;
    target.ac_iv_audioSendd = null;
    target.bigAudioSend = null;
    target.r3 = null;
    target.snackbarPositionCompose = null;
    target.iv_customeKey = null;
    target.ln_typingConsole = null;
    target.mlayoutStickerPopup = null;
    target.mRecyclerStickerPopup = null;
    target.mImgArrowDownStickerPopup = null;
    target.ivEmoji = null;
    target.ivAttach = null;
    target.ivEditDone = null;
    target.frm_iv_sendd = null;
    target.rlEditMsgLayout = null;
    target.ibCancelEdit = null;
    target.tvEdit = null;
    target.dateDivider = null;
    target.sdvForwardAvatar = null;
    target.imgForawrdIcon = null;
    target.etvForwardTextTop = null;
    target.etvForwardTextBottom = null;
    target.imbForwardIconClose = null;
    target.RVquickConversation = null;
    target.conversationFrame = null;
    target.quickConversationBottom = null;
    target.shadowFrame = null;
    target.quickConversationArrow = null;
    target.mRevealItem = null;
    target.iv_down_unread = null;

    // Removing the listener breaks the view's link to the fragment through the captured target. It
    // must use the saved view, because the fragment's quickConversationBottom field was already
    // nulled above.
    quickConversationBottomView.setOnClickListener(null);
    // Dropping the saved view leaves the binding holding no views and no fragment.
    quickConversationBottomView = null;
  }
}
