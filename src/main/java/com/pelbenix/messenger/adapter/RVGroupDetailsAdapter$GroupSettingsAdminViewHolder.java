/*
 * Holds the views of the admin-role settings row, view type 5. ButterKnife fills the annotated
 * fields, and then the constructor sets the title typeface and wires the report-abuse row.
 * onBindViewHolder later sets the mute switch state and the add-member, gallery and link
 * listeners.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

import unnamed.PlainViewHolder;

public class RVGroupDetailsAdapter$GroupSettingsAdminViewHolder extends PlainViewHolder {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.mute_text)
    TextView mute_text;
    @BindView(R.id.tvLink)
    TextView tvLink;
    @BindView(R.id.add_member_text)
    TextView add_member_text;
    @BindView(R.id.mute_switch)
    Switch mute_switch;
    @BindView(R.id.ln_gallery)
    LinearLayout ln_gallery;
    @BindView(R.id.ln_link)
    LinearLayout ln_link;
    @BindView(R.id.ln_addMember)
    View ln_addMember;
    @BindView(R.id.ln_report_abuse)
    View mLayoutReportAbuse;
    @BindView(R.id.add_member_button)
    ImageView add_member_button;

    /**
     * Kept so the report-abuse listener can reach the fragment and groupId.
     */
    final RVGroupDetailsAdapter adapter;

    public RVGroupDetailsAdapter$GroupSettingsAdminViewHolder(RVGroupDetailsAdapter parentAdapter,
                                                              View view) {
        super(view);
        adapter = parentAdapter;
        // Must run before the two lines below, which use bound fields that are null until binding.
        ButterKnife.bind(this, view);
        title.setTypeface(SmsApp.regularTypeface);
        // Wired once per holder rather than on each bind, since it depends only on the adapter.
        mLayoutReportAbuse.setOnClickListener(new RVGroupDetailsAdapter$GroupSettingsAdminViewHolder$1(this,
                parentAdapter));
    }
}
