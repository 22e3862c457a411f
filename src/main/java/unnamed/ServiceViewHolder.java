/*
 * Holds one service or group row inflated from service_cell. The constructor finds the views,
 * sizes the cover, avatar and avatar container from the screen width, and attaches every click
 * listener once. FeedAdapter's type 8 binding then fills text and images. Listeners that need the
 * entry look it up at click time with getAdapterPosition and owner.items, so they follow the
 * holder as rows move. They read owner.listener and owner.activity at click time too. Share and
 * copy actions take their text from linkView and usernameView, which the binding has already
 * filled.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

final class ServiceViewHolder extends BaseViewHolder3 {
    SimpleDraweeView imageView;
    SimpleDraweeView avatarView;
    TextView titleView;
    /**
     * Shown for services and hidden for groups by FeedAdapter, like statsPanel.
     */
    View infoPanel;
    TextView memberCountView;
    TextView usernameView;
    TextView linkView;
    TextView statusView;
    View statsPanel;
    /**
     * Opens the abuse-report dialog when clicked; the view with R.id.joinButton gets a separate
     * listener.
     */
    private View joinButton;
    EmojiTextView descriptionView;
    private View avatarContainer;
    /**
     * The price grid; FeedAdapter sets its layout manager and adapter on each bind.
     */
    RecyclerView productList;
    /**
     * Clickable block whose direct children FeedAdapter relabels for services and groups.
     */
    RelativeLayout detailsLayout;
    /**
     * Shown in place of detailsLayout for premium or in-stock services.
     */
    View premiumBadge;
    private View shareButton, copyNameButton;

    ServiceViewHolder(final FeedAdapter owner, View view) {
        super(owner, view);
        imageView = (SimpleDraweeView) view.findViewById(R.id.imageView);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.avatarView);
        titleView = (TextView) view.findViewById(R.id.titleView);
        infoPanel = view.findViewById(R.id.infoPanel);
        memberCountView = (TextView) view.findViewById(R.id.membersCountView);
        usernameView = (TextView) view.findViewById(R.id.usernameView);
        linkView = (TextView) view.findViewById(R.id.linkView);
        statusView = (TextView) view.findViewById(R.id.statusView);
        statsPanel = view.findViewById(R.id.statsPanel);
        joinButton = view.findViewById(2131297063);
        descriptionView = (EmojiTextView) view.findViewById(R.id.descriptionView);
        avatarContainer = view.findViewById(R.id.avatarContainer);
        productList = (RecyclerView) view.findViewById(R.id.productList);
        detailsLayout = (RelativeLayout) view.findViewById(R.id.detailsLayout);
        premiumBadge = view.findViewById(R.id.premiumBadge);
        shareButton = view.findViewById(R.id.shareButton);
        copyNameButton = view.findViewById(R.id.copyNameButton);
        // As in ProductViewHolder, the price grid does not scroll on its own but moves with the
        // feed.
        productList.setHasFixedSize(true);
        productList.setNestedScrollingEnabled(false);
        // The avatar is a centered square one quarter of the screen wide, for example 270 px on a
        // 1080 px screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (AppUtils.screenSize.x / 4), (int) (AppUtils.screenSize.x / 4));
        params.gravity = Gravity.CENTER;
        avatarView.setLayoutParams(params);

        // The cover height is the width divided by 2.5 and truncated, so 1080 gives 432.
        int imageHeight = (int) (AppUtils.screenSize.x / 2.5);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(AppUtils.screenSize.x, imageHeight);
        imageView.setLayoutParams(relativeParams);

        RelativeLayout.LayoutParams relativeParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relativeParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The container's top margin is the cover height minus half the avatar size, for example
        // 432 − 135 = 297. This puts the container's top half an avatar above the cover's bottom
        // edge.
        relativeParams1.setMargins(0, imageHeight - ((int) (AppUtils.screenSize.x / 4)) / 2, 0, 0);
        avatarContainer.setLayoutParams(relativeParams1);


        view.findViewById(R.id.joinButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the row's section to onSectionItemClick with index 0; the detailsLayout
                // listener below does the same.
                owner.listener.onSectionItemClick(owner.items.get(getAdapterPosition()), 0);
            }
        });

        view.findViewById(R.id.usernameContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Passes the service link to onTitleClick. It passes an empty string instead when
                // the cached chatroom for this serviceId is the one currently open (id above 0 and
                // equal to the current id).
                String username = owner.activity.getString(R.string.service_link, owner.items.get(getAdapterPosition()).items.get(0).username);
                // serviceId is stored as a string and parsed here; a non-numeric value throws
                // NumberFormatException.
                int serviceId = Integer.parseInt(owner.items.get(getAdapterPosition()).items.get(0).serviceId);
                long id = ChatroomCache.findChatroom(ChatroomKeys.userKey, serviceId).id;
                if (id > 0 && ChatroomCache.getCurrentChatroomId() == id) {
                    username = "";
                }
                owner.listener.onTitleClick(username);
            }
        });

        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.listener.onSectionItemClick(owner.items.get(getAdapterPosition()), 0);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares linkView's text through a chooser, with the entry's title as the subject.
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, owner.items.get(getAdapterPosition()).items.get(0).title);
                shareIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) linkView.getText());
                owner.activity.startActivity(Intent.createChooser(shareIntent, owner.activity.getString(R.string.share)));
            }
        });
        shareButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(linkView.getText().toString());
                AppUtils.showToast(owner.activity.getString(R.string.msg_copied_to_clipboard));
                // Returning true consumes the long press, so the copy does not also trigger the
                // click's share.
                return true;
            }
        });

        // Works like shareButton, but for the username: a long press copies usernameView's text
        // and a tap shares it.
        copyNameButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AppUtils.copyToClipboard(usernameView.getText().toString());
                AppUtils.showToast(owner.activity.getString(R.string.copy_username));
                return true;
            }
        });
        copyNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, owner.items.get(getAdapterPosition()).items.get(0).title);
                shareIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) usernameView.getText());
                owner.activity.startActivity(Intent.createChooser(shareIntent, owner.activity.getString(R.string.share)));
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the abuse dialog for the entry's serviceId, with kind "service" and an
                // empty last argument.
                AbuseReportHelper.showAbuseDialog(owner.activity, "service", owner.items.get(getAdapterPosition()).items.get(0).serviceId, "");
            }
        });
    }
}
