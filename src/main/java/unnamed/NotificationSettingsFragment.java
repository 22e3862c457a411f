/*
 * Builds and runs a notification settings screen. onCreateView inflates the layout and reads every
 * stored choice from AppPrefs into the switches, spinners, ringtone labels and LED color swatches.
 * Only after that does it attach listeners, so restoring values causes no writes, vibrations or
 * server requests. Each switch saves its state under the string set as its view tag, and the four
 * enable switches also send a mute command through CommandSender, rolling the switch and
 * preference back when offline or when the request fails. Ringtone rows open a single-choice
 * dialog over parallel name and URI lists. LED colors come back through onEventMainThread while
 * the fragment is registered between onAttach and onDetach.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the screen's views, option lists and listeners. Its view fields are assigned only in
 * onCreateView, so they stay null until that method has run, and the host activity field is set in
 * onAttach.
 */
public class NotificationSettingsFragment extends BaseFragment {
    public static final String TAG = "acl";
    /**
     * The dialogs opened by the LED rows get these keys as tags, and onEventMainThread matches
     * event names against them. They must stay final with constant initializers because they serve
     * as case labels in that switch statement.
     */
    private final String chatLedKey = "chatLed";
    private final String groupLedKey = "groupLed";
    private final String serviceLedKey = "serviceLed";
    /**
     * Resolved from SmsApp.appContext when the fragment object is constructed, so that context has
     * to be set before newInstance is called. The two labels are shown instead of list names for
     * the empty URI and for the URI at index 0.
     */
    final String silentLabel = SmsApp.appContext.getString(R.string.silent);
    final String defaultLabel = SmsApp.appContext.getString(R.string.application_default);
    /**
     * Assigned in onAttach by casting the context. The back button, the RingtoneManager query, the
     * array adapter, the ringtone dialogs and vibrate2 all use it, and the fragment lifecycle
     * calls onAttach before onCreateView.
     */
    MainActivity activity;
    Switch chatEnableSwitch;
    Switch groupEnableSwitch;
    Switch serviceEnableSwitch;
    Switch notificationServiceSwitch;
    TextView chatRingtoneText;
    TextView groupRingtoneText;
    TextView serviceRingtoneText;
    LinearLayout chatDetailsLayout;
    LinearLayout groupDetailsLayout;
    LinearLayout serviceDetailsLayout;
    LinearLayout inAppDetailsLayout;
    LinearLayout notificationServiceLayout;
    /**
     * Kept in a field rather than a local so the listener's own callbacks can detach it and attach
     * it again around their programmatic setChecked calls.
     */
    Switch.OnCheckedChangeListener switchListener;
    private ViewGroup rootView;
    private Switch chatPreviewSwitch;
    private Switch chatPrioritySwitch;
    private Switch groupPreviewSwitch;
    private Switch groupPrioritySwitch;
    private Switch servicePreviewSwitch;
    private Switch servicePrioritySwitch;
    private Switch inAppEnableSwitch;
    private Switch badgeMessageSwitch;
    private Switch badgeServiceSwitch;
    private Switch inAppSoundSwitch;
    private Switch receiveSoundSwitch;
    private Switch inAppVibrateSwitch;
    private Switch inAppSendSoundSwitch;
    private LinearLayout servicePriorityLayout;
    private LinearLayout chatPriorityLayout;
    private LinearLayout groupPriorityLayout;
    private LinearLayout chatLedColorLayout;
    private LinearLayout groupLedColorLayout;
    private LinearLayout serviceLedColorLayout;
    private LinearLayout chatRingtoneLayout;
    private LinearLayout groupRingtoneLayout;
    private LinearLayout serviceRingtoneLayout;
    private LinearLayout premiumLayout;
    private CardView premiumCard;
    private ImageView chatLedColorView;
    private ImageView groupLedColorView;
    private ImageView serviceLedColorView;
    /**
     * Uses the Vibrator pattern format: the first value is the delay in milliseconds before the
     * motor starts and the second is how long it runs. The long option therefore waits 1000 ms and
     * vibrates for 1000 ms, and the short option waits 500 ms and vibrates for 500 ms.
     */
    long[] longVibratePattern = {1000, 1000};
    long[] shortVibratePattern = {500, 500};
    /**
     * Spinner labels. Their insertion order fixes the meaning of the stored vibration index (0
     * off, 1 short, 2 long), which both the restore code and the spinner listener depend on.
     */
    private List<String> vibrationOptions = new ArrayList<>();
    private Spinner chatVibrateSpinner;
    private Spinner groupVibrateSpinner;
    private Spinner serviceVibrateSpinner;
    /**
     * Parallel lists, where the name at index i labels the URI at index i. Index 0 holds the
     * system default sound when one was found, and otherwise holds Silent. Throughout the file an
     * empty URI string means Silent.
     */
    List<String> ringtoneNames = new ArrayList<>();
    List<String> ringtoneUris = new ArrayList<>();

    /**
     * Takes no arguments, because every setting is loaded from AppPrefs when the view is created.
     */
    public static NotificationSettingsFragment newInstance() {
        return new NotificationSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.notification_settings_fragment, container, false);
        // The title uses the app's primary typeface, as the three ringtone labels below do.
        TextView headerText = (TextView) rootView.findViewById(R.id.textView_fragmentTitle);
        headerText.setTypeface(SmsApp.primaryTypeface);
        View back = rootView.findViewById(R.id.imageButton_back);
        headerText.setText(getString(R.string.notification));

        // The back arrow pops this fragment off the host activity's back stack instead of
        // finishing the activity.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        // The system default sound, when set, comes first; then "Silent" and the installed notification sounds
        Uri sNotification = RingtoneManager.getActualDefaultRingtoneUri(
                activity, RingtoneManager.TYPE_NOTIFICATION);
        // The system default is listed only when it exists and its trimmed string is not the
        // literal "default" in any letter case; otherwise Silent becomes index 0. Example: with a
        // usable default the lists start [default, Silent, ...]; without one they start [Silent,
        // ...].
        if (sNotification != null && !"default".equalsIgnoreCase(sNotification.toString().trim())) {
            ringtoneNames.add("Default notification sound");
            ringtoneUris.add(sNotification.toString());
        }
        // Queries the installed notification sounds. In this cursor, columns 0, 1 and 2 hold the
        // row id, the title and the base URI, as RingtoneManager defines its column indexes.
        RingtoneManager r = new RingtoneManager(activity);
        r.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = r.getCursor();

        // Silent is appended after the default check, so the default keeps index 0 whenever it was
        // added.
        ringtoneNames.add("Silent");
        ringtoneUris.add("");
        while (cursor.moveToNext()) {
            String notificationTitle = cursor.getString(1);
            // Builds the full URI of one sound by appending the row id to the base URI with a
            // slash between them.
            String notificationUri = cursor.getString(2) + "/" + cursor.getString(0);
            // Skips the row that equals the entry at index 0, so the system default does not
            // appear twice. When there is no default, index 0 is the empty Silent URI, which a
            // built URI containing a slash never equals, so every row is kept.
            if (!notificationUri.equalsIgnoreCase(ringtoneUris.get(0))) {
                ringtoneNames.add(notificationTitle);
                ringtoneUris.add(notificationUri);
            }
        }


        notificationServiceSwitch = (Switch) rootView.findViewById(R.id.switch_notificationService);
        chatEnableSwitch = (Switch) rootView.findViewById(R.id.switch_chatEnable);
        chatPreviewSwitch = (Switch) rootView.findViewById(R.id.switch_chatPreview);
        chatPrioritySwitch = (Switch) rootView.findViewById(R.id.switch_chatPriority);
        groupEnableSwitch = (Switch) rootView.findViewById(R.id.switch_groupEnable);
        groupPreviewSwitch = (Switch) rootView.findViewById(R.id.switch_groupPreview);
        groupPrioritySwitch = (Switch) rootView.findViewById(R.id.switch_groupPriority);
        serviceEnableSwitch = (Switch) rootView.findViewById(R.id.switch_serviceEnable);
        servicePreviewSwitch = (Switch) rootView.findViewById(R.id.switch_servicePreview);
        servicePrioritySwitch = (Switch) rootView.findViewById(R.id.switch_servicePriority);
        inAppVibrateSwitch = (Switch) rootView.findViewById(R.id.switch_vibre);
        inAppSoundSwitch = (Switch) rootView.findViewById(R.id.switch_notifiSound);
        inAppSendSoundSwitch = (Switch) rootView.findViewById(R.id.switch_inAppsendSound);
        receiveSoundSwitch = (Switch) rootView.findViewById(R.id.switch_inAppreciveSound);

        chatVibrateSpinner = (Spinner) rootView.findViewById(R.id.spinner_chatVibreType);
        groupVibrateSpinner = (Spinner) rootView.findViewById(R.id.spinner_groupVibreType);
        serviceVibrateSpinner = (Spinner) rootView.findViewById(R.id.spinner_serviceVibreType);

        chatDetailsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_chatDetails);
        groupDetailsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_groupDetails);
        serviceDetailsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_serviceDetails);
        inAppDetailsLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_inAppDetails);
        servicePriorityLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_servicePriority);
        chatPriorityLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_ChatPriority);
        groupPriorityLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_groupPriority);
        notificationServiceLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_notificationService);
        chatRingtoneLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_chatRingtone);
        groupRingtoneLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_groupRingtone);
        serviceRingtoneLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_serviceRingtone);
        chatLedColorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_chatLedColor);
        groupLedColorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_groupLedColor);
        serviceLedColorLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_serviceLedColor);
        chatLedColorView = (ImageView) rootView.findViewById(R.id.imageView_chatLedColor);
        groupLedColorView = (ImageView) rootView.findViewById(R.id.imageView_groupLedColor);
        serviceLedColorView = (ImageView) rootView.findViewById(R.id.imageView_serviceLedColor);
        chatRingtoneText = (TextView) rootView.findViewById(R.id.textView_chatRingtone);
        groupRingtoneText = (TextView) rootView.findViewById(R.id.textView_groupRingtone);
        serviceRingtoneText = (TextView) rootView.findViewById(R.id.textView_serviceRingtone);
        premiumLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_premium);
        premiumCard = (CardView) rootView.findViewById(R.id.cardView_premium);
        chatRingtoneText.setTypeface(SmsApp.primaryTypeface);
        groupRingtoneText.setTypeface(SmsApp.primaryTypeface);
        serviceRingtoneText.setTypeface(SmsApp.primaryTypeface);
        inAppEnableSwitch = (Switch) rootView.findViewById(R.id.switch_inAppEnable);
        badgeMessageSwitch = (Switch) rootView.findViewById(R.id.switch_badgeMessage);
        badgeServiceSwitch = (Switch) rootView.findViewById(R.id.switch_badgeService);

        // Each tag is also the AppPrefs key for that switch: the restore block reads it and
        // switchListener writes under it. Changing a tag string moves the setting to a new key,
        // and the old stored value is no longer read.
        notificationServiceSwitch.setTag("notificationService");
        chatEnableSwitch.setTag("chatNotifiEnable");
        chatPreviewSwitch.setTag("chatNotifiPreview");
        chatPrioritySwitch.setTag("chatNotifiPriority");
        groupEnableSwitch.setTag("groupNotifiEnable");
        groupPreviewSwitch.setTag("groupNotifiPreview");
        groupPrioritySwitch.setTag("groupNotifiPriority");
        serviceEnableSwitch.setTag("serviceNotifiEnable");
        servicePreviewSwitch.setTag("serviceNotifiPreview");
        servicePrioritySwitch.setTag("serviceNotifiPriority");
        inAppEnableSwitch.setTag("inAppNotifiEnable");
        badgeMessageSwitch.setTag("badgMessageEnable");
        badgeServiceSwitch.setTag("badgServiceEnable");
        inAppSendSoundSwitch.setTag("inAppsendSound");
        receiveSoundSwitch.setTag("inAppreciveSound");
        inAppVibrateSwitch.setTag("inAppNotifiVibre");
        inAppSoundSwitch.setTag("inAppNotifiSound");

        // Adding the labels in this order gives the stored indices 0, 1 and 2 their meaning.
        vibrationOptions.add(getString(R.string.off));
        vibrationOptions.add(getString(R.string.short_vibrate));
        vibrationOptions.add(getString(R.string.long_vibrate));

        // The premium card and its layout are hidden when AppConfig reports reconnect as disabled.
        // Otherwise they keep the visibility set in the layout.
        if (!AppConfig.getInstance().getReconnectEnabled()) {
            premiumCard.setVisibility(View.GONE);
            premiumLayout.setVisibility(View.GONE);
        }

        // A single adapter is shared by all three spinners because they offer the same three
        // options.
        final ArrayAdapter<String> arayAdapter = new ArrayAdapter<>(activity,
                R.layout.support_simple_spinner_item , R.id.textView_alertDialog, vibrationOptions);
        arayAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
        chatVibrateSpinner.setAdapter(arayAdapter);
        serviceVibrateSpinner.setAdapter(arayAdapter);
        groupVibrateSpinner.setAdapter(arayAdapter);

        // A switch whose key has never been written defaults to on. These setChecked calls run
        // before any listener is attached, so restoring state neither sends mute commands nor
        // rewrites preferences.
        notificationServiceSwitch.setChecked(AppPrefs.getInstance().getBoolean(notificationServiceSwitch.getTag().toString(), true));
        chatEnableSwitch.setChecked(AppPrefs.getInstance().getBoolean(chatEnableSwitch.getTag().toString(), true));
        chatPreviewSwitch.setChecked(AppPrefs.getInstance().getBoolean(chatPreviewSwitch.getTag().toString(), true));
        chatPrioritySwitch.setChecked(AppPrefs.getInstance().getBoolean(chatPrioritySwitch.getTag().toString(), true));
        groupEnableSwitch.setChecked(AppPrefs.getInstance().getBoolean(groupEnableSwitch.getTag().toString(), true));
        groupPreviewSwitch.setChecked(AppPrefs.getInstance().getBoolean(groupPreviewSwitch.getTag().toString(), true));
        groupPrioritySwitch.setChecked(AppPrefs.getInstance().getBoolean(groupPrioritySwitch.getTag().toString(), true));
        serviceEnableSwitch.setChecked(AppPrefs.getInstance().getBoolean(serviceEnableSwitch.getTag().toString(), true));
        servicePreviewSwitch.setChecked(AppPrefs.getInstance().getBoolean(servicePreviewSwitch.getTag().toString(), true));
        servicePrioritySwitch.setChecked(AppPrefs.getInstance().getBoolean(servicePrioritySwitch.getTag().toString(), true));
        inAppEnableSwitch.setChecked(AppPrefs.getInstance().getBoolean(inAppEnableSwitch.getTag().toString(), true));
        badgeMessageSwitch.setChecked(AppPrefs.getInstance().getBoolean(badgeMessageSwitch.getTag().toString(), true));
        badgeServiceSwitch.setChecked(AppPrefs.getInstance().getBoolean(badgeServiceSwitch.getTag().toString(), true));
        inAppSendSoundSwitch.setChecked(AppPrefs.getInstance().getBoolean(inAppSendSoundSwitch.getTag().toString(), true));
        receiveSoundSwitch.setChecked(AppPrefs.getInstance().getBoolean(receiveSoundSwitch.getTag().toString(), true));
        inAppVibrateSwitch.setChecked(AppPrefs.getInstance().getBoolean(inAppVibrateSwitch.getTag().toString(), true));
        inAppSoundSwitch.setChecked(AppPrefs.getInstance().getBoolean(inAppSoundSwitch.getTag().toString(), true));

        // On API levels below 21 the priority rows are hidden. Their switches are still restored
        // and keep their stored values.
        if (Build.VERSION.SDK_INT < 21) {
            chatPriorityLayout.setVisibility(View.GONE);
            servicePriorityLayout.setVisibility(View.GONE);
            groupPriorityLayout.setVisibility(View.GONE);
        }

        // A missing preference falls back to the URI at index 0. That is the system default when
        // one was found, and the empty Silent URI otherwise.
        final String CHAT_URI = AppPrefs.getInstance().getString("chatringtoneuri", ringtoneUris.get(0));
        final String GROUP_URI = AppPrefs.getInstance().getString("groupringtoneuri", ringtoneUris.get(0));
        final String SERVICE_URI = AppPrefs.getInstance().getString("serviceringtoneuri", ringtoneUris.get(0));

        // Label rule: an empty URI shows the silent label, the URI at index 0 shows the
        // app-default label, and any other URI shows its listed name. Example: with no system
        // default, a missing preference reads as "" and the row shows Silent.
        if (TextUtils.isEmpty(CHAT_URI))
            chatRingtoneText.setText(silentLabel);
        else if (CHAT_URI.equals(ringtoneUris.get(0)))
            chatRingtoneText.setText(defaultLabel);
        else {
            // A stored URI that is no longer among the installed sounds gives -1, and the label
            // then falls back to the name at index 0.
            int chatIndex = ringtoneUris.indexOf(CHAT_URI);
            chatRingtoneText.setText(ringtoneNames.get((chatIndex != -1) ? ringtoneUris.indexOf(CHAT_URI) : 0));
        }

        // Applies the same three-way label rule as the chat row, using the group ringtone
        // preference.
        if (TextUtils.isEmpty(GROUP_URI))
            groupRingtoneText.setText(silentLabel);
        else if (GROUP_URI.equals(ringtoneUris.get(0)))
            groupRingtoneText.setText(defaultLabel);
        else {
            int groupIndex = ringtoneUris.indexOf(GROUP_URI);
            groupRingtoneText.setText(ringtoneNames.get((groupIndex != -1) ? ringtoneUris.indexOf(GROUP_URI) : 0));
        }

        // Applies the same three-way label rule again, using the service ringtone preference.
        if (TextUtils.isEmpty(SERVICE_URI))
            serviceRingtoneText.setText(silentLabel);
        else if (SERVICE_URI.equals(ringtoneUris.get(0)))
            serviceRingtoneText.setText(defaultLabel);
        else {
            int serviceIndex = ringtoneUris.indexOf(SERVICE_URI);
            serviceRingtoneText.setText(ringtoneNames.get((serviceIndex != -1) ? ringtoneUris.indexOf(SERVICE_URI) : 0));
        }

        // Paints each swatch with its stored LED color. The fallback literal is the same one the
        // color chooser preselects, so the swatch and the dialog agree before any color has been
        // saved.
        chatLedColorView.setBackgroundColor(AppPrefs.getInstance().getInt("chatledColor", 0xffe200ff));
        groupLedColorView.setBackgroundColor(AppPrefs.getInstance().getInt("groupledColor", 0xffe200ff));
        serviceLedColorView.setBackgroundColor(AppPrefs.getInstance().getInt("serviceledColor", 0xffe200ff));

        // Restores the off, short or long choice by index. The item listener is attached at the
        // end of the method, so this restore does not vibrate and does not write the value back.
        chatVibrateSpinner.setSelection(AppPrefs.getInstance().getInt("chatNotifiVibreId", 0));
        groupVibrateSpinner.setSelection(AppPrefs.getInstance().getInt("groupNotifiVibreId", 0));
        serviceVibrateSpinner.setSelection(AppPrefs.getInstance().getInt("serviceNotifiVibreId", 0));


        // Detail sections start hidden for each feature whose switch is stored as off. This
        // matches what the request callbacks do after a successful change.
        if (!AppPrefs.getInstance().getBoolean(notificationServiceSwitch.getTag().toString(), true))
            notificationServiceLayout.setVisibility(View.GONE);
        if (!AppPrefs.getInstance().getBoolean(chatEnableSwitch.getTag().toString(), true))
            chatDetailsLayout.setVisibility(View.GONE);
        if (!AppPrefs.getInstance().getBoolean(groupEnableSwitch.getTag().toString(), true))
            groupDetailsLayout.setVisibility(View.GONE);
        if (!AppPrefs.getInstance().getBoolean(serviceEnableSwitch.getTag().toString(), true))
            serviceDetailsLayout.setVisibility(View.GONE);

        // Each switch stores its state under its tag; the enable switches also sync the mute state with the server
        switchListener = new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final Switch switchCompat, final boolean checked) {
                // Written before any server answer. The offline and failure paths below write the
                // opposite value back, so the stored state ends up matching the switch.
                AppPrefs.getInstance().put(switchCompat.getTag().toString(), checked);
                // Every change, including changes to switches that only save a preference, zeroes
                // BadgeManager.totalCount here and calls resetBadge after the switch statement.
                BadgeManager.totalCount = 0;
                switch (switchCompat.getId()) {
                    case R.id.switch_notificationService:
                        // When offline, the switch reverts without contacting the server. The
                        // listener is removed during setChecked so the revert does not re-enter
                        // this method and start a new request, then it is attached again.
                        if (!AppUtils.isNetworkAvailable()) {
                            AppUtils.showToast(SmsApp.appContext.getString(R.string.no_network_available));
                            notificationServiceSwitch.setOnCheckedChangeListener(null);
                            notificationServiceSwitch.setChecked(!checked);
                            AppPrefs.getInstance().put(switchCompat.getTag().toString(), !checked);
                            notificationServiceSwitch.setOnCheckedChangeListener(switchListener);
                        } else {
                            // The section under the switch changes visibility only after the
                            // server confirms. On failure, the switch and its stored value return
                            // to the previous state and an error toast is shown.
                            RequestCallback callback = new RequestCallback() {
                                @Override
                                public void onSuccess(Request req) {
                                    if (checked)
                                        notificationServiceLayout.setVisibility(View.VISIBLE);
                                    else
                                        notificationServiceLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(Request req, Throwable throwable) {
                                    notificationServiceSwitch.setOnCheckedChangeListener(null);
                                    notificationServiceSwitch.setChecked(!checked);
                                    AppPrefs.getInstance().put(switchCompat.getTag().toString(), !checked);
                                    notificationServiceSwitch.setOnCheckedChangeListener(switchListener);
                                    AppUtils.showToast(SmsApp.appContext.getString(R.string.error_operation));
                                }
                            };
                            try {
                                // Sends scope "all" with "on" when checked and "off" when
                                // unchecked. The chat, group and service cases follow the same
                                // pattern with "private", "public" and "service".
                                if (checked)
                                    CommandSender.getInstance().sendMuteDevice("all", "on", callback);
                                else
                                    CommandSender.getInstance().sendMuteDevice("all", "off", callback);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case R.id.switch_chatEnable:
                        // Applies the same offline rollback as the notification-service case to
                        // the chat enable switch.
                        if (!AppUtils.isNetworkAvailable()) {
                            AppUtils.showToast(SmsApp.appContext.getString(R.string.no_network_available));
                            chatEnableSwitch.setOnCheckedChangeListener(null);
                            chatEnableSwitch.setChecked(!checked);
                            AppPrefs.getInstance().put(switchCompat.getTag().toString(), !checked);
                            chatEnableSwitch.setOnCheckedChangeListener(switchListener);
                        } else {
                            // A confirmed change shows or hides the chat details section. A
                            // failure reverts the switch and its stored value with the listener
                            // detached.
                            RequestCallback callback = new RequestCallback() {
                                @Override
                                public void onSuccess(Request req) {
                                    if (checked)
                                        chatDetailsLayout.setVisibility(View.VISIBLE);
                                    else
                                        chatDetailsLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(Request req, Throwable throwable) {
                                    chatEnableSwitch.setOnCheckedChangeListener(null);
                                    chatEnableSwitch.setChecked(!checked);
                                    AppPrefs.getInstance().put(switchCompat.getTag().toString(), !checked);
                                    chatEnableSwitch.setOnCheckedChangeListener(switchListener);
                                    AppUtils.showToast(SmsApp.appContext.getString(R.string.error_operation));
                                }
                            };
                            try {
                                if (checked)
                                    CommandSender.getInstance().sendMuteDevice("private", "on", callback);
                                else
                                    CommandSender.getInstance().sendMuteDevice("private", "off", callback);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case R.id.switch_groupEnable:
                        // Applies the same offline rollback to the group enable switch.
                        if (!AppUtils.isNetworkAvailable()) {
                            AppUtils.showToast(SmsApp.appContext.getString(R.string.no_network_available));
                            groupEnableSwitch.setOnCheckedChangeListener(null);
                            groupEnableSwitch.setChecked(!checked);
                            AppPrefs.getInstance().put(switchCompat.getTag().toString(), !checked);
                            groupEnableSwitch.setOnCheckedChangeListener(switchListener);
                        } else {
                            // A confirmed change toggles the group details section, and a failure
                            // reverts as in the chat case.
                            RequestCallback callback = new RequestCallback() {
                                @Override
                                public void onSuccess(Request req) {
                                    if (checked)
                                        groupDetailsLayout.setVisibility(View.VISIBLE);
                                    else
                                        groupDetailsLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(Request req, Throwable throwable) {
                                    groupEnableSwitch.setOnCheckedChangeListener(null);
                                    groupEnableSwitch.setChecked(!checked);
                                    AppPrefs.getInstance().put(switchCompat.getTag().toString(), !checked);
                                    groupEnableSwitch.setOnCheckedChangeListener(switchListener);
                                    AppUtils.showToast(SmsApp.appContext.getString(R.string.error_operation));
                                }
                            };
                            try {
                                if (checked)
                                    CommandSender.getInstance().sendMuteDevice("public", "on", callback);
                                else
                                    CommandSender.getInstance().sendMuteDevice("public", "off", callback);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    case R.id.switch_serviceEnable:
                        // Applies the same offline rollback to the service enable switch.
                        if (!AppUtils.isNetworkAvailable()) {
                            AppUtils.showToast(SmsApp.appContext.getString(R.string.no_network_available));
                            serviceEnableSwitch.setOnCheckedChangeListener(null);
                            serviceEnableSwitch.setChecked(!checked);
                            AppPrefs.getInstance().put(switchCompat.getTag().toString(), !checked);
                            serviceEnableSwitch.setOnCheckedChangeListener(switchListener);
                        } else {
                            // A confirmed change toggles the service details section, and a
                            // failure reverts as in the chat case.
                            RequestCallback callback = new RequestCallback() {
                                @Override
                                public void onSuccess(Request req) {
                                    if (checked)
                                        serviceDetailsLayout.setVisibility(View.VISIBLE);
                                    else
                                        serviceDetailsLayout.setVisibility(View.GONE);
                                }

                                @Override
                                public void onFailure(Request req, Throwable throwable) {
                                    serviceEnableSwitch.setOnCheckedChangeListener(null);
                                    serviceEnableSwitch.setChecked(!checked);
                                    AppPrefs.getInstance().put(switchCompat.getTag().toString(), !checked);
                                    serviceEnableSwitch.setOnCheckedChangeListener(switchListener);
                                    AppUtils.showToast(SmsApp.appContext.getString(R.string.error_operation));
                                }
                            };
                            try {
                                if (checked)
                                    CommandSender.getInstance().sendMuteDevice("service", "on", callback);
                                else
                                    CommandSender.getInstance().sendMuteDevice("service", "off", callback);
                            } catch (Exception e) {
                            }
                        }
                        break;
                    // The in-app switch is local only: its details section toggles at once, with
                    // no network check or request.
                    case R.id.switch_inAppEnable:
                        if (checked)
                            inAppDetailsLayout.setVisibility(View.VISIBLE);
                        else
                            inAppDetailsLayout.setVisibility(View.GONE);
                        break;
                }

                // Runs for every switch after its own case, including the preview, priority, badge
                // and sound switches, whose only other effect is the preference write above.
                BadgeManager.resetBadge();
            }
        };

        // All listeners are attached only after every switch holds its restored state.
        chatEnableSwitch.setOnCheckedChangeListener(switchListener);
        chatPreviewSwitch.setOnCheckedChangeListener(switchListener);
        chatPrioritySwitch.setOnCheckedChangeListener(switchListener);
        groupEnableSwitch.setOnCheckedChangeListener(switchListener);
        groupPreviewSwitch.setOnCheckedChangeListener(switchListener);
        groupPrioritySwitch.setOnCheckedChangeListener(switchListener);
        serviceEnableSwitch.setOnCheckedChangeListener(switchListener);
        servicePreviewSwitch.setOnCheckedChangeListener(switchListener);
        servicePrioritySwitch.setOnCheckedChangeListener(switchListener);
        inAppEnableSwitch.setOnCheckedChangeListener(switchListener);
        badgeMessageSwitch.setOnCheckedChangeListener(switchListener);
        badgeServiceSwitch.setOnCheckedChangeListener(switchListener);
        notificationServiceSwitch.setOnCheckedChangeListener(switchListener);
        inAppSendSoundSwitch.setOnCheckedChangeListener(switchListener);
        receiveSoundSwitch.setOnCheckedChangeListener(switchListener);
        inAppVibrateSwitch.setOnCheckedChangeListener(switchListener);
        inAppSoundSwitch.setOnCheckedChangeListener(switchListener);

        chatRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Preselects the stored URI. When that URI is not in the list, indexOf returns -1.
                int ringtoneIndex = ringtoneUris.indexOf(
                        AppPrefs.getInstance().getString("chatringtoneuri", ringtoneUris.get(0)));
                AppUtils.createDialogBuilder(activity)
                        .title(getString(R.string.ringtone))
                        .items(ringtoneNames)
                        .itemsCallbackSingleChoice(ringtoneIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Saves the tapped index on the builder so the OK handler can read
                                // it. alwaysCallSingleChoiceCallback makes this run on every tap,
                                // so each tap also previews that sound. The empty Silent URI is
                                // never played.
                                dialog.getBuilder().tag(which);
                                if (activity != null && !TextUtils.isEmpty(ringtoneUris.get(which))) {
                                    Ringtone r = RingtoneManager.getRingtone(
                                            activity, Uri.parse(ringtoneUris.get(which)));
                                    if (r != null) {
                                        r.play();
                                    }
                                }
                                return true;
                            }
                        })
                        .alwaysCallSingleChoiceCallback()
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The tag is null when no item was tapped, so pressing OK without
                                // a tap leaves the stored ringtone and label unchanged.
                                if (dialog.getTag() != null) {
                                    int ringtoneIndex = (int) dialog.getTag();

                                    // The empty check comes before the index-0 check because, when
                                    // there is no system default, index 0 is Silent. Example: with
                                    // lists [Silent, A], tapping 0 shows the silent label and
                                    // stores "".
                                    if (TextUtils.isEmpty(ringtoneUris.get(ringtoneIndex))) {
                                        chatRingtoneText.setText(silentLabel);
                                    } else if (ringtoneIndex == 0) {
                                        chatRingtoneText.setText(defaultLabel);
                                    } else {
                                        chatRingtoneText.setText(ringtoneNames.get(ringtoneIndex));
                                    }
                                    // Stores the URI rather than the index. onCreateView maps it
                                    // back to a name with indexOf, so the saved choice does not
                                    // depend on the position of the sound in a later query.
                                    AppPrefs.getInstance().put("chatringtoneuri", ringtoneUris.get(ringtoneIndex));
                                }
                            }
                        })
                        .positiveText(R.string.OK)
                        .negativeText(R.string.Cancel)
                        .itemsGravity(GravityEnum.START)
                        .show();
            }
        });

        groupRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same flow as the chat ringtone dialog, reading and writing
                // "groupringtoneuri" and updating the group label.
                int ringtoneIndex = ringtoneUris.indexOf(
                        AppPrefs.getInstance().getString("groupringtoneuri", ringtoneUris.get(0)));
                AppUtils.createDialogBuilder(activity)
                        .title(getString(R.string.ringtone))
                        .items(ringtoneNames)
                        .itemsCallbackSingleChoice(ringtoneIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Saves the tapped index for the OK handler and plays a preview
                                // for any entry with a non-empty URI.
                                dialog.getBuilder().tag(which);
                                if (activity != null && !TextUtils.isEmpty(ringtoneUris.get(which))) {
                                    Ringtone r = RingtoneManager.getRingtone(
                                            activity, Uri.parse(ringtoneUris.get(which)));
                                    if (r != null) {
                                        r.play();
                                    }
                                }
                                return true;
                            }
                        })
                        .alwaysCallSingleChoiceCallback()
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (dialog.getTag() != null) {
                                    int ringtoneIndex = (int) dialog.getTag();

                                    // The empty URI is checked before index 0, for the same reason
                                    // as in the chat dialog.
                                    if (TextUtils.isEmpty(ringtoneUris.get(ringtoneIndex))) {
                                        groupRingtoneText.setText(silentLabel);
                                    } else if (ringtoneIndex == 0) {
                                        groupRingtoneText.setText(defaultLabel);
                                    } else {
                                        groupRingtoneText.setText(ringtoneNames.get(ringtoneIndex));
                                    }
                                    AppPrefs.getInstance().put("groupringtoneuri", ringtoneUris.get(ringtoneIndex));
                                }
                            }
                        })
                        .positiveText(R.string.OK)
                        .negativeText(R.string.Cancel)
                        .itemsGravity(GravityEnum.START)
                        .show();
            }
        });

        serviceRingtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same flow as the chat ringtone dialog, reading and writing
                // "serviceringtoneuri" and updating the service label.
                int ringtoneIndex = ringtoneUris.indexOf(
                        AppPrefs.getInstance().getString("serviceringtoneuri", ringtoneUris.get(0)));
                AppUtils.createDialogBuilder(activity)
                        .title(getString(R.string.ringtone))
                        .items(ringtoneNames)
                        .itemsCallbackSingleChoice(ringtoneIndex, new MaterialDialog.ListCallbackSingleChoice() {
                            @Override
                            public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                // Saves the tapped index for the OK handler and plays a preview
                                // for any entry with a non-empty URI.
                                dialog.getBuilder().tag(which);
                                if (activity != null && !TextUtils.isEmpty(ringtoneUris.get(which))) {
                                    Ringtone rt = RingtoneManager.getRingtone(
                                            activity, Uri.parse(ringtoneUris.get(which)));
                                    if (rt != null) {
                                        rt.play();
                                    }
                                }
                                return true;
                            }
                        })
                        .alwaysCallSingleChoiceCallback()
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (dialog.getTag() != null) {
                                    int ringtoneIndex = (int) dialog.getTag();

                                    // The empty URI is checked before index 0, for the same reason
                                    // as in the chat dialog.
                                    if (TextUtils.isEmpty(ringtoneUris.get(ringtoneIndex))) {
                                        serviceRingtoneText.setText(silentLabel);
                                    } else if (ringtoneIndex == 0) {
                                        serviceRingtoneText.setText(defaultLabel);
                                    } else {
                                        serviceRingtoneText.setText(ringtoneNames.get(ringtoneIndex));
                                    }
                                    AppPrefs.getInstance().put("serviceringtoneuri", ringtoneUris.get(ringtoneIndex));
                                }
                            }
                        })
                        .positiveText(R.string.OK)
                        .negativeText(R.string.Cancel)
                        .itemsGravity(GravityEnum.START)
                        .show();
            }
        });

        chatLedColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen color is not handled in this listener. onEventMainThread stores a
                // color when an event's name equals chatLedKey, the value set as this dialog's
                // tag. Only palette colors from circle_colors are offered, because custom input is
                // turned off.
                new ColorChooserDialog.Builder(getActivity(), R.string.ledcolor)
                        .customColors(R.array.circle_colors, null)
                        .preselect(AppPrefs.getInstance().getInt("chatledColor", 0xffe200ff))
                        .doneButton(R.string.OK)
                        .cancelButton(R.string.cancel)
                        .backButton(R.string.back)
                        .typeface(SmsApp.currentFontName, SmsApp.currentFontName)
                        .allowUserColorInput(false)
                        .dynamicButtonColor(false)
                        .tag(chatLedKey)
                        .show(getActivity());
            }
        });

        groupLedColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the chat LED dialog but is tagged with groupLedKey, which routes the
                // result to the group preference and swatch.
                new ColorChooserDialog.Builder(getActivity(), R.string.ledcolor)
                        .customColors(R.array.circle_colors, null)
                        .preselect(AppPrefs.getInstance().getInt("groupledColor", 0xffe200ff))
                        .doneButton(R.string.OK)
                        .cancelButton(R.string.cancel)
                        .backButton(R.string.back)
                        .typeface(SmsApp.currentFontName, SmsApp.currentFontName)
                        .allowUserColorInput(false)
                        .dynamicButtonColor(false)
                        .tag(groupLedKey)
                        .show(getActivity());
            }
        });

        serviceLedColorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works like the chat LED dialog but is tagged with serviceLedKey, which routes
                // the result to the service preference and swatch.
                new ColorChooserDialog.Builder(getActivity(), R.string.ledcolor)
                        .customColors(R.array.circle_colors, null)
                        .preselect(AppPrefs.getInstance().getInt("serviceledColor", 0xffe200ff))
                        .doneButton(R.string.OK)
                        .cancelButton(R.string.cancel)
                        .backButton(R.string.back)
                        .typeface(SmsApp.currentFontName, SmsApp.currentFontName)
                        .allowUserColorInput(false)
                        .dynamicButtonColor(false)
                        .tag(serviceLedKey)
                        .show(getActivity());
            }
        });

        // Index i follows the vibrationOptions order. The choice is stored first; then 1 or 2
        // plays the short or long pattern once as a preview, and 0 only stores the value.
        Spinner.OnItemSelectedListener onItemSelectedListener = new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner spinner, View v, int i, long l) {
                switch (spinner.getId()) {
                    case R.id.spinner_chatVibreType:
                        AppPrefs.getInstance().put("chatNotifiVibreId", i);
                        switch (i) {
                            case 0:
                                break;
                            case 1:
                                vibrate2(shortVibratePattern);
                                break;
                            case 2:
                                vibrate2(longVibratePattern);
                                break;
                        }
                        break;
                    case R.id.spinner_groupVibreType:
                        AppPrefs.getInstance().put("groupNotifiVibreId", i);
                        switch (i) {
                            case 0:
                                break;
                            case 1:
                                vibrate2(shortVibratePattern);
                                break;
                            case 2:
                                vibrate2(longVibratePattern);
                                break;
                        }
                        break;
                    case R.id.spinner_serviceVibreType:
                        AppPrefs.getInstance().put("serviceNotifiVibreId", i);
                        switch (i) {
                            case 0:
                                break;
                            case 1:
                                vibrate2(shortVibratePattern);
                                break;
                            case 2:
                                vibrate2(longVibratePattern);
                                break;
                        }
                        break;
                }
            }
        };
        // Attached after the setSelection restore calls, so the first vibration or write comes
        // from a user choice.
        groupVibrateSpinner.setOnItemSelectedListener(onItemSelectedListener);
        chatVibrateSpinner.setOnItemSelectedListener(onItemSelectedListener);
        serviceVibrateSpinner.setOnItemSelectedListener(onItemSelectedListener);

        return rootView;
    }

    /**
     * Plays the pattern once, because a repeat index of -1 tells Vibrator not to loop. It reads
     * the system service from activity, so it needs the fragment to be attached.
     */
    public final void vibrate2(long[] pattern) {
        Vibrator mVibrator;
        mVibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        mVibrator.vibrate(pattern, -1);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null when the context is not an Activity. An Activity that is not a
        // MainActivity makes the cast throw ClassCastException.
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
        // The isRegistered check keeps a repeated onAttach from registering the same fragment
        // twice.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
    }

    @Override
    public void onDetach() {
        // Unregisters before super.onDetach, so no event handler runs for this fragment after it
        // has been detached.
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        super.onDetach();
    }

    /**
     * Runs on the main thread, which the swatch update needs. Each LED key maps to its own
     * preference key and swatch: the color is stored, then painted. Names other than the three
     * keys fall through the switch without effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NamedCount namedColor) {
        switch (namedColor.name) {
            case chatLedKey:
                AppPrefs.getInstance().put("chatledColor", namedColor.count);
                chatLedColorView.setBackgroundColor(namedColor.count);
                break;
            case groupLedKey:
                AppPrefs.getInstance().put("groupledColor", namedColor.count);
                groupLedColorView.setBackgroundColor(namedColor.count);
                break;
            case serviceLedKey:
                AppPrefs.getInstance().put("serviceledColor", namedColor.count);
                serviceLedColorView.setBackgroundColor(namedColor.count);
                break;
        }
    }
}
