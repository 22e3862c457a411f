/*
 * Finds the description holder's four views for ButterKnife. The constructor looks up each id in
 * the item view and casts the result to the field's type, including the emoji text view. unbind
 * nulls those fields once; a second call throws.
 */
package com.pelbenix.messenger.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

import unnamed.ViewFinder;

public class RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind runs.
     */
    private RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder target;

    @UiThread
    public RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder_ViewBinding(RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder target, View source) {
        this.target = target;

        target.title = ViewFinder.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.tv_comment = ViewFinder.findRequiredViewAsType(source, R.id.tv_comment, "field 'tv_comment'", EmojiTextView.class);
        // Looks up the edit icon by the same raw id that its @BindView annotation uses.
        target.icon_editLink = ViewFinder.findRequiredViewAsType(source, 2131296874, "field 'icon_editLink'", ImageView.class);
        target.description_card = ViewFinder.findRequiredViewAsType(source, R.id.description_card, "field 'description_card'", CardView.class);
    }

    @CallSuper
    @Override
    public final void unbind() {
        RVGroupDetailsAdapter$GroupSettingsDescriptionViewHolder target = this.target;
        // Refuses a second unbind once target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that refusal holds for any later call.
        this.target = null;

        // Releases each view reference the constructor stored.
        target.title = null;
        target.tv_comment = null;
        target.icon_editLink = null;
        target.description_card = null;
    }
}
