/*
 * Finds the user holder's nine annotated views for ButterKnife. The constructor stores each lookup
 * in the matching field, casting the text and switch fields and leaving the rest as plain View.
 * unbind nulls them once; a second call throws.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.rey.material.widget.Switch;

import unnamed.ViewFinder;

public class RVGroupDetailsAdapter$GroupSettingsUserViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind.
     */
    private RVGroupDetailsAdapter$GroupSettingsUserViewHolder target;

    @UiThread
    public RVGroupDetailsAdapter$GroupSettingsUserViewHolder_ViewBinding(RVGroupDetailsAdapter$GroupSettingsUserViewHolder target, View source) {
        this.target = target;

        target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.mute_text = ViewFinder.findRequiredViewAsType(source, R.id.mute_text, "field 'mute_text'", TextView.class);
        target.tvLink = ViewFinder.findRequiredViewAsType(source, R.id.tvLink, "field 'tvLink'", TextView.class);
        target.mute_switch = ViewFinder.findRequiredViewAsType(source, R.id.mute_switch, "field 'mute_switch'", Switch.class);
        // The row fields are plain View, so these lookups take no class argument.
        target.ln_gallery = ViewFinder.findRequiredView(source, R.id.ln_gallery, "field 'ln_gallery'");
        target.ln_link = ViewFinder.findRequiredView(source, R.id.ln_link, "field 'ln_link'");
        target.lnAddMember = ViewFinder.findRequiredView(source, R.id.ln_addMember, "field 'lnAddMember'");
        target.lnAddMemberParentView = ViewFinder.findRequiredView(source, R.id.ln_addMember_parent_view, "field 'lnAddMemberParentView'");
        target.mLayoutReportAbuse = ViewFinder.findRequiredView(source, R.id.ln_report_abuse, "field 'mLayoutReportAbuse'");
    }

    @CallSuper
    @Override
    public final void unbind() {
        RVGroupDetailsAdapter$GroupSettingsUserViewHolder target = this.target;
        // A null target means the bindings were already cleared, so the call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the check above rejects any later call.
        this.target = null;

        // Drops each view reference set in the constructor.
        target.title = null;
        target.mute_text = null;
        target.tvLink = null;
        target.mute_switch = null;
        target.ln_gallery = null;
        target.ln_link = null;
        target.lnAddMember = null;
        target.lnAddMemberParentView = null;
        target.mLayoutReportAbuse = null;
    }
}
