/*
 * RecyclerView item decoration that gives every item a one-dp gap on its left and right sides and
 * no gap above or below.
 */
package com.pelbenix.messenger.activity;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.AppUtils;

final class ComposeFragment$10
extends RecyclerView.ItemDecoration {
    final ComposeFragment fragment;

    ComposeFragment$10(ComposeFragment composeFragment) {
        this.fragment = composeFragment;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        rect.bottom = 0;
        rect.top = 0;
        // AppUtils.dp turns 1 dp into pixels, and both sides get that value, so two neighbouring
        // items end up two dp apart.
        rect.left = rect.right = AppUtils.dp(1.0f);
    }
}
