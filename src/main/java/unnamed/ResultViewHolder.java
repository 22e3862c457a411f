/*
 * Builds a call history row entirely in code inside the LinearLayout that the adapter passes in.
 * The root stacks the row over a thin divider. The row holds an avatar frame with a status badge
 * on top, an info column of name and subtitle that takes the spare width, and a column with an
 * icon and a time line. SmsApp.isConnected, read once at construction, chooses between the two
 * mirrored layouts. When true, the avatar comes first and text is left-aligned; when false, the
 * order is reversed and text is right-aligned. The package-private view fields are what
 * ResultListAdapter binds each time the row is shown.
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
import com.pelbenix.messenger.app.SmsApp;

public final class ResultViewHolder extends RecyclerView.ViewHolder {
    /**
     * Gives access to the fragment's context and resources for every view created here.
     */
    final ResultListAdapter adapter;
    /**
     * The package-private views below are filled in by the adapter: the title with the start time,
     * the name with the domain, and the subtitle with the username, plus the icons and the avatar.
     */
    TextView titleView;
    TextView nameView;
    ImageView badgeView;
    ImageView iconView;
    SimpleDraweeView avatarView;
    LinearLayout rowLayout;
    TextView subtitleView;
    /**
     * These containers are used only while building the row and are not touched after
     * construction.
     */
    private LinearLayout rootLayout;
    private View divider;
    private LinearLayout infoLayout;
    private LinearLayout textColumn;
    private FrameLayout avatarContainer;

    public ResultViewHolder(ResultListAdapter items, View view) {
        super(view);
        adapter = items;
        // The cast needs the view to be a LinearLayout, which is what onCreateViewHolder creates.
        rootLayout = (LinearLayout) view;
        rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = AppUtils.dpToPx(5);
        textColumn = new LinearLayout(adapter.fragment.getContext());
        LinearLayout.LayoutParams textColumnParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textColumnParams.setMargins(padding, padding, padding, padding);
        // The horizontal side comes from isConnected and is combined with vertical centring in one
        // gravity value.
        textColumnParams.gravity = (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
        textColumn.setLayoutParams(textColumnParams);
        textColumn.setOrientation(LinearLayout.VERTICAL);

        iconView = new ImageView(adapter.fragment.getContext());
        // The icon is a fixed 20×20 dp with 10 dp on each side.
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(AppUtils.dpToPx(20), AppUtils.dpToPx(20));
        iconParams.setMargins(AppUtils.dpToPx(10), 0, AppUtils.dpToPx(10), 0);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        iconView.setLayoutParams(iconParams);

        titleView = new TextView(adapter.fragment.getContext());
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(AppUtils.dpToPx(10), 5, AppUtils.dpToPx(10), 0);
        titleParams.gravity = SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT;
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(AppUtils.getColor(R.color.text));
        titleView.setTypeface(SmsApp.secondaryTypeface);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        // When isConnected is true, the icon sits in a full-width row after a weight-1 spacer that
        // takes up the free width and pushes the icon to the row's far end. Otherwise the icon
        // goes straight into the column above the title.
        if (SmsApp.isConnected) {
            LinearLayout row = new LinearLayout(adapter.fragment.getContext());
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setLayoutParams(rowParams);
            View space = new View(adapter.fragment.getContext());
            LinearLayout.LayoutParams spaceParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            spaceParams.weight = 1;
            space.setLayoutParams(spaceParams);
            row.addView(space);
            row.addView(iconView);
            textColumn.addView(row);
            textColumn.addView(titleView);
        } else {
            textColumn.addView(iconView);
            textColumn.addView(titleView);
        }

        int padding5 = AppUtils.dpToPx(5);
        rowLayout = new LinearLayout(adapter.fragment.getContext());
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(padding5, padding5, padding5, padding5);
        rowLayoutParams.gravity = (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
        rowLayout.setLayoutParams(rowLayoutParams);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        avatarContainer = new FrameLayout(adapter.fragment.getContext());
        // The frame uses the outer avatar size and the image inside uses the inner size, so the
        // frame leaves room around the image for the badge.
        LinearLayout.LayoutParams avatarContainerParams = new LinearLayout.LayoutParams((int) adapter.fragment.getResources().getDimension(R.dimen.blog_avatar_size_listview), (int) adapter.fragment.getResources().getDimension(R.dimen.blog_avatar_size_listview));
        avatarContainerParams.gravity = Gravity.CENTER;
        avatarContainer.setLayoutParams(avatarContainerParams);
        avatarView = new SimpleDraweeView(adapter.fragment.getContext());
        FrameLayout.LayoutParams avatarParams = new FrameLayout.LayoutParams((int) adapter.fragment.getResources().getDimension(R.dimen.blog_avatar_size_inner_listview), (int) adapter.fragment.getResources().getDimension(R.dimen.blog_avatar_size_inner_listview));
        avatarView.setLayoutParams(avatarParams);
        // The avatar must not take focus, so focus stays with rowLayout, which carries the click
        // listener.
        avatarView.setFocusable(false);
        avatarView.setFocusableInTouchMode(false);
        badgeView = new ImageView(adapter.fragment.getContext());
        FrameLayout.LayoutParams badgeViewParams = new FrameLayout.LayoutParams(AppUtils.dpToPx(20), AppUtils.dpToPx(20));
        // FrameLayout draws its children in the order they are added, so the 20 dp badge, added
        // second, covers the bottom corner of the avatar: the right corner when isConnected is
        // true, the left otherwise.
        badgeViewParams.gravity = Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT);
        badgeView.setLayoutParams(badgeViewParams);
        avatarContainer.addView(avatarView);
        avatarContainer.addView(badgeView);

        infoLayout = new LinearLayout(adapter.fragment.getContext());
        // Zero width with weight 1 lets this column take all the width the avatar and text column
        // leave free, so long names are cut with an ellipsis instead of pushing the other parts
        // off the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.gravity = (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL;
        infoLayout.setLayoutParams(layoutParams);
        infoLayout.setOrientation(LinearLayout.VERTICAL);

        nameView = new TextView(adapter.fragment.getContext());
        LinearLayout.LayoutParams nameViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameViewParams.setMargins(AppUtils.dpToPx(10), 0, AppUtils.dpToPx(10), AppUtils.dpToPx(5));
        nameViewParams.gravity = SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT;
        nameView.setLayoutParams(nameViewParams);
        nameView.setTextColor(AppUtils.getColor(R.color.textTitle));
        nameView.setTypeface(SmsApp.mediumTypeface);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        subtitleView = new TextView(adapter.fragment.getContext());
        LinearLayout.LayoutParams subtitleViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        subtitleViewParams.setMargins(AppUtils.dpToPx(10), 0, AppUtils.dpToPx(10), 0);
        subtitleViewParams.gravity = SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT;

        subtitleView.setLayoutParams(subtitleViewParams);
        subtitleView.setTextColor(AppUtils.getColor(R.color.text));
        subtitleView.setTypeface(SmsApp.secondaryTypeface);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

        infoLayout.addView(nameView);
        infoLayout.addView(subtitleView);
        // The same three parts are added in opposite orders: avatar, info, text when isConnected
        // is true, and text, info, avatar otherwise.
        if (SmsApp.isConnected) {
            rowLayout.addView(avatarContainer);
            rowLayout.addView(infoLayout);
            rowLayout.addView(textColumn);
        } else {
            rowLayout.addView(textColumn);
            rowLayout.addView(infoLayout);
            rowLayout.addView(avatarContainer);
        }

        divider = new View(adapter.fragment.getContext());
        // The divider is indented by 65 dp on the avatar's side: left when isConnected is true,
        // right otherwise.
        int leftMargin = SmsApp.isConnected ? AppUtils.dpToPx(65) : 0;
        int rightMargin = SmsApp.isConnected ? 0 : AppUtils.dpToPx(65);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(0.33f));
        dividerParams.setMargins(leftMargin, 0, rightMargin, 0);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundColor(AppUtils.getColor(R.color.divider));
        // The row is added before the divider, so the divider lies beneath it.
        rootLayout.addView(rowLayout);
        rootLayout.addView(divider);
    }

}
