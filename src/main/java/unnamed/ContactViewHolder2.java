/*
 * Builds the whole view tree of one contact row in code, inside the LinearLayout that the adapter
 * passes in, and keeps the child views that onBindViewHolder fills. A row is a vertical stack of a
 * horizontal rowLayout and a thin divider. rowLayout holds an avatar frame with a badge, a
 * weighted text column with title and subtitle, and an info column with an icon and a time.
 * SmsApp.isConnected is read as each holder is built and mirrors the order of these parts, the
 * gravities, the badge corner and the divider inset. Every view takes its context from the
 * adapter's owning fragment.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

public final class ContactViewHolder2 extends RecyclerView.ViewHolder {

    /**
     * Used for its owner fragment, whose context and resources build every view here.
     */
    final ContactListAdapter2 adapter;

    private LinearLayout rootLayout;
    /**
     * The adapter sets the call click listener on this column.
     */
    LinearLayout infoContainer;
    ImageView iconView;
    TextView timeView;
    /**
     * The adapter sets the compose click listener on this full-width row; a click inside
     * infoContainer goes to that column's own listener.
     */
    LinearLayout rowLayout;

    private FrameLayout avatarContainer;
    SimpleDraweeView avatarView;
    /**
     * Shares a FrameLayout with the avatar, so it is drawn over one lower corner of it.
     */
    ImageView badgeView;

    private LinearLayout textContainer;
    TextView titleView;
    TextView subtitleView;

    private View dividerView;

    /*
     * Constructor
     */
    public ContactViewHolder2(final ContactListAdapter2 adapter, final View view) {
        super(view);
        this.adapter = adapter;

        // The cast needs the adapter to create a LinearLayout. The layout params are set here
        // rather than left to the RecyclerView.
        rootLayout = (LinearLayout) view;
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        int margin = AppUtils.dp(5.0F);
        // Info Container
        infoContainer = new LinearLayout(adapter.owner.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(margin, margin, margin, margin);
        // When SmsApp.isConnected is true the children lean left, otherwise right; the same choice
        // recurs through the rest of the constructor.
        layoutParams.gravity = Gravity.CENTER_VERTICAL | (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT);
        infoContainer.setLayoutParams(layoutParams);
        infoContainer.setOrientation(LinearLayout.VERTICAL);

        // Icon
        iconView = new ImageView(adapter.owner.getContext());
        LinearLayout.LayoutParams iconViewParams = new LinearLayout.LayoutParams(
                AppUtils.dp(20.0F),
                AppUtils.dp(20.0F));
        iconViewParams.setMargins(AppUtils.dp(10.0F), 0, AppUtils.dp(10.0F), 0);
        iconViewParams.gravity = Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(iconViewParams);

        // Time
        timeView = new TextView(adapter.owner.getContext());
        LinearLayout.LayoutParams timeViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin of 5 is in raw pixels, unlike the dp values beside it.
        timeViewParams.setMargins(AppUtils.dp(10.0F), 5, AppUtils.dp(10.0F), 0);
        timeViewParams.gravity = SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT;
        timeView.setLayoutParams(timeViewParams);
        timeView.setTextColor(AppUtils.getColor(R.color.ada_blue6));
        timeView.setTypeface(SmsApp.secondaryTypeface);
        timeView.setSingleLine(true);
        timeView.setEllipsize(TextUtils.TruncateAt.END);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);

        // In the true case the icon gets its own full-width horizontal row after a weighted empty
        // view, which pushes it to the right end of the info column. Otherwise the icon is added
        // straight above the time.
        if (SmsApp.isConnected) {
            LinearLayout iconsLayout = new LinearLayout(adapter.owner.getContext());
            LinearLayout.LayoutParams iconsLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            iconsLayout.setOrientation(LinearLayout.HORIZONTAL);
            iconsLayout.setLayoutParams(iconsLayoutParams);

            View spaceGap = new View(adapter.owner.getContext());
            LinearLayout.LayoutParams spaceGapParams = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Width 0 with weight 1 lets the gap take all the width the icon leaves free.
            spaceGapParams.weight = 1.0f;
            spaceGap.setLayoutParams(spaceGapParams);

            iconsLayout.addView(spaceGap);
            iconsLayout.addView(iconView);

            infoContainer.addView(iconsLayout);
            infoContainer.addView(timeView);
        } else {
            infoContainer.addView(iconView);
            infoContainer.addView(timeView);
        }

        // The row reuses the same 5dp margin on all four sides.
        margin = AppUtils.dp(5.0F);
        // Row Layout
        rowLayout = new LinearLayout(adapter.owner.getContext());
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(margin, margin, margin, margin);
        rowLayoutParams.gravity = Gravity.CENTER_VERTICAL | (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT);
        rowLayout.setLayoutParams(rowLayoutParams);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        // Avatar Container
        avatarContainer = new FrameLayout(adapter.owner.getContext());
        // The frame is sized from its own dimension resource, separate from the avatar size read
        // below.
        int dim = (int) adapter.owner.getResources().getDimension(R.dimen.contact_avatar_view_size);
        LinearLayout.LayoutParams avatarContainerLayoutParams = new LinearLayout.LayoutParams(dim, dim);
        avatarContainerLayoutParams.gravity = Gravity.CENTER;
        avatarContainer.setLayoutParams(avatarContainerLayoutParams);

        // Avatar View
        avatarView = new SimpleDraweeView(adapter.owner.getContext());
        int dimension = (int) adapter.owner.getResources().getDimension(R.dimen.contact_avatar_dimen);
        FrameLayout.LayoutParams avatarViewParams = new FrameLayout.LayoutParams(dimension, dimension);
        avatarView.setLayoutParams(avatarViewParams);
        avatarView.setFocusable(false);
        avatarView.setFocusableInTouchMode(false);

        // Badge
        badgeView = new ImageView(adapter.owner.getContext());
        FrameLayout.LayoutParams badgeViewParams = new FrameLayout.LayoutParams(
                AppUtils.dp(20.0F), AppUtils.dp(20.0F));
        // The badge sits on the corner facing the text: bottom-right when avatars lead on the
        // left, bottom-left when they lead on the right.
        badgeViewParams.gravity = Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT);
        badgeView.setLayoutParams(badgeViewParams);

        // Add layouts to the parent
        avatarContainer.addView(avatarView);
        avatarContainer.addView(badgeView);

        // Layout of texts
        textContainer = new LinearLayout(adapter.owner.getContext());
        // Width 0 with weight 1 makes the text column fill the space between the avatar and info
        // columns, so long single-line text ellipsizes instead of pushing them out.
        LinearLayout.LayoutParams textContainerParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        textContainerParams.gravity = Gravity.CENTER_VERTICAL | (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT);
        textContainer.setLayoutParams(textContainerParams);
        textContainer.setOrientation(LinearLayout.VERTICAL);

        // Title textview
        titleView = new TextView(adapter.owner.getContext());
        LinearLayout.LayoutParams titleViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 5dp bottom margin separates the title from the subtitle.
        titleViewLayoutParams.setMargins(AppUtils.dp(10.0F), 0, AppUtils.dp(10.0F), AppUtils.dp(5.0F));
        titleViewLayoutParams.gravity = SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT;
        titleView.setLayoutParams(titleViewLayoutParams);
        titleView.setTextColor(AppUtils.getColor(R.color.ada_blue7));
        titleView.setTypeface(SmsApp.mediumTypeface);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);

        // Subtitle textview
        subtitleView = new TextView(adapter.owner.getContext());
        LinearLayout.LayoutParams subTitleViewLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        subTitleViewLayoutParams.setMargins(AppUtils.dp(10.0F), 0, AppUtils.dp(10.0F), 0);
        subTitleViewLayoutParams.gravity = SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT;
        subtitleView.setLayoutParams(subTitleViewLayoutParams);
        subtitleView.setTextColor(AppUtils.getColor(R.color.ada_blue6));
        subtitleView.setTypeface(SmsApp.secondaryTypeface);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0F);

        textContainer.addView(titleView);
        textContainer.addView(subtitleView);

        // Left to Right / Right to Left
        if (SmsApp.isConnected) {
            // Add views to the parent
            rowLayout.addView(avatarContainer);
            // The order of addView sets the left-to-right order: avatar, text, info in the true
            // case.
            rowLayout.addView(textContainer);
            rowLayout.addView(infoContainer);
        } else {
            // In this case the order is reversed: info, text, avatar, mirroring the row.
            rowLayout.addView(infoContainer);
            rowLayout.addView(textContainer);
            rowLayout.addView(avatarContainer);
        }

        // Horizontal divider
        dividerView = new View(adapter.owner.getContext());
        // The 65dp inset sits on the avatar side, so the divider starts under the text: start 65dp
        // and end 0 when avatars are on the left, and the reverse otherwise.
        int start = SmsApp.isConnected ? AppUtils.dp(65.0F) : 0;
        int end = SmsApp.isConnected ? 0 : AppUtils.dp(65.0F);
        LinearLayout.LayoutParams dividerViewParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dp(0.33F));
        dividerViewParams.setMargins(start, 0, end, 0);
        dividerView.setLayoutParams(dividerViewParams);
        dividerView.setBackgroundColor(AppUtils.getColor(R.color.ada_grey3));

        // The row is added first and then the divider, so each divider lies under its own row.
        rootLayout.addView(rowLayout);
        rootLayout.addView(dividerView);
    }
}
