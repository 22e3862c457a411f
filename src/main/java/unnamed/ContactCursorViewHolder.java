/*
 * A ViewHolder that finds the row's views once, sets their typefaces and gives the badge its
 * outlined background. The second set of fields points at the same views under the names
 * ContactCursorAdapter binds to. The holder also keeps the adapter, whose shared flags and
 * fragments binding reads.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.app.SmsApp;

/**
 * Caches the row's child views and applies fonts and the badge style once per holder, so binding
 * only has to set data.
 */
public final class ContactCursorViewHolder extends RecyclerView.ViewHolder {
    /**
     * Binding reaches the adapter's shared state, such as topicRow, activity and the fragments,
     * through this field.
     */
    final ContactCursorAdapter adapter;
    RelativeLayout rowLayout;
    TextView nameView;
    TextView phoneView;
    SimpleDraweeView avatar;
    TextView badgeView;
    ImageView actionIcon;
    /** The same views by the roles the adapter's binding gives them. */
    RelativeLayout row;
    TextView name;
    TextView time;
    TextView registeredBadge;
    ImageView inviteButton;

    public ContactCursorViewHolder(ContactCursorAdapter contactListAdapter, View row) {
        super(row);

        this.adapter = contactListAdapter;
        // Each lookup assumes the inflated layout has this id with the cast type; otherwise the
        // cast or the later calls fail here.
        this.rowLayout = (RelativeLayout) row.findViewById(R.id.main_layout);
        this.nameView = (TextView) row.findViewById(R.id.name);
        this.phoneView = (TextView) row.findViewById(R.id.phone);
        this.phoneView.setTypeface(SmsApp.secondaryTypeface);
        this.avatar = (SimpleDraweeView) row.findViewById(R.id.photo);
        this.nameView.setTypeface(SmsApp.regularTypeface);
        this.badgeView = (TextView) row.findViewById(R.id.badge);
        this.badgeView.setTypeface(SmsApp.boldTypeface);
        this.badgeView.setTextColor(SmsApp.getPrimaryColor());
        this.actionIcon = (ImageView) row.findViewById(R.id.action_icon);
        this.row = rowLayout;
        this.name = nameView;
        // time is the phone view: it shows the last-seen time in user rows and is hidden in
        // phone-book rows.
        this.time = phoneView;
        this.registeredBadge = badgeView;
        this.inviteButton = actionIcon;

        // The badge gets an outlined box: a 2dp corner radius and a 1dp stroke in the primary
        // color, matching its text color.
        GradientDrawable background = new GradientDrawable();
        // dp converts density-independent units to pixels for this screen.
        background.setCornerRadius(AppUtils.dp(2.0F));
        background.setStroke(AppUtils.dp(1.0F), SmsApp.getPrimaryColor());
        AppUtils.setBackgroundCompat(this.badgeView, background);
    }

}
