/*
 * Lays out the sticker popup. Its arrow goes under edt_body, 10 dp to the right of the field's
 * left edge, and its list spans the full width at wrap-content height.
 */
package com.pelbenix.messenger.activity;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelbenix.messenger.R;

import unnamed.AppUtils;

final class ComposeFragment$42
        implements Runnable {
    final ComposeFragment composeFragment;

    ComposeFragment$42(ComposeFragment composeFragment) {
        this.composeFragment = composeFragment;

    }

    @Override
    public final void run() {
        try {

            // getLeft() is in pixels relative to the parent and is 0 before layout. With left 48
            // px and 10 dp being 30 px, the margin is 78 px.
            int leftMargin = this.composeFragment.edt_body.getLeft() + AppUtils.dp(10.0F);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.edt_body);
            // The top margin of -1 pulls the arrow up one pixel onto edt_body's bottom edge.
            layoutParams.setMargins(leftMargin, -1, 0, 0);
            this.composeFragment.mImgArrowDownStickerPopup.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            this.composeFragment.mRecyclerStickerPopup.setLayoutParams(params);
        } catch (Exception ignore) {
            AppUtils.logError(ComposeFragment.class, "onCreateView");
        }
    }
}
