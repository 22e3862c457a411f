/*
 * Binds the views of a call screen's layout to the view fields of a SipCallActivity, and later
 * releases them through the butterknife Unbinder contract. The constructor looks up each view in
 * the given source view by its resource id and stores it in the matching activity field. The
 * instance keeps the activity in its own field until unbind runs. unbind sets each of those same
 * fields back to null, and it may succeed only once.
 */
package com.pelbenix.messenger.Call.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class SipCallActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields were filled in. It is non-null from construction until the
   * first unbind, and unbind uses it as its "already cleared" flag.
   */
  private SipCallActivity target;

  @UiThread
  public SipCallActivity_ViewBinding(SipCallActivity target, View source) {
    this.target = target;

    // Each lookup passes the resource id, a text naming the activity field it fills, and the
    // expected view class, so the result can be assigned straight to a field of that type.
    target.speaker_linearLayout = ViewFinder.findRequiredView(source, R.id.speaker_linearLayout, "field 'speaker_linearLayout'", LinearLayout.class);
    target.microphone_linearLayout = ViewFinder.findRequiredView(source, R.id.microphone_linearLayout, "field 'microphone_linearLayout'", LinearLayout.class);
    target.iv_microphone = ViewFinder.findRequiredView(source, R.id.iv_microphone, "field 'iv_microphone'", ImageView.class);
    target.speaker = ViewFinder.findRequiredView(source, R.id.speaker, "field 'speaker'", ImageView.class);
    target.frm_video = ViewFinder.findRequiredView(source, R.id.frm_video, "field 'frm_video'", FrameLayout.class);
    target.drawerview_background = ViewFinder.findRequiredView(source, R.id.drawerview_background, "field 'drawerview_background'", SimpleDraweeView.class);
    target.fragmentContainer0 = ViewFinder.findRequiredView(source, R.id.fragmentContainer0, "field 'fragmentContainer0'", LinearLayout.class);
    target.video_in_progress = ViewFinder.findRequiredView(source, R.id.video_in_progress, "field 'video_in_progress'", ProgressBar.class);
    target.video = ViewFinder.findRequiredView(source, R.id.video, "field 'video'", ImageView.class);
    target.accept_call_button = ViewFinder.findRequiredView(source, R.id.accept_call_button, "field 'accept_call_button'", LinearLayout.class);
    target.deny_call_button = ViewFinder.findRequiredView(source, R.id.deny_call_button, "field 'deny_call_button'", LinearLayout.class);
    target.layout_dialpad = ViewFinder.findRequiredView(source, R.id.layout_dialpad, "field 'layout_dialpad'", LinearLayout.class);
    target.caller_avatar = ViewFinder.findRequiredView(source, R.id.caller_avatar, "field 'caller_avatar'", SimpleDraweeView.class);
    target.caller_name = ViewFinder.findRequiredView(source, R.id.caller_name, "field 'caller_name'", TextView.class);
    target.caller_number = ViewFinder.findRequiredView(source, R.id.caller_number, "field 'caller_number'", TextView.class);
    target.call_status = ViewFinder.findRequiredView(source, R.id.call_status, "field 'call_status'", TextView.class);
    target.call_timer = ViewFinder.findRequiredView(source, R.id.call_timer, "field 'call_timer'", TextView.class);
    target.video_in_progress2 = ViewFinder.findRequiredView(source, R.id.video_in_progress2, "field 'video_in_progress2'", ProgressBar.class);
    target.video2 = ViewFinder.findRequiredView(source, R.id.video2, "field 'video2'", ImageView.class);
    target.speaker2 = ViewFinder.findRequiredView(source, R.id.speaker2, "field 'speaker2'", ImageView.class);
    target.mute = ViewFinder.findRequiredView(source, R.id.mute, "field 'mute'", ImageView.class);
    target.change_cam = ViewFinder.findRequiredView(source, R.id.change_cam, "field 'change_cam'", ImageView.class);
    target.ln_btn_hangup2 = ViewFinder.findRequiredView(source, R.id.ln_btn_hangup2, "field 'ln_btn_hangup2'", LinearLayout.class);
    target.tv_caller_name2 = ViewFinder.findRequiredView(source, R.id.tv_caller_name2, "field 'tv_caller_name2'", TextView.class);
    target.tv_call_timer2 = ViewFinder.findRequiredView(source, R.id.tv_call_timer2, "field 'tv_call_timer2'", TextView.class);
    target.frame_audio = ViewFinder.findRequiredView(source, R.id.frame_audio, "field 'frame_audio'", FrameLayout.class);
    target.ln_btn_dialpad = ViewFinder.findRequiredView(source, R.id.ln_btn_dialpad, "field 'ln_btn_dialpad'", LinearLayout.class);
  }

  /**
   * Releases the view references so the activity no longer points at its views after unbinding.
   */
  @Override
  @CallSuper
  public final void unbind() {
    // Reads the field into a local so the null check and the clearing below act on one value.
    SipCallActivity target = this.target;
    // A second call finds null here and throws, so each binding instance can be unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, which marks this binding as spent
    // even while the nulling below is still running.
    this.target = null;

    // Nulls the same 27 fields that the constructor assigned, in the same order. A field bound
    // above but left out here would keep its view reachable from the activity.
    target.speaker_linearLayout = null;
    target.microphone_linearLayout = null;
    target.iv_microphone = null;
    target.speaker = null;
    target.frm_video = null;
    target.drawerview_background = null;
    target.fragmentContainer0 = null;
    target.video_in_progress = null;
    target.video = null;
    target.accept_call_button = null;
    target.deny_call_button = null;
    target.layout_dialpad = null;
    target.caller_avatar = null;
    target.caller_name = null;
    target.caller_number = null;
    target.call_status = null;
    target.call_timer = null;
    target.video_in_progress2 = null;
    target.video2 = null;
    target.speaker2 = null;
    target.mute = null;
    target.change_cam = null;
    target.ln_btn_hangup2 = null;
    target.tv_caller_name2 = null;
    target.tv_call_timer2 = null;
    target.frame_audio = null;
    target.ln_btn_dialpad = null;
  }
}
