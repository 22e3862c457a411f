/*
 * Finds every annotated view of the owner holder for ButterKnife. The constructor looks up each id
 * in the item view and stores the result in the matching field: typed fields get a cast, and plain
 * View fields use findRequiredView. unbind works once; it drops the holder reference first and
 * then nulls every field, and a second call throws. An id missing from the item layout would stop
 * the lookup at that field, so the layout has to contain all of them.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.rey.material.widget.Switch;

import unnamed.ViewFinder;

public class RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind.
     */
    private RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder target;

    @UiThread
    public RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder_ViewBinding(RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder target, View source) {
        this.target = target;

        // Each call passes the item view, the id, a text naming the field, and the field's class.
        target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.mute_text = ViewFinder.findRequiredViewAsType(source, R.id.mute_text, "field 'mute_text'", TextView.class);
        target.add_member_text = ViewFinder.findRequiredViewAsType(source, R.id.add_member_text, "field 'add_member_text'", TextView.class);
        target.tvGroupType = ViewFinder.findRequiredViewAsType(source, R.id.tvGroupType, "field 'tvGroupType'", TextView.class);
        target.tvLink = ViewFinder.findRequiredViewAsType(source, R.id.tvLink, "field 'tvLink'", TextView.class);
        target.tvLinkIdTitle = ViewFinder.findRequiredViewAsType(source, R.id.tvLinkIdTitle, "field 'tvLinkIdTitle'", TextView.class);
        target.tvLinkId = ViewFinder.findRequiredViewAsType(source, R.id.tvLinkId, "field 'tvLinkId'", TextView.class);
        target.tvEmpty = ViewFinder.findRequiredViewAsType(source, R.id.tvEmpty, "field 'tvEmpty'", TextView.class);
        // Both switches use the Switch class from com.rey.material, matching the field types.
        target.mute_switch = ViewFinder.findRequiredViewAsType(source, R.id.mute_switch, "field 'mute_switch'", Switch.class);
        target.switch_ads = ViewFinder.findRequiredViewAsType(source, R.id.switch_ads, "field 'switch_ads'", Switch.class);
        target.ln_gallery = ViewFinder.findRequiredViewAsType(source, R.id.ln_gallery, "field 'ln_gallery'", LinearLayout.class);
        target.ln_ads = ViewFinder.findRequiredViewAsType(source, R.id.ln_ads, "field 'ln_ads'", LinearLayout.class);
        // Uses the same raw id as the @BindView on iconEditLink and the description holder's edit
        // icon.
        target.iconEditLink = ViewFinder.findRequiredViewAsType(source, 2131296874, "field 'iconEditLink'", ImageView.class);
        target.iconRefreshLinkId = ViewFinder.findRequiredViewAsType(source, R.id.iconRefreshLinkId, "field 'iconRefreshLinkId'", ImageView.class);
        target.add_member_button = ViewFinder.findRequiredViewAsType(source, R.id.add_member_button, "field 'add_member_button'", ImageView.class);
        target.iv_divider_identifier = ViewFinder.findRequiredViewAsType(source, R.id.iv_divider_identifier, "field 'iv_divider_identifier'", ImageView.class);
        target.rl_identifier = ViewFinder.findRequiredViewAsType(source, R.id.rl_identifier, "field 'rl_identifier'", RelativeLayout.class);
        // These seven fields are plain View, so they are looked up without a class argument or
        // cast.
        target.ln_addMember = ViewFinder.findRequiredView(source, R.id.ln_addMember, "field 'ln_addMember'");
        target.ln_groupType = ViewFinder.findRequiredView(source, R.id.ln_groupType, "field 'ln_groupType'");
        target.rl_groupLink = ViewFinder.findRequiredView(source, R.id.rl_groupLink, "field 'rl_groupLink'");
        target.rl_groupLinkId = ViewFinder.findRequiredView(source, R.id.rl_groupLinkId, "field 'rl_groupLinkId'");
        target.lnEmpty = ViewFinder.findRequiredView(source, R.id.lnEmpty, "field 'lnEmpty'");
        target.divider_ads = ViewFinder.findRequiredView(source, R.id.divider_ads, "field 'divider_ads'");
        target.mLayoutReportAbuse = ViewFinder.findRequiredView(source, R.id.ln_report_abuse, "field 'mLayoutReportAbuse'");
    }

    @CallSuper
    @Override
    public final void unbind() {
        RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder target = this.target;
        // A null target means the bindings were already cleared, so the call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind is refused at the check above.
        this.target = null;

        // Nulls all 24 fields set in the constructor, dropping the holder's references to the
        // item's views.
        target.title = null;
        target.mute_text = null;
        target.add_member_text = null;
        target.tvGroupType = null;
        target.tvLink = null;
        target.tvLinkIdTitle = null;
        target.tvLinkId = null;
        target.tvEmpty = null;
        target.mute_switch = null;
        target.switch_ads = null;
        target.ln_gallery = null;
        target.ln_ads = null;
        target.iconEditLink = null;
        target.iconRefreshLinkId = null;
        target.add_member_button = null;
        target.iv_divider_identifier = null;
        target.rl_identifier = null;
        target.ln_addMember = null;
        target.ln_groupType = null;
        target.rl_groupLink = null;
        target.rl_groupLinkId = null;
        target.lnEmpty = null;
        target.divider_ads = null;
        target.mLayoutReportAbuse = null;
    }
}
