/*
 * Binds and releases the view fields of a member row holder. The constructor finds each required
 * view by id under the row's root view and assigns it to the matching holder field. unbind nulls
 * those fields again, so the holder stops referencing the views. Each binding can be unbound once;
 * a second call throws.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class RVMembersCardAdapter$memberViewHolder_ViewBinding implements Unbinder {
    private RVMembersCardAdapter$memberViewHolder target;

    @UiThread
    public RVMembersCardAdapter$memberViewHolder_ViewBinding(RVMembersCardAdapter$memberViewHolder target, View source) {
        // Kept so unbind can reach the holder; a null value marks this binding as already cleared.
        this.target = target;

        target.tvName = ViewFinder.findRequiredView(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvLastSeen = ViewFinder.findRequiredView(source, R.id.tvLastSeen, "field 'tvLastSeen'", TextView.class);
        target.tv_manage_member = ViewFinder.findRequiredView(source, R.id.tv_manage_member, "field 'tv_manage_member'", TextView.class);
        target.rel_item = ViewFinder.findRequiredView(source, R.id.rel_item, "field 'rel_item'", RelativeLayout.class);
        target.rivAvatar = ViewFinder.findRequiredView(source, R.id.rivAvatar, "field 'rivAvatar'", SimpleDraweeView.class);
        target.iv_manage_member = ViewFinder.findRequiredView(source, R.id.iv_manage_member, "field 'iv_manage_member'", ImageView.class);
    }

    @Override
    @CallSuper
    public final void unbind() {
        RVMembersCardAdapter$memberViewHolder target = this.target;
        // A repeated unbind finds target null and throws IllegalStateException, so callers must
        // unbind exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // The reference is cleared before the fields, so the binding counts as released even
            // while the fields are being nulled.
            this.target = null;
            target.tvName = null;
            target.tvLastSeen = null;
            target.tv_manage_member = null;
            target.rel_item = null;
            target.rivAvatar = null;
            target.iv_manage_member = null;
        }
    }
}
