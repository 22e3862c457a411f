/*
 * Opens a dialog to edit the group description when its edit icon is tapped. The input is
 * prefilled with the current description, limited to 0 to 250 characters, multi-line and
 * sentence-capitalized. RVGroupDetailsAdapter$16$1 keeps pendingInput up to date, and the confirm
 * and cancel listeners receive this object.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.text.InputType;
import android.view.View;

import unnamed.AppUtils;
import unnamed.DialogCancelListener;
import unnamed.DialogConfirmCallback2;

public final class RVGroupDetailsAdapter$16 implements View.OnClickListener {

    public final RVGroupDetailsAdapter adapter;

    RVGroupDetailsAdapter$16(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.dialogBuilder((Context) adapter.fragment.getActivity())
                .title(2131690203)
                .inputRange(0, 250)
                .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES |
                        InputType.TYPE_TEXT_FLAG_MULTI_LINE)
                .positiveText(2131691096)
                .alwaysCallInputCallback()
                .input("", RVGroupDetailsAdapter.getGroupInfo(adapter).description, true,
                        new RVGroupDetailsAdapter$16$1(this))
                .onPositive(new DialogConfirmCallback2(this))
                .cancelListener(new DialogCancelListener(this))
                .show();
    }

}
