/*
 * Holds the views of one received-location row so a recycled row does not need to look them up
 * again.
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

class FavoriteLocAdapter$Holder_left {
    /**
     * viewLiked and date may be missing from the layout. The adapter's manual setup fills only
     * image, name, lnBody and lnRoot.
     */
    @Nullable
    @BindView(R.id.viewLiked)
    View viewLiked;
    @Nullable
    @BindView(R.id.image)
    SimpleDraweeView image;
    @BindView(R.id.lnBody)
    LinearLayout lnBody;
    @BindView(R.id.lnRoot)
    RelativeLayout lnRoot;
    @Nullable
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.senderName)
    TextView name;
}
