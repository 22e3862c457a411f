/*
 * Holds the views of the owner-role settings row, view type 8. This row has the most controls: the
 * mute and ads switches, group type, link and link-id rows, and the refresh and edit icons. After
 * ButterKnife binds the fields, the constructor sets the title typeface and wires report-abuse.
 * onBindViewHolder then chooses visibility, texts and listeners from groupInfo.privacy.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

import unnamed.PlainViewHolder;

public class RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder extends PlainViewHolder {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.mute_text)
    TextView mute_text;
    @BindView(R.id.add_member_text)
    TextView add_member_text;
    /**
     * Shows the group type text, chosen by privacy.
     */
    @BindView(R.id.tvGroupType)
    TextView tvGroupType;
    /**
     * Shows ApiConfig.linkPrefix followed by the hash or the inviteLink, depending on privacy.
     */
    @BindView(R.id.tvLink)
    TextView tvLink;
    @BindView(R.id.tvLinkIdTitle)
    TextView tvLinkIdTitle;
    /**
     * Shows "@" plus the inviteLink; tapping the row copies it.
     */
    @BindView(R.id.tvLinkId)
    TextView tvLinkId;
    @BindView(R.id.tvEmpty)
    TextView tvEmpty;
    @BindView(R.id.mute_switch)
    Switch mute_switch;
    /**
     * Checked from dataManager and wired only when payments are enabled.
     */
    @BindView(R.id.switch_ads)
    Switch switch_ads;
    @BindView(R.id.ln_gallery)
    LinearLayout ln_gallery;
    @BindView(R.id.ln_ads)
    LinearLayout ln_ads;
    @BindView(2131296874)
    ImageView iconEditLink;
    /**
     * Visible and enabled only while privacy is 1; privacy 2 hides and disables it.
     */
    @BindView(R.id.iconRefreshLinkId)
    ImageView iconRefreshLinkId;
    @BindView(R.id.add_member_button)
    ImageView add_member_button;
    @BindView(R.id.iv_divider_identifier)
    ImageView iv_divider_identifier;
    /**
     * Shown for privacy 2 and hidden for privacy 1.
     */
    @BindView(R.id.rl_identifier)
    RelativeLayout rl_identifier;
    @BindView(R.id.ln_addMember)
    View ln_addMember;
    @BindView(R.id.ln_groupType)
    View ln_groupType;
    @BindView(R.id.rl_groupLink)
    View rl_groupLink;
    @BindView(R.id.rl_groupLinkId)
    View rl_groupLinkId;
    /**
     * Opens the confirmation dialog in RVGroupDetailsAdapter$4.
     */
    @BindView(R.id.lnEmpty)
    View lnEmpty;
    @BindView(R.id.divider_ads)
    View divider_ads;
    @BindView(R.id.ln_report_abuse)
    View mLayoutReportAbuse;

    /**
     * Kept so the report-abuse listener can reach the fragment and groupId.
     */
    final RVGroupDetailsAdapter adapter;

    public RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder(RVGroupDetailsAdapter parentAdapter,
                                                              View view) {
        super(view);
        adapter = parentAdapter;
        // Must precede the lines below, which use bound views.
        ButterKnife.bind(this, view);
        title.setTypeface(SmsApp.regularTypeface);
        mLayoutReportAbuse.setOnClickListener(new RVGroupDetailsAdapter$GroupSettingsOwnerViewHolder$1(this,
                adapter));
    }
}
