/*
 * Holds the views of the regular member's settings row, view type 4. After ButterKnife binds the
 * fields, the constructor sets the typeface on the title and the mute label and wires
 * report-abuse. onBindViewHolder sets the mute switch, gallery, link row and add-member
 * visibility.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

import unnamed.PlainViewHolder;

public class RVGroupDetailsAdapter$GroupSettingsUserViewHolder extends PlainViewHolder {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.mute_text)
    TextView mute_text;
    @BindView(R.id.tvLink)
    TextView tvLink;
    @BindView(R.id.mute_switch)
    Switch mute_switch;
    @BindView(R.id.ln_gallery)
    View ln_gallery;
    @BindView(R.id.ln_link)
    View ln_link;
    /**
     * The clickable add-member row; its visibility is set through lnAddMemberParentView.
     */
    @BindView(R.id.ln_addMember)
    View lnAddMember;
    /**
     * Shown only when the group has an identifier and fewer than 400 cached members.
     */
    @BindView(R.id.ln_addMember_parent_view)
    View lnAddMemberParentView;
    @BindView(R.id.ln_report_abuse)
    View mLayoutReportAbuse;

    /**
     * Kept so the report-abuse listener can reach the fragment and groupId.
     */
    final RVGroupDetailsAdapter adapter;

    public RVGroupDetailsAdapter$GroupSettingsUserViewHolder(RVGroupDetailsAdapter parentAdapter,
                                                             View view) {
        super(view);
        adapter = parentAdapter;
        // Must run before the typeface calls, which use bound views.
        ButterKnife.bind(this, view);
        title.setTypeface(SmsApp.regularTypeface);
        mute_text.setTypeface(SmsApp.regularTypeface);
        mLayoutReportAbuse.setOnClickListener(new RVGroupDetailsAdapter$GroupSettingsUserViewHolder$1(this,
                adapter));
    }
}
