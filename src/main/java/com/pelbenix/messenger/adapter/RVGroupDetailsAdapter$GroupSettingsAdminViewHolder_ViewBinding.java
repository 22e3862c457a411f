/*
 * Finds the admin holder's views for ButterKnife. The constructor looks up each annotated id in
 * the item view and stores it in the matching holder field, cast to the field's type. unbind
 * clears all of those fields and can succeed only once, because it drops the holder reference as
 * its first step.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.rey.material.widget.Switch;

import unnamed.ViewFinder;

public class RVGroupDetailsAdapter$GroupSettingsAdminViewHolder_ViewBinding implements Unbinder {
    /**
     * Holds the bound holder from construction until unbind; null afterwards.
     */
    private RVGroupDetailsAdapter$GroupSettingsAdminViewHolder target;

    @UiThread
    public RVGroupDetailsAdapter$GroupSettingsAdminViewHolder_ViewBinding(RVGroupDetailsAdapter$GroupSettingsAdminViewHolder target, View source) {
        this.target = target;

        // Each lookup takes the item view, the id, a text naming the field, and the expected
        // class.
        target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.mute_text = ViewFinder.findRequiredViewAsType(source, R.id.mute_text, "field 'mute_text'", TextView.class);
        target.tvLink = ViewFinder.findRequiredViewAsType(source, R.id.tvLink, "field 'tvLink'", TextView.class);
        target.add_member_text = ViewFinder.findRequiredViewAsType(source, R.id.add_member_text, "field 'add_member_text'", TextView.class);
        target.mute_switch = ViewFinder.findRequiredViewAsType(source, R.id.mute_switch, "field 'mute_switch'", Switch.class);
        // Fields declared as plain View use findRequiredView, with no class argument or cast.
        target.ln_addMember = ViewFinder.findRequiredView(source, R.id.ln_addMember, "field 'ln_addMember'");
        target.mLayoutReportAbuse = ViewFinder.findRequiredView(source, R.id.ln_report_abuse, "field 'mLayoutReportAbuse'");
        target.add_member_button = ViewFinder.findRequiredViewAsType(source, R.id.add_member_button, "field 'add_member_button'", ImageView.class);
        target.ln_gallery = ViewFinder.findRequiredViewAsType(source, R.id.ln_gallery, "field 'ln_gallery'", LinearLayout.class);
        target.ln_link = ViewFinder.findRequiredViewAsType(source, R.id.ln_link, "field 'ln_link'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public final void unbind() {
        RVGroupDetailsAdapter$GroupSettingsAdminViewHolder target = this.target;
        // A null target means unbind already ran, so a second call throws instead of repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind fails at the check above.
        this.target = null;

        // Nulling each field drops the holder's references to the item's views.
        target.title = null;
        target.mute_text = null;
        target.tvLink = null;
        target.add_member_text = null;
        target.mute_switch = null;
        target.ln_addMember = null;
        target.mLayoutReportAbuse = null;
        target.add_member_button = null;
        target.ln_gallery = null;
        target.ln_link = null;
    }
}
