/*
 * Fills the fields of a received-location row holder from a row view and can clear them again. The
 * Unbinder contract allows exactly one unbind after binding.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ViewFinder;

public class FavoriteLocAdapter$Holder_left_ViewBinding implements Unbinder {
    private FavoriteLocAdapter$Holder_left target;

    @UiThread
    public FavoriteLocAdapter$Holder_left_ViewBinding(FavoriteLocAdapter$Holder_left target, View source) {
        this.target = target;

        // image and date are optional lookups, lnBody, lnRoot and name are required lookups, and
        // viewLiked comes from a plain findViewById, so it may be null.
        target.image = ViewFinder.findOptionalViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
        target.date = ViewFinder.findOptionalViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.lnBody = ViewFinder.findRequiredViewAsType(source, R.id.lnBody, "field 'lnBody'", LinearLayout.class);
        target.lnRoot = ViewFinder.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", RelativeLayout.class);
        target.viewLiked = source.findViewById(R.id.viewLiked);
        // R.id.senderName fills the field called name.
        target.name = ViewFinder.findRequiredViewAsType(source, R.id.senderName, "field 'name'", TextView.class);
    }

    @Override
    @CallSuper public final void unbind() {
        FavoriteLocAdapter$Holder_left target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means any later unbind hits the check above.
        this.target = null;

        target.image = null;
        target.date = null;
        target.lnBody = null;
        target.lnRoot = null;
        target.viewLiked = null;
        target.name = null;
    }
}
