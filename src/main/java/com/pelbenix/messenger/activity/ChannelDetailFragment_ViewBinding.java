/*
 * Connects a ChannelDetailFragment to the views of its inflated layout, and later releases them.
 * The constructor looks up ten views in the source view by resource id and stores each one in a
 * field of the fragment. unbind then sets those same fields back to null. unbind may run only once
 * per binding.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.view.HeaderView;

import unnamed.ViewFinder;

public class ChannelDetailFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. It is set by the constructor and cleared by unbind,
   * which uses its null state to detect a repeated call.
   */
  private ChannelDetailFragment target;

  /**
   * Runs once the fragment's layout has been inflated into source, since every lookup searches
   * source by resource id.
   */
  @UiThread
  public ChannelDetailFragment_ViewBinding(ChannelDetailFragment target, View source) {
    this.target = target;

    // Each string argument names the fragment field that the lookup fills.
    target.avatar_background = ViewFinder.findRequiredViewAsType(source, R.id.avatar_background, "field 'avatar_background'", RelativeLayout.class);
    target.ivAvatar = ViewFinder.findRequiredViewAsType(source, R.id.ivAvatar, "field 'ivAvatar'", SimpleDraweeView.class);
    target.toolbar = ViewFinder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.collapsingToolbar = ViewFinder.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.toolbarHeaderView = ViewFinder.findRequiredViewAsType(source, R.id.toolbar_header_view, "field 'toolbarHeaderView'", HeaderView.class);
    target.floatHeaderView = ViewFinder.findRequiredViewAsType(source, R.id.float_header_view, "field 'floatHeaderView'", HeaderView.class);
    target.appBarLayout = ViewFinder.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.profile_nested_scroll_view, "field 'recyclerView'", RecyclerView.class);
    target.fab = ViewFinder.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.avatarProgress = ViewFinder.findRequiredViewAsType(source, R.id.avatar_progress, "field 'avatarProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public final void unbind() {
    ChannelDetailFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field leaves the fragment holding no references to the bound views after
    // unbinding.
    target.avatar_background = null;
    target.ivAvatar = null;
    target.toolbar = null;
    target.collapsingToolbar = null;
    target.toolbarHeaderView = null;
    target.floatHeaderView = null;
    target.appBarLayout = null;
    target.recyclerView = null;
    target.fab = null;
    target.avatarProgress = null;
  }
}
