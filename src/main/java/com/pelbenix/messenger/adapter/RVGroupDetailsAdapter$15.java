/*
 * Handles a tap on the owner's group-type row. When privacy is 1 it shows only a notice with one
 * button. Otherwise it opens a single-choice list whose preselected index comes from the current
 * privacy, and RVGroupDetailsAdapter$15$2 handles the pick.
 */
package com.pelbenix.messenger.adapter;

import android.view.View;

import unnamed.AppUtils;

final class RVGroupDetailsAdapter$15 implements View.OnClickListener {

    final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$15(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        int tempPrivacy;

        if (RVGroupDetailsAdapter.getGroupInfo(adapter).privacy == 1) {
            AppUtils.dialogBuilder(adapter.fragment.getContext())
                    .content(2131689780)
                    .positiveText(2131691096)
                    .onPositive(new RVGroupDetailsAdapter$15$1(this))
                    .show();
            // Returning here means the type list never opens while privacy is 1.
            return;
        }

        // Maps privacy 2 to index 0 and any other value, such as 0 or 3, to index 1.
        if (RVGroupDetailsAdapter.getGroupInfo(adapter).privacy == 2) {
            tempPrivacy = 0;
        } else {
            tempPrivacy = 1;
        }

        AppUtils.dialogBuilder(adapter.fragment.getContext())
                .title(2131690207)
                .items(2130903063)
                .itemsCallbackSingleChoice(tempPrivacy, new RVGroupDetailsAdapter$15$2(this))
                .positiveText(2131690588)
                .negativeText(2131690537)
                .show();
    }
}
