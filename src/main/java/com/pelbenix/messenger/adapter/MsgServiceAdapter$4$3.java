/*
 * Handles the positive button of the invoice payment dialog. It passes the confirmed button's
 * ItemInfo to MsgServiceAdapter.access$4600 on the outer adapter, which is the only effect of the
 * click.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import unnamed.ItemInfo;

final class MsgServiceAdapter$4$3 implements MaterialDialog.SingleButtonCallback {
    final MsgServiceAdapter$4 outer;
    final ItemInfo item;

    MsgServiceAdapter$4$3(MsgServiceAdapter$4 outer, ItemInfo item) {
        this.outer = outer;
        this.item = item;
    }

    @Override
    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction action) {
        new StringBuilder("value : ").append(this.item.name);
        new StringBuilder("value : ").append(item.length);
        MsgServiceAdapter.access$4600(this.outer.adapter, item);
    }
}
