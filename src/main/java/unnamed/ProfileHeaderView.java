/*
 * Builds a fixed-height header for the main activity from the user's own contact: a cover image
 * filling the frame, an avatar, stacked status, name and username lines, and a row of round icon
 * buttons along the bottom. buildView creates the views, fills them from SmsApp.myContact and
 * registers this object with SmsApp.getClientConfig(), so its Anchor and Record handlers can
 * refresh the views later. loadCover, loadAvatar and updateTexts each skip their work while their
 * view is still null, so they only have an effect after buildView.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.MainActivity$11;
import com.pelbenix.messenger.activity.MainActivity$13;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewFixed;
import com.pelbenix.messenger.view.RoundCornerImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile header view.
 */
@SuppressWarnings("deprecation")
@SuppressLint("ClickableViewAccessibility")
public final class ProfileHeaderView {
    /**
     * Supplies the context for every view and receives the header's navigation clicks.
     */
    MainActivity activity;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView coverView;
    private TextView nameView;
    private TextView usernameView;
    private EmojiTextViewFixed statusView;


    public ProfileHeaderView(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("RtlHardcoded")
    public final FrameLayout buildView() {
        FrameLayout layout = new FrameLayout(activity);
        // AbsListView layout params fit the frame into a list parent, at full width and
        // AppUtils.dp(218) tall.
        layout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp(218)));


        coverView = new SimpleDraweeView(activity);
        // Added first, so it is drawn beneath every later child of the FrameLayout.
        layout.addView(coverView, LayoutParamsHelper.createParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        avatarView = new SimpleDraweeView(activity);
        avatarView.setFocusable(false);
        avatarView.setFocusableInTouchMode(false);
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                activity.openAboutFragment();
            }
        });
        // The avatar is 66 by 66, centered horizontally with a top offset of 25; the text lines
        // below use top offsets of 101, 129 and 150, so they stack under it.
        layout.addView(avatarView, LayoutParamsHelper.createParams(66, 66, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 25, 0, 0));


        statusView = new EmojiTextViewFixed(activity);
        statusView.setTypeface(SmsApp.boldTypeface);
        statusView.setFocusable(false);
        statusView.setIncludeFontPadding(false);
        statusView.setTextColor(Color.WHITE);
        // Limited to one line, so a long status cannot run into the name line below.
        statusView.setMaxLines(1);
        statusView.setSingleLine(true);
        statusView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        statusView.setShadowLayer(2, 1, 1, AppUtils.getColor(R.color.black_darken));
        layout.addView(statusView, LayoutParamsHelper.createParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 2, 101, 2, 0));


        nameView = new TextView(activity);
        nameView.setTypeface(SmsApp.primaryBoldTypeface);
        nameView.setFocusable(false);
        nameView.setIncludeFontPadding(false);
        nameView.setTextColor(Color.WHITE);
        nameView.setMaxLines(1);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        nameView.setShadowLayer(2, 1, 1, AppUtils.getColor(R.color.black_darken));
        layout.addView(nameView, LayoutParamsHelper.createParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 2, 129, 2, 0));


        usernameView = new TextView(activity);
        usernameView.setTypeface(SmsApp.boldTypeface);
        usernameView.setFocusable(false);
        usernameView.setMaxLines(1);
        usernameView.setIncludeFontPadding(false);
        usernameView.setTextColor(Color.WHITE);
        usernameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        usernameView.setShadowLayer(2, 1, 1, AppUtils.getColor(R.color.black_darken));
        layout.addView(usernameView, LayoutParamsHelper.createParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 2, 150, 2, 0));


        RoundCornerImageView rightImage = new RoundCornerImageView(activity);
        // the next button moves into this one's place when it is hidden
        int firstAddMargin = 50;
        // With the secure-connection flag off, this button is hidden and the slot margin drops
        // from 50 to 10, and the credit button reads that margin as firstAddMargin.
        if (!AppConfig.getInstance().getSecureConnection()) {
            rightImage.setVisibility(View.GONE);
            firstAddMargin = 10;
        }
        rightImage.setCornerRadius(AppUtils.dp(17));
        rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightImage.setBackgroundColor(AppUtils.getColor(R.color.quick_reply_bg));
        rightImage.setImageDrawable(AppUtils.getDrawable(R.drawable.scan_icon));
        // SmsApp.isConnected picks the side: when true, this button sits at the bottom right with
        // a right margin of 10, and otherwise it mirrors to the bottom left with a left margin of
        // 10.
        layout.addView(rightImage, LayoutParamsHelper.createParams(34, 34, Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT), SmsApp.isConnected ? 0 : 10, 0, SmsApp.isConnected ? 10 : 0, 10));
        rightImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                MainActivity mainActivity = activity;
                // A non-empty username runs MainActivity$11 through QrCodeGenerator.logger with no
                // delay; without a username the user gets a dialog whose confirm action is
                // MainActivity$13.
                if (!TextUtils.isEmpty(SmsApp.myContact.username)) {
                    QrCodeGenerator.logger.postDelayed(new MainActivity$11(mainActivity), 0L);
                } else {
                    AppUtils.createDialogBuilder((Context) mainActivity)
                            .title(R.string.label_enable)
                            .content(R.string.dialog_content_inform_enable).positiveText(R.string.label_ok)
                            .onPositive(new MainActivity$13(mainActivity))
                            .show();
                }
            }
        });

        RoundCornerImageView rightLefImage = new RoundCornerImageView(activity);
        rightLefImage.setCornerRadius(AppUtils.dp(17));
        rightLefImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightLefImage.setBackgroundColor(AppUtils.getColor(R.color.quick_reply_bg));
        rightLefImage.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_credit));
        // Sits on the same side as the first button. A firstAddMargin of 50 equals the 10 edge
        // margin plus that button's width of 34 and a gap of 6; when the first button is hidden
        // the margin is 10, and this button takes its slot.
        layout.addView(rightLefImage, LayoutParamsHelper.createParams(34, 34, Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT), SmsApp.isConnected ? 0 : firstAddMargin, 0, SmsApp.isConnected ? firstAddMargin : 0, 10));
        rightLefImage.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                activity.openPaymentFragment();
            }
        });
        // Starting margin for the row on the opposite side; it grows by 40 when the invite button
        // is added.
        int nextAddMargin = 10;

        if (AppConfig.getInstance().getInviteEnabled()) {
            RoundCornerImageView rightImage2 = new RoundCornerImageView(activity);
            rightImage2.setCornerRadius(AppUtils.dp(17));
            rightImage2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            rightImage2.setBackgroundColor(AppUtils.getColor(R.color.quick_reply_bg));
            rightImage2.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_switch_ux));
            // The optional buttons sit on the side opposite the first two: bottom left when
            // connected, bottom right otherwise.
            layout.addView(rightImage2, LayoutParamsHelper.createParams(34, 34, Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT), SmsApp.isConnected ? 10 : 0, 0, SmsApp.isConnected ? 0 : 10, 10));
            rightImage2.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    activity.openChangeUx();
                }
            });
            // Example: with invites enabled, the file button is placed at 50 (10 plus 40) beside
            // this one; with invites off, it takes this button's slot at 10.
            nextAddMargin += 40;
        }

        if (AppConfig.getInstance().getFileSharing()) {
            RoundCornerImageView rightImage3 = new RoundCornerImageView(activity);
            rightImage3.setCornerRadius(AppUtils.dp(17));
            rightImage3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            rightImage3.setBackgroundColor(AppUtils.getColor(R.color.quick_reply_bg));
            rightImage3.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_download));
            layout.addView(rightImage3, LayoutParamsHelper.createParams(34, 34, Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT), SmsApp.isConnected ? nextAddMargin : 0, 0, SmsApp.isConnected ? 0 : nextAddMargin, 10));
            rightImage3.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View v) {
                    // Posts a MessageState built from zero, the user's own contact id, false and
                    // zero on the same bus this header registers with.
                    MessageState event = new MessageState(0L, SmsApp.myContact.id, false, 0L);
                    SmsApp.getClientConfig().post(event);
                }
            });
        }

        // The name is set here and again by updateTexts, which skips empty names, so only this
        // call writes a name that is empty.
        if (SmsApp.myContact != null) {
            this.nameView.setText(SmsApp.myContact.name);
        }

        // The cover is requested before the texts and the avatar, and the Anchor handler repeats
        // the same order.
        this.loadCover();
        this.updateTexts();
        this.loadAvatar();
        // The isRegistered check means that calling buildView again does not register this object
        // a second time.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }

        return layout;
    }

    /**
     * Loads the user's avatar into avatarView with avatar_profile as the placeholder and a white
     * border of width 2; an empty avatar URL is passed as a null URI.
     */
    public final void loadAvatar() {
        if (SmsApp.myContact != null && this.avatarView != null) {

            new ImageRequestBuilder()
                    .setUri(TextUtils.isEmpty(SmsApp.myContact.avatarUrl) ? null : SmsApp.myContact.avatarUrl)
                    .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable
                            .avatar_profile).withBorder(AppUtils.getColor(R.color.white), 2))
                    .into(avatarView);
        }
    }

    /**
     * Requests the cover URL with the avatar URL as the controller URI, img_onboarding as the
     * placeholder and scale type ji.g, and attaches a BlurFilter created with 20 as the request
     * listener.
     */
    private void loadCover() {
        if (SmsApp.myContact != null && this.coverView != null) {

            ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                    .setUri(SmsApp.myContact.coverUrl)
                    .setControllerUri(SmsApp.myContact.avatarUrl)
                    .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable
                            .img_onboarding).setScaleType(ji.g));

            requestBuilder.requestListener = new BlurFilter(SmsApp.appContext, 20);
            requestBuilder.into(coverView);
        }
    }

    /**
     * Status and name are only overwritten with non-empty values, so an empty description or name
     * keeps whatever text was shown before, while the username line is cleared to an empty string
     * instead.
     */
    public final void updateTexts() {
        if (SmsApp.myContact != null) {
            if (this.statusView != null && !TextUtils.isEmpty(SmsApp.myContact.description)) {
                this.statusView.setText(SmsApp.myContact.description);
            }

            if (this.nameView != null && !TextUtils.isEmpty(SmsApp.myContact.name)) {
                this.nameView.setText(SmsApp.myContact.name);
            }

            if (this.usernameView != null) {
                if (SmsApp.myContact.username != null && !TextUtils.isEmpty(SmsApp.myContact.username)) {
                    // A username abc is shown as @abc.
                    usernameView.setText("@" + SmsApp.myContact.username);
                } else {
                    usernameView.setText("");
                }
            }

        }
    }

    @SuppressWarnings({"unused", "UnusedDeclaration"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Anchor event) {
        // Only an event whose offset equals the user's own contact id refreshes the header, and
        // this check needs SmsApp.myContact to be non-null when the event arrives.
        if (event.offset == SmsApp.myContact.id) {
            loadCover();
            updateTexts();
            loadAvatar();
        }
    }

    @SuppressWarnings({"unused", "UnusedDeclaration"})
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Record event) {
        // Any Record event refreshes only the text lines and leaves the cover and avatar as they
        // are.
        updateTexts();
    }

}
