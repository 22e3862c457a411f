/*
 * Connects a GroupDetailFragment to the views of its inflated layout and later lets go of them.
 * The constructor looks up twelve views in the given source view by resource id and stores each
 * one in the matching fragment field. unbind reverses this by clearing the same twelve fields. The
 * binding keeps the fragment in target between the two calls, and that field also records whether
 * unbind has run, so construction must come first and unbind may run only once.
 */
package com.pelbenix.messenger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.view.HeaderView;

import unnamed.ViewFinder;

public class GroupDetailFragment_ViewBinding implements Unbinder {
    /**
     * Fragment whose fields are filled; it becomes null once unbind has run, which is how a
     * repeated unbind is detected.
     */
    private GroupDetailFragment target;

    @UiThread
    public GroupDetailFragment_ViewBinding(GroupDetailFragment target, View source) {
        // Stored first so that unbind can later clear exactly this fragment's fields.
        this.target = target;
        // Each lookup takes the source view, a layout id, a text naming the target field and the
        // expected view class; the result goes straight into the fragment field with that name.
        target.toolbarHeaderView = ViewFinder.findView(source, 2131297690, "field 'toolbarHeaderView'", HeaderView.class);
        target.floatHeaderView = ViewFinder.findView(source, 2131296805, "field 'floatHeaderView'", HeaderView.class);
        target.avatar_background = ViewFinder.findView(source, 2131297431, "field 'avatar_background'", RelativeLayout.class);
        target.recyclerView = ViewFinder.findView(source, 2131297518, "field 'recyclerView'", RecyclerView.class);
        target.recyclerViewMember = ViewFinder.findView(source, 2131297506, "field 'recyclerViewMember'", RecyclerView.class);
        target.ivAvatar = ViewFinder.findView(source, 2131296374, "field 'ivAvatar'", SimpleDraweeView.class);
        target.collapsingToolbar = ViewFinder.findView(source, 2131296620, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.fab = ViewFinder.findView(source, 2131296778, "field 'fab'", FloatingActionButton.class);
        target.avatarProgress = ViewFinder.findView(source, 2131296476, "field 'avatarProgress'", ProgressBar.class);
        target.progressBarMember = ViewFinder.findView(source, 2131297384, "field 'progressBarMember'", ProgressBar.class);
        target.btn_more = ViewFinder.findView(source, 2131296530, "field 'btn_more'", Button.class);
        target.appBarLayout = ViewFinder.findView(source, 2131296441, "field 'appBarLayout'", AppBarLayout.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        GroupDetailFragment groupDetailFragment = this.target;
        // A second unbind finds target already null and fails here instead of clearing the fields
        // again.
        if (groupDetailFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding no longer holds the fragment and any later
        // unbind reaches the exception above.
        this.target = null;
        // Nulling each bound field drops the fragment's references into the view tree; this list
        // mirrors the twelve fields set in the constructor, so a field added there must be cleared
        // here too.
        groupDetailFragment.toolbarHeaderView = null;
        groupDetailFragment.floatHeaderView = null;
        groupDetailFragment.avatar_background = null;
        groupDetailFragment.recyclerView = null;
        groupDetailFragment.recyclerViewMember = null;
        groupDetailFragment.ivAvatar = null;
        groupDetailFragment.collapsingToolbar = null;
        groupDetailFragment.fab = null;
        groupDetailFragment.avatarProgress = null;
        groupDetailFragment.progressBarMember = null;
        groupDetailFragment.btn_more = null;
        groupDetailFragment.appBarLayout = null;
    }
}
