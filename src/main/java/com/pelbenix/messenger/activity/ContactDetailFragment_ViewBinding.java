/*
 * Binds a ContactDetailFragment's toolbar, header, list, avatar and floating-button fields to
 * child views of its layout by resource id, and unbind() nulls them all again. Every lookup here
 * uses the optional variant, and no listeners are attached, so unbind() has nothing to detach.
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

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.view.HeaderView;

import unnamed.ViewFinder;

public class ContactDetailFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind(); a null value marks the bindings as already
     * cleared.
     */
    private ContactDetailFragment target;

    @UiThread
    public ContactDetailFragment_ViewBinding(final ContactDetailFragment fragment, View view) {
        this.target = fragment;
        // All eleven fields use findOptionalViewAsType; the quoted text names the field being
        // bound, for the helper's messages.
        fragment.mRecyclerView = ViewFinder.findOptionalViewAsType(view, 2131297240, "field \'mRecyclerView\'", RecyclerView.class);
        fragment.iv_reveal_avatar = ViewFinder.findOptionalViewAsType(view, 2131296906, "field \'iv_reveal_avatar\'", SimpleDraweeView.class);
        fragment.fab = ViewFinder.findOptionalViewAsType(view, 2131296771, "field \'fab\'", FloatingActionButton.class);
        fragment.fab_btn_gallery = ViewFinder.findOptionalViewAsType(view, 2131296770, "field \'fab_btn_gallery\'", FloatingActionButton.class);
        fragment.fab_btn_voice_call = ViewFinder.findOptionalViewAsType(view, 2131296773, "field \'fab_btn_voice_call\'", FloatingActionButton.class);
        fragment.fab_btn_video_call = ViewFinder.findOptionalViewAsType(view, 2131296772, "field \'fab_btn_video_call\'", FloatingActionButton.class);
        fragment.toolbar = ViewFinder.findOptionalViewAsType(view, 2131297688, "field \'toolbar\'", Toolbar.class);
        fragment.toolbarHeaderView = ViewFinder.findOptionalViewAsType(view, 2131297690, "field \'toolbarHeaderView\'", HeaderView.class);
        fragment.floatHeaderView = ViewFinder.findOptionalViewAsType(view, 2131296805, "field \'floatHeaderView\'", HeaderView.class);
        fragment.collapsingToolbar = ViewFinder.findOptionalViewAsType(view, 2131296620, "field \'collapsingToolbar\'", CollapsingToolbarLayout.class);
        fragment.appBarLayout = ViewFinder.findOptionalViewAsType(view, 2131296441, "field \'appBarLayout\'", AppBarLayout.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        ContactDetailFragment fragment = this.target;
        // Calling unbind() a second time reaches this branch and throws IllegalStateException.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Clearing target first makes any later unbind() call fail fast; every field set in
            // the constructor is then reset to null, so the fragment drops its view references.
            this.target = null;
            fragment.mRecyclerView = null;
            fragment.iv_reveal_avatar = null;
            fragment.fab = null;
            fragment.fab_btn_gallery = null;
            fragment.fab_btn_voice_call = null;
            fragment.fab_btn_video_call = null;
            fragment.toolbar = null;
            fragment.toolbarHeaderView = null;
            fragment.floatHeaderView = null;
            fragment.collapsingToolbar = null;
            fragment.appBarLayout = null;
        }
    }
}
