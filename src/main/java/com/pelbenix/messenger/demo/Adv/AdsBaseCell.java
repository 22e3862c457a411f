/*
 * Builds one list row for an advertisement message in code and rebinds it for each item. bind
 * chooses a content holder from the item's title and fills it. It then calls refreshState, which
 * decides whether the centered action button shows and which tag it carries. Holders are made on
 * first need and kept, so a recycled cell can switch between ad types. showProgress turns the same
 * button into its cancel state while a spinner shows.
 */
package com.pelbenix.messenger.demo.Adv;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.io.File;

import unnamed.AdsClickListener;
import unnamed.AdsImageHolder;
import unnamed.AdsLocationHolder;
import unnamed.AdsTextHolder;
import unnamed.GroupItemViewHolder;
import unnamed.ImageRequestBuilder;
import unnamed.Message2;
import unnamed.ServiceTextHolder;

/**
 * Row of an advertisement message: a map, a picture or a text, and for a video a button that
 * downloads, cancels or plays it. Taps on the button go to the click listener with the button's
 * tag ("download", "cancel" or "play").
 */
public class AdsBaseCell extends FrameLayout {

    public final FrameLayout mapContainer;
    public final FrameLayout contentContainer;
    /**
     * After bind, message and messageObject always hold the same item; refreshState reads message.
     */
    public Message2 message;
    public Message2 messageObject;
    public GroupItemViewHolder holder;
    public ServiceTextHolder viewHolder;
    private final ImageView actionButton;
    private final ProgressBar progressBar;
    private AdsClickListener listener;
    private AdsTextHolder textHolder;
    private AdsImageHolder imageHolder;
    private AdsLocationHolder locationHolder;

    public AdsBaseCell(Context context, RecyclerView.Adapter adapter) {
        super(context);
        // RecyclerView.LayoutParams lets the list lay the row out at full width and at the height
        // of its own content.
        setLayoutParams(new RecyclerView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        mapContainer = new FrameLayout(context);
        column.addView(mapContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(context);
        column.addView(contentContainer, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));

        // 44dp in pixels, truncated: density 2.0 gives 88 px and 1.5 gives 66. The button and the
        // spinner share this size and centered gravity, so the spinner lies over the button.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        actionButton = new ImageView(context);
        actionButton.setScaleType(ImageView.ScaleType.CENTER);
        actionButton.setBackgroundResource(android.R.drawable.btn_default_small);
        actionButton.setVisibility(GONE);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are dropped. The tapped view is passed on so that the
                // receiver can read its tag.
                if (listener != null) {
                    listener.onAdClick(AdsBaseCell.this, v);
                }
            }
        });
        addView(actionButton, new LayoutParams(size, size, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(size, size, Gravity.CENTER));
    }

    public AdsBaseCell setActionListener(AdsClickListener listener) {
        this.listener = listener;
        return this;
    }

    public AdsBaseCell setClickListener(AdsClickListener listener) {
        return setActionListener(listener);
    }

    public void bindMessage(Message2 item) {
        bind(item);
    }

    public void bind(Message2 item) {
        message = item;
        messageObject = item;
        // Both slots are emptied on every bind so that views from the previous item don't stay.
        mapContainer.removeAllViews();
        contentContainer.removeAllViews();
        // A null title becomes empty and so falls through to the text branch.
        String type = item.title == null ? "" : item.title;
        if ("msgLocation".equals(type)) {
            if (locationHolder == null) {
                locationHolder = new AdsLocationHolder(this);
            }
            locationHolder.addToCell();
        } else if ("msgImage".equals(type) || "msgVideo".equals(type) || "msgGif".equals(type)) {
            if (imageHolder == null) {
                imageHolder = new AdsImageHolder(this);
            }
            imageHolder.addToCell();
            // The thumbnail wins when present, and an item with only url uses that. With neither,
            // no image request is made.
            String picture = !TextUtils.isEmpty(item.thumbnail) ? item.thumbnail : item.url;
            if (!TextUtils.isEmpty(picture)) {
                new ImageRequestBuilder().setUri(picture).into(imageHolder.image);
            }
        } else {
            if (textHolder == null) {
                textHolder = new AdsTextHolder(this);
            }
            textHolder.addToCell();
            // Uses the caption first, otherwise the message text.
            textHolder.textView.setText(!TextUtils.isEmpty(item.caption) ? item.caption : item.message);
        }
        // Runs on every bind so that a recycled cell never keeps the button state of its previous
        // item.
        refreshState();
    }

    /** Shows the button that fits the video's download state; other ads have none. */
    public void refreshState() {
        // The spinner is always hidden here, so calling this after a download clears the state
        // that showProgress set.
        progressBar.setVisibility(GONE);
        if (message == null || !"msgVideo".equals(message.title)) {
            actionButton.setVisibility(GONE);
            return;
        }
        // A video counts as downloaded when path names an existing file, or when contentUri is
        // non-empty and doesn't start with http. A value beginning with content counts as local;
        // one beginning with https counts as remote.
        boolean downloaded = !TextUtils.isEmpty(message.path) && new File(message.path).exists()
                || !TextUtils.isEmpty(message.contentUri) && !message.contentUri.startsWith("http");
        actionButton.setTag(downloaded ? "play" : "download");
        actionButton.setImageResource(downloaded ? android.R.drawable.ic_media_play : android.R.drawable.stat_sys_download);
        actionButton.setVisibility(VISIBLE);
    }

    /** The download runs: the button cancels it and a spinner turns around it. */
    public void showProgress() {
        // Doesn't check the message type; a later refreshState restores the play or download
        // state, or hides the button.
        actionButton.setTag("cancel");
        actionButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        actionButton.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
    }
}
