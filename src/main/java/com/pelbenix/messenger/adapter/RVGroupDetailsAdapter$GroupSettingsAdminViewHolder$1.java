/*
 * Opens the abuse-report dialog from the admin holder's report row. It passes the fragment's
 * context, the type "group", the groupId as a string and an empty last argument.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AbuseReportHelper;

final class RVGroupDetailsAdapter$GroupSettingsAdminViewHolder$1 implements View.OnClickListener {
    final RVGroupDetailsAdapter$GroupSettingsAdminViewHolder holder;
    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$GroupSettingsAdminViewHolder$1(RVGroupDetailsAdapter$GroupSettingsAdminViewHolder holder,
                                                         RVGroupDetailsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // groupId + "" turns the long into its decimal text, so 12345 becomes "12345".
        AbuseReportHelper.showAbuseDialog(holder.adapter.fragment.getContext(),
                "group", holder.adapter.groupId + "", "");
    }
}
