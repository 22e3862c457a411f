/*
 * Opens the abuse-report dialog from the user holder's report row. It passes the fragment's
 * context, the type "group", the groupId as text and an empty last argument.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AbuseReportHelper;

final class RVGroupDetailsAdapter$GroupSettingsUserViewHolder$1 implements View.OnClickListener {
    final RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder;
    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$GroupSettingsUserViewHolder$1(RVGroupDetailsAdapter$GroupSettingsUserViewHolder holder,
                                                        RVGroupDetailsAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // groupId + "" gives the decimal text of the long, such as "12345".
        AbuseReportHelper.showAbuseDialog(holder.adapter.fragment.getContext(),
                "group", holder.adapter.groupId + "", "");
    }
}
