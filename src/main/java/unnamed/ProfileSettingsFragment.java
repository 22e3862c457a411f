/*
 * Builds the profile settings screen: a header with the user's display name, nickname, @username,
 * avatar and blurred cover, followed by rows that open other fragments, toggle stored preferences
 * or show toasts. onCreateView inflates the layout, wires every row and registers the fragment
 * with SmsApp.getClientConfig(); onDestroy removes that registration. Name, username and avatar
 * edits are sent through UserProfileUpdater, and the outcome comes back as Anchor and Text events,
 * which refresh the header or show server messages and hide the upload progress bar. Avatar
 * changes pass through onActivityResult: a pick or capture result is sent to the crop activity,
 * and the crop result (103) is uploaded. The scroll position is saved in onPause and restored in
 * onResume.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.MDTintHelper;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.CropImageActivity;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;
import com.rey.material.widget.Switch;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by MainActivity, because onAttach casts the context to it. Most rows navigate
 * through that activity's support fragment manager: they replace R.id.fragment_container and add
 * the transaction to the back stack, so the back button returns to this screen with its saved
 * scroll offsets.
 */
public class ProfileSettingsFragment extends BaseFragment {
    public static final String TAG = "acx";
    /**
     * Assigned in onAttach and null before attachment. Every click listener, the log-off runnable
     * and goBack dereference it, so they rely on the fragment being attached when they run.
     */
    MainActivity mainActivity;
    private ProgressBar progressBar;
    private SimpleDraweeView avatarView;
    private SimpleDraweeView coverView;
    private TextView usernameView;
    private EmojiTextView nameView;
    /**
     * Its offsets are read into scrollX and scrollY in onPause and reapplied in onResume. A new
     * ScrollView is inflated on each onCreateView, so the two ints outlive the view.
     */
    ScrollView scrollView;
    /**
     * Both offsets start at 0, so the first resume after creation scrolls to the top. They are
     * public, so a caller can preset a position before the fragment resumes.
     */
    public int scrollY = 0;
    public int scrollX = 0;
    /**
     * onActivityResult matches this and requestCaptureImage. The crop step uses the literal 103,
     * so any new request code must differ from 101, 102 and 103.
     */
    private final int requestPickImage = 101;
    private final int requestCaptureImage = 102;
    /**
     * Path of a captured photo. It is passed to AppUtils.prepareCapturedImage and then to the crop
     * activity when a 102 result arrives, so it must hold that photo's path before the result is
     * handled.
     */
    private String cameraImagePath;

    /**
     * Takes no arguments. All displayed state is read from SmsApp, AppConfig and the preference
     * stores while the view is created.
     */
    public static ProfileSettingsFragment newInstance() {
        return new ProfileSettingsFragment();
    }

    /**
     * Builds and wires the whole screen in one pass. Each settings row is an included layout that
     * is expected to contain R.id.img and R.id.title, and some rows also contain R.id.result or
     * R.id.status. Preferences are read once here, so a row's summary reflects stored values only
     * as of creation, unless that row's own dialog rewrites it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_profile_settings, container, false);
        // Making the root focusable in touch mode and requesting focus gives the container the
        // initial focus rather than leaving it to a child view.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Registration happens on every view creation, but unregistration only happens in
        // onDestroy. The isRegistered check therefore stops a second registration when the view is
        // rebuilt, for example after returning from a replaced fragment.
        if (!SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().register(this);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        TextView tv_labelAppBar = (TextView) view.findViewById(R.id.tv_labelAppBar);
        tv_labelAppBar.setTypeface(SmsApp.primaryTypeface);
        tv_labelAppBar.setText(getString(R.string.GS_SETTINGS_PROFILE_FLAT));
        View btn_menu = view.findViewById(R.id.btn_back);
        btn_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });
        ImageView photoView = (ImageView) view.findViewById(R.id.photo);
        photoView.setImageDrawable(SmsApp.getDefaultAvatar());
        AppUtils.setupFragment(this);
        TextView usernameLabel = (TextView) view.findViewById(R.id.username_label);
        usernameLabel.setTypeface(SmsApp.boldTypeface);

        TextView usernameLabel1 = (TextView) view.findViewById(R.id.name_label);
        usernameLabel1.setTypeface(SmsApp.boldTypeface);

        TextView usernameLabel2 = (TextView) view.findViewById(R.id.name_label2);
        usernameLabel2.setTypeface(SmsApp.boldTypeface);

        View nameContainer = view.findViewById(R.id.group_name);

        TextView name1 = (TextView) view.findViewById(R.id.name);
        name1.setTypeface(SmsApp.primaryBoldTypeface);
        // SmsApp.myContact is dereferenced here without a null check, so it must be set before
        // this screen is created. The username block below checks it, but this line runs first.
        name1.setText(SmsApp.myContact.displayName);

        nameView = (EmojiTextView) view.findViewById(R.id.name2);
        nameView.setTypeface(SmsApp.boldTypeface);
        // An empty nickname leaves the layout's text in place for now. bindUserInfo, called a few
        // lines later, sets the nickname unconditionally.
        if (!TextUtils.isEmpty(SmsApp.myContact.nickname))
            nameView.setText(SmsApp.myContact.nickname);

        nameContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is prefilled with the current nickname and has an empty hint.
                // inputRange(1, 50) bounds the accepted length, and the false argument forbids
                // empty input, so the callback receives between 1 and 50 characters.
                AppUtils.dialogBuilder(getContext()).content(R.string.title_dialog_username)
                        .inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME | InputType.TYPE_TEXT_FLAG_CAP_WORDS)
                        .positiveText(R.string.AD_DONE)
                        .negativeText(R.string.DG_CANCEL)
                        .inputRange(1, 50)
                        .input("", SmsApp.myContact.nickname, false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                // Text equal to the stored nickname sends nothing. A changed
                                // nickname is sent only when a network is available; otherwise the
                                // dialog closes and the edit is dropped. The null third argument
                                // means no file accompanies a name change.
                                if (!(input.toString()).equals(SmsApp.myContact.nickname)) {
                                    if (AppUtils.isNetworkAvailable()) {
                                        new UserProfileUpdater(ProfileField.NAME, input.toString(), null);
                                    }
                                }
                            }
                        })
                        .show();
            }
        });

        View usernameContainer = view.findViewById(R.id.username_container);
        usernameView = (TextView) view.findViewById(R.id.username);
        usernameView.setTypeface(SmsApp.boldTypeface);
        // A missing contact or an empty username shows an empty field instead of a bare "@".
        if (SmsApp.myContact != null && !TextUtils.isEmpty(SmsApp.myContact.username))
            usernameView.setText("@" + SmsApp.myContact.username);
        else
            usernameView.setText("");
        usernameContainer.setOnClickListener(new View.OnClickListener() {
            // Stores the dialog's DONE button so the TextWatcher can enable or disable it. It is
            // assigned only after build(), and it must be set before the EditText's text first
            // changes, because the watcher dereferences it.
            private View positiveAction;

            @SuppressLint("InflateParams")
            @Override
            public void onClick(View v) {
                // Inflated without a parent because MaterialDialog attaches it through customView;
                // this is also why the InflateParams lint warning is suppressed.
                View dialogView = LayoutInflater.from(mainActivity).inflate(R.layout.cus_dialog_change_username, null);
                final TextView label = (TextView) dialogView.findViewById(R.id.dialog_label);
                final EditText username_et = (EditText) dialogView.findViewById(R.id.DG_CUS_USERNAME_ET);
                final TextView number = (TextView) dialogView.findViewById(R.id.DG_CUS_LENG_TV);

                final int accentColor = SmsApp.getPrimaryColor();
                // Read before any change, so the counter can return to its original color once the
                // length becomes valid again.
                final int textColor = number.getTextColors().getDefaultColor();

                label.setTypeface(SmsApp.regularTypeface);
                username_et.setTypeface(SmsApp.regularTypeface);
                number.setTypeface(SmsApp.regularTypeface);

                // SmsApp.isConnected chooses between left and right alignment for the label. The
                // same flag picks the summary separator further down.
                label.setGravity(SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT);

                username_et.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // A username is valid at 4 to 32 characters after trimming. For example,
                        // "ab" has length 2: DONE is disabled and the counter and underline turn
                        // red. "abcd" has length 4 and turns them back. The test uses the trimmed
                        // length, but the positive callback sends the untrimmed text.
                        if (4 <= editable.toString().trim().length() && editable.toString().trim().length() <= 32) {
                            positiveAction.setEnabled(true);
                            number.setTextColor(textColor);
                            MDTintHelper.setTint(username_et, accentColor);
                        } else {
                            positiveAction.setEnabled(false);
                            number.setTextColor(Color.RED);
                            MDTintHelper.setTint(username_et, Color.RED);
                        }
                        // The counter shows the trimmed length over 32. For example, "  john "
                        // yields "4/32", and localizeDigits converts the digits for display.
                        number.setText(AppUtils.localizeDigits(String.format(Locale.getDefault(), "%d/%d", editable.toString().trim().length(), 32)));
                    }
                });

                // autoDismiss(false) keeps the dialog open when a button is pressed, which is why
                // both the positive and the negative callbacks call dismiss themselves.
                MaterialDialog md = AppUtils.dialogBuilder(getContext())
                        .customView(dialogView, false)
                        .title(R.string.DG_TITLE_CHANGE_MY_USERNAME)
                        .positiveText(R.string.AD_DONE)
                        .autoDismiss(false)
                        .negativeText(R.string.DG_CANCEL)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only a username that differs from the stored one is sent. The
                                // dialog closes either way, and any server reply arrives later as
                                // a Text or Anchor event.
                                if (!username_et.getText().toString().equals(SmsApp.myContact.username)) {
                                    new UserProfileUpdater(ProfileField.USERNAME, username_et.getText().toString());
                                }
                                dialog.dismiss();
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        }).build();

                // Must run before setText below. setText fires afterTextChanged, which calls
                // positiveAction.setEnabled, so reversing the two steps would throw a
                // NullPointerException inside the watcher on first use.
                positiveAction = md.getActionButton(DialogAction.POSITIVE);
                label.setText(AppUtils.localizeDigits(getString(R.string.DG_MESSAGE_CHANGE_MY_USERNAME)));
                // Prefilling fires the watcher once, so the counter and the DONE state already
                // match the current username when the dialog appears. The cursor is then moved to
                // the end of the text.
                username_et.setText(SmsApp.myContact.username);
                username_et.setSelection(username_et.length());
                // Asks the window to show the soft keyboard as soon as the dialog opens, so the
                // user can edit without tapping the field.
                md.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                md.show();
            }
        });
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
        coverView = (SimpleDraweeView) view.findViewById(R.id.cover);
        // Both binders need avatarView and coverView, so they run only after those lookups. The
        // Anchor event handler runs them again when this user's profile changes.
        bindCoverImage();
        bindUserInfo();
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the avatar opens the payment fragment for the user's own id, passed as a
                // decimal string.
                mainActivity.openPaymentFragment(String.valueOf(SmsApp.myContact.userId));
            }
        });

        View yuCoin = view.findViewById(R.id.yu_coin);
        TextView yuCoin_title = (TextView) yuCoin.findViewById(R.id.title);
        yuCoin_title.setTypeface(SmsApp.primaryTypeface);
        yuCoin_title.setText(getString(R.string.CC_SETTINGS_TITLE));
        View yuCoin_line = view.findViewById(R.id.line1);
        // AppConfig.getInstance() is invoked before its static getters here and below; adding a
        // new read should follow the same order.
        AppConfig.getInstance();
        // When getProfileEdit() is false, the row and its separator line are both hidden. The
        // switch is still wired, so it keeps working if the row is shown again.
        if (!AppConfig.getProfileEdit()) {
            yuCoin_line.setVisibility(View.GONE);
            yuCoin.setVisibility(View.GONE);
        }
        final TextView yuCoin_result = (TextView) yuCoin.findViewById(R.id.status);
        yuCoin_result.setTypeface(SmsApp.primaryTypeface);
        final Switch yuCoin_switch = (Switch) yuCoin.findViewById(R.id.swich);
        SecurePreferences.getInstance();
        // The switch state is stored under "rabbitService" in SecurePreferences and reads as on
        // when the key was never written. The status label mirrors the switch.
        final boolean mode = SecurePreferences.getBoolean("rabbitService", true);
        yuCoin_switch.setChecked(mode);
        yuCoin_result.setText(yuCoin_switch.isChecked() ? R.string.GD_IS_TUR : R.string.GD_IS_TUR_OF);
        yuCoin_switch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                SecurePreferences.getInstance();
                // Every toggle is saved immediately, and the label is refreshed from the switch so
                // that the two never disagree.
                SecurePreferences.putValue("rabbitService", checked);
                yuCoin_result.setText(yuCoin_switch.isChecked() ? R.string.GD_IS_TUR : R.string.GD_IS_TUR_OF);
            }
        });

        View search = view.findViewById(R.id.search_settings);
        AppConfig.getInstance();
        // The search row follows AppConfig.getSearchEnabled() and is fixed when the view is
        // created.
        search.setVisibility(AppConfig.getSearchEnabled() ? View.VISIBLE : View.GONE);

        View pendingInvitation = view.findViewById(R.id.pendingInvitation);
        ImageView imageView_pendingInvitation = (ImageView) pendingInvitation.findViewById(R.id.img);
        TextView textview_pendingInvitation = (TextView) pendingInvitation.findViewById(R.id.title);
        textview_pendingInvitation.setTypeface(SmsApp.primaryTypeface);
        textview_pendingInvitation.setText(getString(R.string.PENDING_INVITATION_TITLE));
        AppUtils.setIcon(imageView_pendingInvitation, R.drawable.ic_pending_invitation);
        pendingInvitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online, this row only shows a toast; offline, it shows the network error toast
                // instead.
                if (AppUtils.isNetworkAvailable())
                    ToastHelper.show(mainActivity, getString(R.string.pending_invitation_route));
                else {
                    AppUtils.showToastRes(R.string.GS_TOAST_NET_ERROR);
                }
            }
        });

        View sessions = view.findViewById(R.id.sessions);
        View line1 = view.findViewById(R.id.line2);
        // The sessions row and its separator are hidden when getSessions() has fewer than two
        // entries, that is, zero or one session. The row is wired regardless.
        if (AppUtils.getSessions().size() < 2) {
            sessions.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        ImageView imageView_sessions = (ImageView) sessions.findViewById(R.id.img);
        TextView textView_sessions = (TextView) sessions.findViewById(R.id.title);
        textView_sessions.setTypeface(SmsApp.primaryTypeface);
        textView_sessions.setText(getString(R.string.GS_LOGINS_SETTINGS_TITLE));
        AppUtils.setIcon(imageView_sessions, R.drawable.profile_setting_sessions);
        sessions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commitAllowingStateLoss lets the transaction proceed even after the activity has
                // saved its state; such a transaction is lost if the activity is later restored.
                // Rows that use plain commit() instead would throw IllegalStateException in that
                // situation.
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_showing_right_to_left, R.anim.slide_hiding_right_to_left, R.anim.slide_showing_left_to_right, R.anim.slide_hiding_left_to_right)
                        .replace(R.id.fragment_container, SessionsFragment.newInstance())
                        .addToBackStack(SessionsFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });

        View blockedContacts = view.findViewById(R.id.blockedContacts);
        ImageView imageView_blockedContacts = (ImageView) blockedContacts.findViewById(R.id.img);
        TextView textView_blockedContacts = (TextView) blockedContacts.findViewById(R.id.title);
        textView_blockedContacts.setTypeface(SmsApp.primaryTypeface);
        textView_blockedContacts.setText(getString(R.string.GS_BLOCK_LIST_SETTINGS_TITLE));
        AppUtils.setIcon(imageView_blockedContacts, R.drawable.profile_setting_blocked);
        blockedContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() throws once state has been saved. The catch logs the failure rather
                // than crashing, and the user stays on this screen.
                try {
                    mainActivity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_showing_right_to_left, R.anim.slide_hiding_right_to_left, R.anim.slide_showing_left_to_right, R.anim.slide_hiding_left_to_right)
                            .replace(R.id.fragment_container, BlockedContactsFragmentPlaceholder.newInstance())
                            .addToBackStack(BlockedContactsFragmentPlaceholder.TAG)
                            .commit();
                } catch (Exception e) {
                    AppUtils.logError(ProfileSettingsFragment.class, "blacklist->onClick");
                }
            }
        });

        View pendingTransaction = view.findViewById(R.id.pendingTransaction);
        ImageView imageView_pendingTransaction = (ImageView) pendingTransaction.findViewById(R.id.img);
        TextView textView_pendingTransaction = (TextView) pendingTransaction.findViewById(R.id.title);
        textView_pendingTransaction.setTypeface(SmsApp.primaryTypeface);
        textView_pendingTransaction.setText(getResources().getString(R.string.GS_PENDING_TANSACTION_TITLE));
        AppUtils.setIcon(imageView_pendingTransaction, R.drawable.blocked_contacts_settings);
        pendingTransaction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transaction is tagged with the target's simple class name, and goBack
                // searches for that same tag, so that fragment can take over back navigation.
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, AppLockFragment.newInstance(), AppLockFragment.class.getSimpleName())
                        .addToBackStack(AppLockFragment.class.getSimpleName())
                        .commit();
            }
        });

        View savedContacts = view.findViewById(R.id.savedContacts);
        ImageView imageView_savedContacts = (ImageView) savedContacts.findViewById(R.id.img);
        TextView textView_savedContacts = (TextView) savedContacts.findViewById(R.id.title);
        textView_savedContacts.setTypeface(SmsApp.primaryTypeface);
        textView_savedContacts.setText(getResources().getString(R.string.CONTACTS_TITLE));
        AppUtils.setIcon(imageView_savedContacts, R.drawable.saved_contacts_settings);
        savedContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_showing_right_to_left, R.anim.slide_hiding_right_to_left, R.anim.slide_showing_left_to_right, R.anim.slide_hiding_left_to_right)
                        .replace(R.id.fragment_container, SavedContactsFragment.newInstance())
                        .addToBackStack(SavedContactsFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });

        View notifications = view.findViewById(R.id.notifications);
        ImageView imageView_Notifications = (ImageView) notifications.findViewById(R.id.img);
        TextView textView_Notifications = (TextView) notifications.findViewById(R.id.title);
        textView_Notifications.setTypeface(SmsApp.primaryTypeface);
        textView_Notifications.setText(getString(R.string.GS_NOTIFICATIONS_TEXT_FLAT));
        AppUtils.setIcon(imageView_Notifications, R.drawable.channel_setting_notifications);
        notifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_showing_right_to_left, R.anim.slide_hiding_right_to_left, R.anim.slide_showing_left_to_right, R.anim.slide_hiding_left_to_right)
                        .replace(R.id.fragment_container, NotificationsFragment.newInstance())
                        .addToBackStack(NotificationsFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });

        View channels = view.findViewById(R.id.channels);
        AppConfig.getInstance();
        // When AppConfig.getChannels() is false, only the row is hidden; unlike the sessions and
        // profile-edit rows, no separator is hidden with it.
        if (!AppConfig.getChannels()){
            channels.setVisibility(View.GONE);
        }
        ImageView imageView_channels = (ImageView) channels.findViewById(R.id.img);
        TextView textView_channels = (TextView) channels.findViewById(R.id.title);
        textView_channels.setTypeface(SmsApp.primaryTypeface);
        textView_channels.setText(getString(R.string.GS_CHANNELS_TEXT));
        AppUtils.setIcon(imageView_channels, R.drawable.ic_channels_main);
        channels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_showing_right_to_left, R.anim.slide_hiding_right_to_left, R.anim.slide_showing_left_to_right, R.anim.slide_hiding_left_to_right)
                        .replace(R.id.fragment_container, CategorySettingsFragment.newInstance())
                        .addToBackStack(CategorySettingsFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });


        View appearance = view.findViewById(R.id.appearance);
        ImageView imageView_appearance = (ImageView) appearance.findViewById(R.id.img);
        TextView textView_appearance = (TextView) appearance.findViewById(R.id.title);
        textView_appearance.setTypeface(SmsApp.primaryTypeface);
        textView_appearance.setText(getString(R.string.GS_APPEARANCE_TEXT_FLAT));
        AppUtils.setIcon(imageView_appearance, R.drawable.profile_setting_appearance);
        appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_showing_right_to_left, R.anim.slide_hiding_right_to_left, R.anim.slide_showing_left_to_right, R.anim.slide_hiding_left_to_right)
                        .replace(R.id.fragment_container, AppearanceFragment.newInstance())
                        .addToBackStack(AppearanceFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });

        View notificationSetting = view.findViewById(R.id.notificationSetting);
        ImageView imageView_notificationSetting = (ImageView) notificationSetting.findViewById(R.id.img);
        TextView textView_notificationSetting = (TextView) notificationSetting.findViewById(R.id.title);
        textView_notificationSetting.setTypeface(SmsApp.primaryTypeface);
        textView_notificationSetting.setText(getString(R.string.GS_NOTIFICATION_SETTINGS_TEXT_FLAT));
        AppUtils.setIcon(imageView_notificationSetting, R.drawable.profile_setting_notification_setting);
        notificationSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_showing_right_to_left, R.anim.slide_hiding_right_to_left, R.anim.slide_showing_left_to_right, R.anim.slide_hiding_left_to_right)
                        .replace(R.id.fragment_container, NotificationSettingsFragment.newInstance())
                        .addToBackStack(NotificationSettingsFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });

        //Network
        View network = view.findViewById(R.id.network);
        // The network block's header only carries a title. The two auto-download rows that follow
        // hold the actual settings.
        TextView textView_network = (TextView) network.findViewById(R.id.title);
        textView_network.setTypeface(SmsApp.primaryTypeface);
        textView_network.setText(getString(R.string.GS_NETWORK));

        View autoDownloadData = view.findViewById(R.id.autoDownloadData);
        ImageView imageView_autoDownloadData = (ImageView) autoDownloadData.findViewById(R.id.img);
        TextView textView_autoDownloadData = (TextView) autoDownloadData.findViewById(R.id.title);
        textView_autoDownloadData.setTypeface(SmsApp.primaryTypeface);
        textView_autoDownloadData.setText(getString(R.string.GS_NET_MEDIA_AUTO_DOWNLOD_DATA));
        AppUtils.setIcon(imageView_autoDownloadData, R.drawable.setting_auto_download);
        final TextView autoDownloadDataSummary = (TextView) autoDownloadData.findViewById(R.id.result);
        autoDownloadDataSummary.setTypeface(SmsApp.primaryTypeface);
        // The summary starts empty, and each enabled type appends its label followed by the
        // separator. Only the file label, which is always appended last, has no separator after
        // it.
        String result_autoDoladData = "";
        // SmsApp.isConnected selects a Latin comma or the Arabic comma (U+060C), each padded with
        // spaces. The dialog callback below uses the same separator when it rebuilds the summary,
        // so both paths format the text the same way.
        final String separator = SmsApp.isConnected ? " , " : " \u060c ";
        AppPrefs.getInstance();
        // These defaults must match the ones the dialog uses for preselection: image reads as on
        // when unset, and video, audio, music and file read as off.
        if (AppPrefs.getBoolean("AUTO_DOWLOAD_DATA_IMAGE", true)) {
            result_autoDoladData += getString(R.string.GS_NET_AUTO_DOWLOAD_PIC) + separator;
        }
        AppPrefs.getInstance();
        if (AppPrefs.getBoolean("AUTO_DOWLOAD_DATA_VIDEO", false)) {
            result_autoDoladData += getString(R.string.GS_NET_AUTO_DOWLOAD_VIDEO) + separator;
        }
        AppPrefs.getInstance();
        if (AppPrefs.getBoolean("AUTO_DOWLOAD_DATA_AUDIO", false)) {
            result_autoDoladData += getString(R.string.VOICE_TITLE_FLAT) + separator;
        }
        AppPrefs.getInstance();
        if (AppPrefs.getBoolean("AUTO_DOWLOAD_DATA_MUSIC", false)) {
            result_autoDoladData += getString(R.string.MUSIC_TITLE_FLAT) + separator;
        }
        AppPrefs.getInstance();
        if (AppPrefs.getBoolean("AUTO_DOWLOAD_DATA_FILE", false)) {
            result_autoDoladData += getString(R.string.GROUP_TAB_FILES_MESSAGE);
        }
        // Worked example with only image and video on: "A , B , " trims to "A , B ,". Its last
        // character equals separator.trim(), so one character is removed, leaving "A , B ". When
        // file is on, no trailing separator exists and the text is kept.
        result_autoDoladData = result_autoDoladData.trim();
        // Drop a trailing separator left after the last selected type
        if (!TextUtils.isEmpty(result_autoDoladData) && result_autoDoladData.substring(result_autoDoladData.length() - 1).equalsIgnoreCase(separator.trim()))
            result_autoDoladData = result_autoDoladData.substring(0, result_autoDoladData.length() - 1);

        autoDownloadDataSummary.setText(result_autoDoladData);
        // Hiding the summary when it is empty, for example with all five types off, leaves only
        // the row title.
        if (result_autoDoladData.length() == 0) {
            autoDownloadDataSummary.setVisibility(View.GONE);
        } else {
            autoDownloadDataSummary.setVisibility(View.VISIBLE);
        }
        autoDownloadData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indices 0 to 4 stand for image, video, audio, music and file. They must follow
                // the order of R.array.media_autodownload_types_pack, because the dialog checks
                // its items by position.
                List<Integer> list = new ArrayList<>();
                AppPrefs.getInstance();
                if (AppPrefs.getBoolean("AUTO_DOWLOAD_DATA_IMAGE", true)) {
                    list.add(0);
                }
                AppPrefs.getInstance();
                if (AppPrefs.getBoolean("AUTO_DOWLOAD_DATA_VIDEO", false)) {
                    list.add(1);
                }
                AppPrefs.getInstance();
                if (AppPrefs.getBoolean("AUTO_DOWLOAD_DATA_AUDIO", false)) {
                    list.add(2);
                }
                AppPrefs.getInstance();
                if (AppPrefs.getBoolean("AUTO_DOWLOAD_DATA_MUSIC", false)) {
                    list.add(3);
                }
                AppPrefs.getInstance();
                if (AppPrefs.getBoolean("AUTO_DOWLOAD_DATA_FILE", false)) {
                    list.add(4);
                }
                // The preselection is copied into an Integer[] because itemsCallbackMultiChoice
                // takes the checked indices as an array. An empty list pre-checks nothing.
                Integer[] inte = new Integer[list.size()];
                for (int i = 0; i < inte.length; i++) {
                    inte[i] = list.get(i);
                }
                AppUtils.dialogBuilder(getContext())
                        .title(R.string.GS_NET_DATA_USE_NETWORKS)
                        .items(R.array.media_autodownload_types_pack)
                        .itemsCallbackMultiChoice(inte, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                // Rebuilds the summary from scratch in fixed index order, so the
                                // result does not depend on the order of which. For example, which
                                // = {3, 0} first sets "Pic" and then appends the separator and
                                // "Music".
                                autoDownloadDataSummary.setText("");
                                if (which.length > 0) {
                                    if (Arrays.asList(which).contains(0)) {
                                        autoDownloadDataSummary.setText(getString(R.string.GS_NET_AUTO_DOWLOAD_PIC));
                                    }
                                    if (Arrays.asList(which).contains(1)) {
                                        autoDownloadDataSummary.setText(TextUtils.isEmpty(autoDownloadDataSummary.getText()) ? getString(R.string.GS_NET_AUTO_DOWLOAD_VIDEO) : (autoDownloadDataSummary.getText() + separator + getString(R.string.GS_NET_AUTO_DOWLOAD_VIDEO)));
                                    }

                                    if (Arrays.asList(which).contains(2)) {
                                        autoDownloadDataSummary.setText(TextUtils.isEmpty(autoDownloadDataSummary.getText()) ? getString(R.string.VOICE_TITLE_FLAT) : (autoDownloadDataSummary.getText() + separator + getString(R.string.VOICE_TITLE_FLAT)));
                                    }
                                    if (Arrays.asList(which).contains(3)) {
                                        autoDownloadDataSummary.setText(TextUtils.isEmpty(autoDownloadDataSummary.getText()) ? getString(R.string.MUSIC_TITLE_FLAT) : (autoDownloadDataSummary.getText() + separator + getString(R.string.MUSIC_TITLE_FLAT)));
                                    }
                                    if (Arrays.asList(which).contains(4)) {
                                        autoDownloadDataSummary.setText(TextUtils.isEmpty(autoDownloadDataSummary.getText()) ? getString(R.string.GROUP_TAB_FILES_MESSAGE) : (autoDownloadDataSummary.getText() + separator + getString(R.string.GROUP_TAB_FILES_MESSAGE)));
                                    }
                                }
                                // Visibility is re-evaluated after the rebuild, so unchecking
                                // every type hides the summary and checking any type shows it
                                // again.
                                if (autoDownloadDataSummary.getText().length() == 0) {
                                    autoDownloadDataSummary.setVisibility(View.GONE);
                                } else {
                                    autoDownloadDataSummary.setVisibility(View.VISIBLE);
                                }
                                AppPrefs.getInstance();
                                // All five keys are written on every callback, so an unchecked
                                // type is stored as false rather than being left at its default.
                                // For example, unchecking image stores false and overrides the
                                // default of true.
                                AppPrefs.put("AUTO_DOWLOAD_DATA_VIDEO", Arrays.asList(which).contains(1));
                                AppPrefs.getInstance();
                                AppPrefs.put("AUTO_DOWLOAD_DATA_IMAGE", Arrays.asList(which).contains(0));
                                AppPrefs.getInstance();
                                AppPrefs.put("AUTO_DOWLOAD_DATA_AUDIO", Arrays.asList(which).contains(2));
                                AppPrefs.getInstance();
                                AppPrefs.put("AUTO_DOWLOAD_DATA_MUSIC", Arrays.asList(which).contains(3));
                                AppPrefs.getInstance();
                                AppPrefs.put("AUTO_DOWLOAD_DATA_FILE", Arrays.asList(which).contains(4));
                                // Returning true accepts the selection that was passed in.
                                return true;
                            }
                        })
                        .positiveText(getString(R.string.AD_OK))
                        .negativeText(getString(R.string.CANCEL))
                        .show();
            }
        });


        // Follows the same scheme as the mobile-data row, but with AUTO_DOWLOAD_WIFI_* keys and
        // the same separator. Any change to one row's indices, defaults or labels must be mirrored
        // in the other.
        View autoDownloadWifi = view.findViewById(R.id.autoDownloadWifi);
        ImageView imageView_autoDownloadWifi = (ImageView) autoDownloadWifi.findViewById(R.id.img);
        TextView textView_autoDownloadWifi = (TextView) autoDownloadWifi.findViewById(R.id.title);
        textView_autoDownloadWifi.setTypeface(SmsApp.primaryTypeface);
        textView_autoDownloadWifi.setText(getString(R.string.GS_NET_MEDIA_AUTO_DOWNLOD_WIFI));
        AppUtils.setIcon(imageView_autoDownloadWifi, R.drawable.setting_auto_download_wifi);
        final TextView autoDownloadWifiSummary = (TextView) autoDownloadWifi.findViewById(R.id.result);
        autoDownloadWifiSummary.setTypeface(SmsApp.primaryTypeface);
        String result_autoWifi = "";
        AppPrefs.getInstance();
        // As on the mobile-data row, image defaults to on and the other four types to off. The
        // Wi-Fi dialog below relies on the same defaults for its preselection.
        if (AppPrefs.getBoolean("AUTO_DOWLOAD_WIFI_IMAGE", true)) {
            result_autoWifi += getString(R.string.GS_NET_AUTO_DOWLOAD_PIC) + separator;
        }
        AppPrefs.getInstance();
        if (AppPrefs.getBoolean("AUTO_DOWLOAD_WIFI_VIDEO", false)) {
            result_autoWifi += getString(R.string.GS_NET_AUTO_DOWLOAD_VIDEO) + separator;
        }
        AppPrefs.getInstance();
        if (AppPrefs.getBoolean("AUTO_DOWLOAD_WIFI_AUDIO", false)) {
            result_autoWifi += getString(R.string.VOICE_TITLE_FLAT) + separator;
        }
        AppPrefs.getInstance();
        if (AppPrefs.getBoolean("AUTO_DOWLOAD_WIFI_MUSIC", false)) {
            result_autoWifi += getString(R.string.MUSIC_TITLE_FLAT) + separator;
        }
        AppPrefs.getInstance();
        if (AppPrefs.getBoolean("AUTO_DOWLOAD_WIFI_FILE", false)) {
            result_autoWifi += getString(R.string.GROUP_TAB_FILES_MESSAGE);
        }
        // The same trailing-separator trim as the mobile-data summary: one final separator
        // character is removed unless the file label came last.
        result_autoWifi = result_autoWifi.trim();
        // Drop a trailing separator left after the last selected type
        if (!TextUtils.isEmpty(result_autoWifi) && result_autoWifi.substring(result_autoWifi.length() - 1).equalsIgnoreCase(separator.trim()))
            result_autoWifi = result_autoWifi.substring(0, result_autoWifi.length() - 1);

        autoDownloadWifiSummary.setText(result_autoWifi);
        if (result_autoWifi.length() == 0) {
            autoDownloadWifiSummary.setVisibility(View.GONE);
        } else {
            autoDownloadWifiSummary.setVisibility(View.VISIBLE);
        }
        autoDownloadWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preselection is read from the WIFI keys, using the same index mapping and
                // defaults as the summary above.
                List<Integer> list = new ArrayList<>();
                AppPrefs.getInstance();
                if (AppPrefs.getBoolean("AUTO_DOWLOAD_WIFI_IMAGE", true)) {
                    list.add(0);
                }
                AppPrefs.getInstance();
                if (AppPrefs.getBoolean("AUTO_DOWLOAD_WIFI_VIDEO", false)) {
                    list.add(1);
                }
                AppPrefs.getInstance();
                if (AppPrefs.getBoolean("AUTO_DOWLOAD_WIFI_AUDIO", false)) {
                    list.add(2);
                }
                AppPrefs.getInstance();
                if (AppPrefs.getBoolean("AUTO_DOWLOAD_WIFI_MUSIC", false)) {
                    list.add(3);
                }
                AppPrefs.getInstance();
                if (AppPrefs.getBoolean("AUTO_DOWLOAD_WIFI_FILE", false)) {
                    list.add(4);
                }
                Integer[] inte = new Integer[list.size()];
                for (int i = 0; i < inte.length; i++) {
                    inte[i] = list.get(i);
                }
                AppUtils.dialogBuilder(getContext())
                        .title(R.string.GS_NET_DATA_USE_WIFI)
                        .items(R.array.media_autodownload_types_pack)
                        .itemsCallbackMultiChoice(inte, new MaterialDialog.ListCallbackMultiChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] text) {
                                // The summary is rebuilt in index order from the checked set,
                                // using the same prefix-or-separator rule as the mobile-data
                                // dialog.
                                autoDownloadWifiSummary.setText("");
                                if (which.length > 0) {
                                    if (Arrays.asList(which).contains(0)) {
                                        autoDownloadWifiSummary.setText(getString(R.string.GS_NET_AUTO_DOWLOAD_PIC));
                                    }
                                    if (Arrays.asList(which).contains(1)) {
                                        autoDownloadWifiSummary.setText(TextUtils.isEmpty(autoDownloadWifiSummary.getText()) ? getString(R.string.GS_NET_AUTO_DOWLOAD_VIDEO) : (autoDownloadWifiSummary.getText() + separator + getString(R.string.GS_NET_AUTO_DOWLOAD_VIDEO)));
                                    }
                                    if (Arrays.asList(which).contains(2)) {
                                        autoDownloadWifiSummary.setText(TextUtils.isEmpty(autoDownloadWifiSummary.getText()) ? getString(R.string.VOICE_TITLE_FLAT) : (autoDownloadWifiSummary.getText() + separator + getString(R.string.VOICE_TITLE_FLAT)));
                                    }
                                    if (Arrays.asList(which).contains(3)) {
                                        autoDownloadWifiSummary.setText(TextUtils.isEmpty(autoDownloadWifiSummary.getText()) ? getString(R.string.MUSIC_TITLE_FLAT) : (autoDownloadWifiSummary.getText() + separator + getString(R.string.MUSIC_TITLE_FLAT)));
                                    }
                                    if (Arrays.asList(which).contains(4)) {
                                        autoDownloadWifiSummary.setText(TextUtils.isEmpty(autoDownloadWifiSummary.getText()) ? getString(R.string.GROUP_TAB_FILES_MESSAGE) : (autoDownloadWifiSummary.getText() + separator + getString(R.string.GROUP_TAB_FILES_MESSAGE)));
                                    }
                                }
                                if (autoDownloadWifiSummary.getText().length() == 0) {
                                    autoDownloadWifiSummary.setVisibility(View.GONE);
                                } else {
                                    autoDownloadWifiSummary.setVisibility(View.VISIBLE);
                                }

                                // Each of the five WIFI keys is rewritten from the checked set, so
                                // any type left unchecked is stored as false.
                                AppPrefs.getInstance();
                                AppPrefs.put("AUTO_DOWLOAD_WIFI_VIDEO", Arrays.asList(which).contains(1));
                                AppPrefs.getInstance();
                                AppPrefs.put("AUTO_DOWLOAD_WIFI_IMAGE", Arrays.asList(which).contains(0));
                                AppPrefs.getInstance();
                                AppPrefs.put("AUTO_DOWLOAD_WIFI_AUDIO", Arrays.asList(which).contains(2));
                                AppPrefs.getInstance();
                                AppPrefs.put("AUTO_DOWLOAD_WIFI_MUSIC", Arrays.asList(which).contains(3));
                                AppPrefs.getInstance();
                                AppPrefs.put("AUTO_DOWLOAD_WIFI_FILE", Arrays.asList(which).contains(4));

                                return true;
                            }
                        })
                        .positiveText(getString(R.string.AD_OK))
                        .negativeText(getString(R.string.CANCEL))
                        .show();
            }
        });

        View speedDetector = view.findViewById(R.id.speedDetector);
        ImageView imageView_speedDetector = (ImageView) speedDetector.findViewById(R.id.img);
        TextView textView_speedDetector = (TextView) speedDetector.findViewById(R.id.title);
        textView_speedDetector.setTypeface(SmsApp.primaryTypeface);
        textView_speedDetector.setText(getString(R.string.GS_SPEED_DETECTOR));
        AppUtils.setIcon(imageView_speedDetector, R.drawable.setting_speed_detector);
        speedDetector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a network, this row only shows a pending-setting toast; offline, it shows
                // the network error instead.
                if (AppUtils.isNetworkAvailable())
                    ToastHelper.show(mainActivity, getString(R.string.GS_PENDING_SETTING_TEXT));
                else {
                    AppUtils.showToastRes(R.string.GS_TOAST_NET_ERROR);
                }
            }
        });

        View mobileSim_card = view.findViewById(R.id.mobileSim_card);
        ImageView imageView_mobileSim_card = (ImageView) mobileSim_card.findViewById(R.id.img);
        TextView textView_mobileSim_card = (TextView) mobileSim_card.findViewById(R.id.title);
        textView_mobileSim_card.setTypeface(SmsApp.primaryTypeface);
        textView_mobileSim_card.setText(getString(R.string.GS_MOBILE_SIM_CARD));
        AppUtils.setIcon(imageView_mobileSim_card, R.drawable.setting_sim_card);
        mobileSim_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the speed detector row, this one only shows a toast, and only when a
                // network is available.
                if (AppUtils.isNetworkAvailable())
                    ToastHelper.show(mainActivity, getString(R.string.GS_MOBILE_SIM_CARD_TEXT));
                else {
                    AppUtils.showToastRes(R.string.GS_TOAST_NET_ERROR);
                }
            }
        });

        View storage = view.findViewById(R.id.storage);
        TextView textView_storage = (TextView) storage.findViewById(R.id.title);
        textView_storage.setTypeface(SmsApp.primaryTypeface);
        textView_storage.setText(getString(R.string.storage_settings));
        AppUtils.setIcon((ImageView) storage.findViewById(R.id.img), R.drawable.setting_auto_download);
        storage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the storage settings fragment with the same slide animations and
                // back-stack pattern as the other navigation rows.
                mainActivity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_showing_right_to_left, R.anim.slide_hiding_right_to_left, R.anim.slide_showing_left_to_right, R.anim.slide_hiding_left_to_right)
                        .replace(R.id.fragment_container, StorageFragment.newInstance())
                        .addToBackStack(StorageFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });

        View logOf = view.findViewById(R.id.logOff);
        ImageView imageView_logOf = (ImageView) logOf.findViewById(R.id.img);
        TextView textView_logOff = (TextView) logOf.findViewById(R.id.title);
        textView_logOff.setTypeface(SmsApp.primaryTypeface);
        textView_logOff.setText(getString(R.string.GP_LOG_OFF));
        AppUtils.setIcon(imageView_logOf, R.drawable.logoff);
        logOf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.dialogBuilder(getContext())
                        .title(getString(R.string.GP_LOG_OFF))
                        .content(getString(R.string.GP_LOGOFF_HINT_MESSAGE))
                        .positiveText(R.string.AD_DONE)
                        .negativeText(R.string.DG_CANCEL)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Log-off runs in a Runnable posted to SmsApp.mainHandler, so it
                                // starts after the dialog callback has returned. A marker string
                                // is added to SmsApp.userGroups before AppUtils.logOff(), and the
                                // activity is finished afterwards. If any step throws, the error
                                // is logged and the activity stays open.
                                SmsApp.mainHandler.post(new Runnable() {
                                    public void run() {
                                        try {
                                            SmsApp.userGroups.add("logOff-start--user logOff");
                                            AppUtils.logOff();
                                            mainActivity.finish();
                                        } catch (Exception e) {
                                            AppUtils.logError(ProfileSettingsFragment.class, "showGapDeactiveDialog-postDelayed");
                                        }
                                    }
                                });
                            }
                        })
                        .show();
            }
        });

        View gapDeactive = view.findViewById(R.id.gapDeactive);
        ImageView imageView_gapDeactive = (ImageView) gapDeactive.findViewById(R.id.img);
        TextView textView_gapDeactive = (TextView) gapDeactive.findViewById(R.id.title);
        textView_gapDeactive.setTypeface(SmsApp.primaryTypeface);
        textView_gapDeactive.setText(getString(R.string.GP_DEACTIVATE_APP));
        AppUtils.setIcon(imageView_gapDeactive, R.drawable.no);
        gapDeactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deactivation is reachable only with a network; offline, a toast is built from
                // the application context's string.
                if (AppUtils.isNetworkAvailable())
                    mainActivity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.slide_showing_right_to_left, R.anim.slide_hiding_right_to_left, R.anim.slide_showing_left_to_right, R.anim.slide_hiding_left_to_right)
                            .replace(R.id.fragment_container, DeactivateAccountFragment.newInstance())
                            .addToBackStack(DeactivateAccountFragment.TAG)
                            .commit();
                else {
                    AppUtils.showToast(SmsApp.appContext.getString(R.string.GS_TOAST_NET_ERROR));
                }
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Non-Activity contexts are skipped and leave mainActivity null. Any Activity other than
        // MainActivity makes this cast throw ClassCastException.
        if (context instanceof Activity)
            mainActivity = (MainActivity) context;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Offsets are read while the old view still exists. When a row replaces this fragment, the
        // view is destroyed, and these values let the rebuilt ScrollView return to the same place.
        scrollX = scrollView.getScrollX();
        scrollY = scrollView.getScrollY();
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy rather than onDestroyView means event handlers can still run
        // while the view is torn down and the fragment sits on the back stack.
        if (SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting defers scrollTo until the new ScrollView has laid out its content. Scrolling
        // earlier would be clamped to the still-empty scroll range.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(scrollX, scrollY);
            }
        });
    }

    private void bindUserInfo() {
        if (SmsApp.myContact != null) {
            nameView.setText(SmsApp.myContact.nickname);
            if (!TextUtils.isEmpty(SmsApp.myContact.username))
                usernameView.setText("@" + SmsApp.myContact.username);
            else
                usernameView.setText("");
            // An empty avatarUrl is replaced by a fixed non-empty string before setUri. The
            // placeholder drawable and the 2 dp white border are configured on the hierarchy in
            // both cases.
            ImageRequestBuilder img11 = new ImageRequestBuilder()
                    .setUri(TextUtils.isEmpty(SmsApp.myContact.avatarUrl) ? "a" : SmsApp.myContact.avatarUrl)
                    .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.profile_week).withBorder(AppUtils.getColor(R.color.white), AppUtils.dpToPx(2.f)));
            img11.into(avatarView);
        }
    }

    /**
     * Skips the cover when the contact or the cover view is missing. The cover URL and the avatar
     * URL are passed to separate builder settings.
     */
    private void bindCoverImage() {
        if (SmsApp.myContact != null && coverView != null) {
            ImageRequestBuilder ir = new ImageRequestBuilder()
                    .setUri(SmsApp.myContact.coverUrl)
                    .setControllerUri(SmsApp.myContact.avatarUrl)
                    .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.drawable.profile_background).setScaleType(ImageScale.CENTER_CROP));
            // The blur postprocessor is attached before into() so that it applies to the image
            // this request loads.
            ir.postprocessor = new BlurFilter(SmsApp.appContext, 20);
            ir.into(coverView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled, so cancelled picks, captures and crops change nothing. Flow:
        // 101 or 102 starts the crop activity with request 103, and a 103 result uploads the
        // cropped file.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == requestPickImage) {
                    Intent i = new Intent(getContext(), CropImageActivity.class);
                    // If data or data.getData() is null, this throws; the catch below turns that
                    // into AppUtils.showError().
                    i.putExtra("uri_", data.getData().toString());
                    startActivityForResult(i, 103);
                } else if (requestCode == requestCaptureImage) {
                    // The captured file is prepared in place and its path, not a content URI
                    // string, is passed under the same "uri_" extra.
                    AppUtils.prepareCapturedImage(cameraImagePath);
                    Intent i = new Intent(getContext(), CropImageActivity.class);
                    i.putExtra("uri_", cameraImagePath);
                    startActivityForResult(i, 103);
                } else if (requestCode == 103) {
                    // The progress bar is shown only when a network is available. The Anchor event
                    // for this user, or a server message, hides it again.
                    if (AppUtils.isNetworkAvailable()) {
                        progressBar.setVisibility(View.VISIBLE);
                        // The crop result names a file through the "bitmap" extra, resolved inside
                        // the app's internal files directory, e.g. filesDir + "/" + name. The
                        // empty second argument means no text value accompanies the avatar.
                        String url = getContext().getFilesDir() + File.separator + data.getStringExtra("bitmap");
                        new UserProfileUpdater(ProfileField.AVATAR, "", url);
                    }
                }
            } catch (Exception e) {
                AppUtils.showError();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Anchor a) {
        // Only an event whose offset equals the current user's id refreshes the cover and header
        // and hides the progress bar; all other events are ignored. SmsApp.myContact must be
        // non-null when the event arrives.
        if (a.offset == SmsApp.myContact.userId) {
            bindCoverImage();
            bindUserInfo();
            progressBar.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Text m) {
        // The bar is hidden before parsing, so any Text event, even one with malformed JSON, ends
        // the upload indicator.
        progressBar.setVisibility(View.GONE);
        try {
            JSONObject obj = new JSONObject(m.content);
            // For example, {"data":{"username":["taken"]}} shows "taken" as a toast. A response
            // with no data object but a non-empty "message" shows that message instead. If data is
            // an object without "username", nothing is shown.
            if (obj.has("data") && obj.get("data") instanceof JSONObject) {
                JSONObject data = obj.getJSONObject("data");
                if (data.has("username"))
                    AppUtils.showToast(data.getJSONArray("username").getString(0));
            } else if (obj.has("message") && !TextUtils.isEmpty(obj.getString("message"))) {
                AppUtils.showToast(obj.getString("message"));
            }
        } catch (JSONException e) {
            // A parse failure, or a "username" value that is not an array, is logged without a
            // toast.
            ErrorLogger.log(e);
        }
    }

    /**
     * Restarts the given activity by finishing it and starting its launch intent again. finish()
     * only schedules destruction, so startActivity still works afterwards. Only when getIntent()
     * is null is a MainActivity intent built, with NEW_TASK and CLEAR_TASK so that the new
     * instance begins a fresh task.
     */
    public static void restartMainActivity(Activity activity) {
        Intent intent = activity.getIntent();
        activity.finish();
        if (intent == null) {
            intent = new Intent(activity, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * With a non-empty back stack: if a fragment tagged with AppLockFragment's simple name exists,
     * back navigation is handed to its navigateBack() and nothing is popped here. If no fragment
     * is tagged with this class's simple name, the method returns without popping. Otherwise, and
     * also when the back stack is empty, popBackStack() is called, and it has nothing to pop in
     * the empty case.
     */
    public final void goBack() {
        if (mainActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (mainActivity.getSupportFragmentManager().findFragmentByTag(AppLockFragment.class.getSimpleName()) instanceof AppLockFragment) {
                ((AppLockFragment) mainActivity.getSupportFragmentManager().findFragmentByTag(AppLockFragment.class.getSimpleName())).navigateBack();
                return;
            } else if (!(mainActivity.getSupportFragmentManager().findFragmentByTag(ProfileSettingsFragment.class.getSimpleName()) instanceof ProfileSettingsFragment)) {
                return;
            }
        }
        mainActivity.getSupportFragmentManager().popBackStack();
    }
}
