/*
 * Holds the views of one sent-location row so a recycled row does not need to look them up again.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

class FavoriteLocAdapter$Holder_right {
    @Nullable
    @BindView(R.id.viewLiked)
    View viewLiked;

    @BindView(R.id.image)
    @Nullable
    SimpleDraweeView image;

    @Nullable
    @BindView(R.id.date)
    TextView date;

    @BindView(R.id.lnBody)
    LinearLayout lnBody;

    @BindView(R.id.lnRoot)
    RelativeLayout lnRoot;

    /**
     * Not filled by the adapter's manual setup, so it stays null there.
     */
    @BindView(R.id.status)
    View status;
}
