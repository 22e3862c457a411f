/*
 * Holds the views of the description row, view type 9: a title, the emoji-capable description
 * text, the edit icon and the card. After ButterKnife binds them, the constructor sets the title
 * typeface. onBindViewHolder supplies the text, the icon visibility and the listeners.
 */
package com.pelbenix.messenger.adapter;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import unnamed.PlainViewHolder;

public class RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder extends PlainViewHolder {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_comment)
    EmojiTextView tv_comment;
    /**
     * Bound through a raw resource id rather than an R.id constant; the owner holder's
     * iconEditLink uses the same id.
     */
    @BindView(2131296874)
    ImageView icon_editLink;
    @BindView(R.id.description_card)
    CardView description_card;

    /**
     * Kept so the holder can reach its adapter.
     */
    final RVGroupDetailsAdapter adapter;

    public RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder(RVGroupDetailsAdapter parentAdapter,
                                                                    View view) {
        super(view);
        adapter = parentAdapter;
        ButterKnife.bind(this, view);
        title.setTypeface(SmsApp.regularTypeface);
    }
}
