/*
 * Binding class for the quick conversation row: each of the three views is looked up by id, and
 * unbind clears them once, throwing if it is called again.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;

import unnamed.ViewFinder;

public class QuickConversationAdapter$ViewHolder_ViewBinding implements Unbinder {
  private QuickConversationAdapter$ViewHolder holder;

  @UiThread
  public QuickConversationAdapter$ViewHolder_ViewBinding(QuickConversationAdapter$ViewHolder holder, View view) {
    this.holder = holder;
    // These lookups are optional, unlike those of the music row, which matches the @Nullable
    // holder fields.
    holder.ivAvatar = ViewFinder.findOptionalViewAsType(view, 2131297407, "field 'ivAvatar'", SimpleDraweeView.class);
    holder.tvBadge = ViewFinder.findOptionalViewAsType(view, 2131297411, "field 'tvBadge'", TextView.class);
    holder.tvName = ViewFinder.findOptionalViewAsType(view, 2131297414, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    // Like the music binding, a second call finds holder null and throws.
    QuickConversationAdapter$ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.holder = null;
      holder.ivAvatar = null;
      holder.tvBadge = null;
      holder.tvName = null;
    }
  }
}
