/*
 * Fills the fields of a sent-location row holder from a row view and can clear them again. The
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

public class FavoriteLocAdapter$Holder_right_ViewBinding implements Unbinder {
    private FavoriteLocAdapter$Holder_right target;

    @UiThread
    public FavoriteLocAdapter$Holder_right_ViewBinding(FavoriteLocAdapter$Holder_right target, View source) {
        this.target = target;

        // image, date and status are optional lookups, lnBody and lnRoot are required lookups, and
        // viewLiked comes from a plain findViewById.
        target.image = ViewFinder.findOptionalViewAsType(source, R.id.image, "field 'image'", SimpleDraweeView.class);
        target.date = ViewFinder.findOptionalViewAsType(source, R.id.date, "field 'date'", TextView.class);
        target.lnBody = ViewFinder.findRequiredViewAsType(source, R.id.lnBody, "field 'lnBody'", LinearLayout.class);
        target.lnRoot = ViewFinder.findRequiredViewAsType(source, R.id.lnRoot, "field 'lnRoot'", RelativeLayout.class);
        target.status = ViewFinder.findOptionalView(source, R.id.status, "field 'status'");
        target.viewLiked = source.findViewById(R.id.viewLiked);
    }

    @Override
    @CallSuper public final void unbind() {
        FavoriteLocAdapter$Holder_right target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.image = null;
        target.date = null;
        target.lnBody = null;
        target.lnRoot = null;
        target.status = null;
        target.viewLiked = null;
    }
}
