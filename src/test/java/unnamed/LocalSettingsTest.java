/*
 * Drives the settings hub of MainActivity against a local server with a signed-in account, and
 * checks what each screen stores. setUp clears prefs, starts the server, signs in, builds the
 * activity and opens settings; tearDown ends the session and stops the server. Every screen is
 * reached through a hub row, so any open screen must be popped off the back stack first. The first
 * test chains four steps in a fixed order around those pops. The second builds a message
 * notification before and after changing the private-chat choices.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.find;
import static unnamed.Views.idle;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.JazzyViewPager;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

import java.util.Collections;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The local settings screens reached from the settings hub store what the user picks. */
@RunWith(RobolectricTestRunner.class)
public class LocalSettingsTest {

    private MainActivity activity;
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        AppPrefs.getInstance();
        // Clearing prefs first makes every screen start from its defaults; for example, the chat
        // preview switch starts checked.
        AppPrefs.clearAll();
        server = LocalServer.start();
        // The account is signed in before the activity is built. Settings open only after idle()
        // has run the work the start-up posted.
        TestAccounts.signIn(server, "+989120000783", "Me");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        activity.openSettings();
        idle();
    }

    @After
    public void tearDown() {
        // The session is cleared before the server goes away.
        AppUtils.clearSession();
        server.stop();
    }

    /**
     * Scans the fragment manager for the first fragment of the given type and returns its view.
     * When none is found, the test fails with the type's name.
     */
    private View screen(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Rows are looked up in the hub's view, so the hub fragment must be present when this is
     * called.
     */
    private void clickSettingsRow(int id) {
        screen(ProfileSettingsFragment.class).findViewById(id).performClick();
        idle();
    }

    @Test
    public void themeFontTextSizeAndNotificationSwitchesAreStored() throws Exception {
        // The notification step pops back to the hub by itself. The appearance step does not,
        // hence the pop on the next line. The theme step leaves its picker open, so the chat image
        // step pops first.
        notificationSwitchesStoreTheirPrefs();
        appearanceStoresFontAndMessageTextSize();
        activity.getSupportFragmentManager().popBackStackImmediate();
        themePickerStoresThePickedThemeAndRestarts();
        chatImagePickedInAppearanceIsTheChatsBackground();
    }

    private void chatImagePickedInAppearanceIsTheChatsBackground() throws Exception {
        // Closes whatever screen the theme step left open.
        activity.getSupportFragmentManager().popBackStackImmediate();
        clickSettingsRow(R.id.appearance);
        screen(AppearanceFragment.class).findViewById(R.id.chat_image).performClick();
        idle();
        View images = screen(ChatImageFragment.class);
        // The picker draws its own background under its title, and close and OK show their words.
        assertNotNull(images.getBackground());
        assertNotNull(Views.visibleText(images, activity.getString(R.string.chat_image)));
        assertNotNull(Views.visibleText(images, activity.getString(R.string.close)));
        // The fourth preset is chosen, and OK confirms it.
        images.findViewById(R.id.preset4).performClick();
        Views.tap(images, activity.getString(R.string.ok));
        activity.openComposeDelayed(new MessageState(0, 8, false, 0));
        // The chat screen opens later, so the wait polls for up to 5000 ms until its fragment and
        // view both exist.
        ServerSession.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ComposeFragment.TAG) != null
                && activity.getSupportFragmentManager().findFragmentByTag(ComposeFragment.TAG).getView() != null, 5000);
        android.widget.ImageView background = activity.getSupportFragmentManager().findFragmentByTag(ComposeFragment.TAG)
                .getView().findViewById(R.id.chatBackground);
        // A drawable on the chat background means the picked image reached the chat.
        assertNotNull(background.getDrawable());
    }

    private void themePickerStoresThePickedThemeAndRestarts() throws Exception {
        // The server's switches (SmsApp's daily refresh) show the theme row.
        new SupportSettingsLoader();
        // Polls AppConfig for up to 10 000 ms until the server's switches have arrived. Without
        // them, the theme row is not shown.
        ServerSession.waitFor(AppConfig::getAdsEnabled, 10000);
        clickSettingsRow(R.id.notifications);
        // The screen draws its own background, and its rows their words.
        View switches = screen(NotificationsFragment.class);
        assertNotNull(switches.getBackground());
        // The row's first child is its label.
        TextView contactsTab = (TextView) ((ViewGroup) switches.findViewById(R.id.show_contacts_tab)).getChildAt(0);
        assertTrue(contactsTab.isShown());
        assertEquals(activity.getString(R.string.show_contacts_tab), contactsTab.getText().toString());
        Views.tap(switches, activity.getString(R.string.pref_theme));
        View picker = screen(ThemePickerFragment.class);
        // The picker draws its own background under its title, and Close and Apply show their words.
        assertNotNull(picker.getBackground());
        assertNotNull(Views.visibleText(picker, activity.getString(R.string.pref_theme)));
        assertNotNull(Views.visibleText(picker, activity.getString(R.string.close)));
        JazzyViewPager pager = picker.findViewById(R.id.view_pager);
        int start = SmsApp.getThemeIndex();
        // The pager's page index wraps every 18, so the remainder gives the theme shown. For
        // example, with start 5, page 41 gives 41 % 18 = 5.
        assertEquals(start, pager.getCurrentItem() % 18);

        // Applying the theme already in use changes nothing.
        Views.tap(picker, activity.getString(R.string.apply));
        // Applying the current theme sets no flag and starts no activity.
        assertFalse(AppPrefs.getBoolean("THEME_CHANGED", false));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        pager.setCurrentItem(pager.getCurrentItem() + 3);
        idle();
        Views.tap(picker, activity.getString(R.string.apply));
        // Moving three pages picks (start + 3) % 18. For example, with start 16 the pick is 1.
        int picked = (start + 3) % 18;
        assertEquals(picked, AppPrefs.getInt("APP_THEME", -1));
        assertTrue(AppPrefs.getBoolean("THEME_CHANGED", false));
        assertEquals(picked, SmsApp.getThemeIndex());
        // The picked page previews the colour the app takes on with that theme.
        TextView name = pager.a(pager.getCurrentItem()).findViewById(R.id.telegram_out_name_text);
        assertEquals(SmsApp.getPrimaryColor(), name.getCurrentTextColor());
        // The screens restart in the picked theme, whose bars take that colour too.
        android.util.TypedValue bar = new android.util.TypedValue();
        // Resolves colorPrimary in the style of the picked theme. With reference resolution on,
        // data holds the final colour.
        new android.view.ContextThemeWrapper(activity, SmsApp.getThemeStyleRes()).getTheme().resolveAttribute(R.attr.colorPrimary, bar, true);
        assertEquals(SmsApp.getPrimaryColor(), bar.data);
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // The restart clears the task, so the old screens do not remain behind the new ones.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    private void appearanceStoresFontAndMessageTextSize() {
        clickSettingsRow(R.id.appearance);
        View appearance = screen(AppearanceFragment.class);

        Spinner fonts = appearance.findViewById(R.id.font_settings).findViewById(R.id.spinner_default);
        // More than two fonts are needed for index 2 to exist.
        assertTrue(fonts.getAdapter().getCount() > 2);
        fonts.performItemClick(null, 2, 2);
        assertEquals(2, AppPrefs.getInt("APP_FONT", 0));
        assertTrue(AppPrefs.getBoolean("FONT_CHANGED", false));
        // A font change also restarts the screens.
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        appearance.findViewById(R.id.text_size).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        NumberPicker sizes = find(dialog.getCustomView(), NumberPicker.class);
        sizes.setValue(23);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(23, AppPrefs.getInt("MSG_TEXT_SIZE", 0));
        // The pick is both stored and applied to the static size that messages read.
        assertEquals(23, SmsApp.messageTextSize);

        // Cancel keeps the stored size.
        appearance.findViewById(R.id.text_size).performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals(23, AppPrefs.getInt("MSG_TEXT_SIZE", 0));
    }

    @Test
    public void notificationChoicesChangeTheNotification() {
        // With defaults, a message notification has no vibration pattern and uses the system
        // default sound.
        Notification before = notifyMessage();
        assertNull(before.vibrate);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, before.sound);

        // Private chats: long vibration, the first LED colour and no sound.
        clickSettingsRow(R.id.notificationSetting);
        View settings = screen(NotificationSettingsFragment.class);
        ((Spinner) settings.findViewById(R.id.spinner_chatVibreType)).performItemClick(null, 2, 2);
        settings.findViewById(R.id.linearLayout_chatLedColor).performClick();
        idle();
        // The colour chooser is a dialog fragment under its own tag. Its first grid cell is picked
        // and then confirmed.
        MaterialDialog colors = (MaterialDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("[MD_COLOR_CHOOSER]")).getDialog();
        find(colors.getCustomView(), GridView.class).getChildAt(0).performClick();
        colors.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        settings.findViewById(R.id.linearLayout_chatRingtone).performClick();
        idle();
        MaterialDialog sounds = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Finds the position of "Silent" among the items and clicks the row bound there. That row
        // must already be laid out.
        sounds.getRecyclerView().findViewHolderForAdapterPosition(sounds.getItems().indexOf("Silent")).itemView.performClick();
        sounds.getActionButton(DialogAction.POSITIVE).performClick();

        Notification after = notifyMessage();
        assertArrayEquals(new long[]{1000, 1000}, after.vibrate);
        // The LED takes the colour of the chooser's first swatch.
        assertEquals(0xffe53935, after.ledARGB);
        assertNull(after.sound);
        // Opened again, the screen names the chosen sound.
        activity.getSupportFragmentManager().popBackStackImmediate();
        clickSettingsRow(R.id.notificationSetting);
        settings = screen(NotificationSettingsFragment.class);
        assertEquals("Silent", ((TextView) settings.findViewById(R.id.textView_chatRingtone)).getText().toString());
        activity.getSupportFragmentManager().popBackStackImmediate();
    }

    /** A new private chat message as the notifier shows it. */
    private static Notification notifyMessage() {
        // Registers a chat whose group id matches the 4712L passed to the task. run() posts the
        // notification at once, and the first notification the shadow manager holds is returned.
        ChatGroup chat = new ChatGroup();
        chat.groupId = 4712L;
        chat.chatId = 43;
        chat.title = "Sara";
        ChatroomCache.addChatrooms(Collections.singletonList(chat));
        ChatInfo sender = new ChatInfo();
        sender.contactName = "Sara";
        Message2 message = new Message2();
        message.title = "msgText";
        message.path = "See you";
        new NotificationTask(SmsApp.appContext, sender, message, "Sara", "msgText", chat, 4712L, null, false).run();
        NotificationManager manager = (NotificationManager) SmsApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private void notificationSwitchesStoreTheirPrefs() {
        clickSettingsRow(R.id.notificationSetting);
        View settings = screen(NotificationSettingsFragment.class);
        Switch preview = settings.findViewById(R.id.switch_chatPreview);
        Switch inApp = settings.findViewById(R.id.switch_inAppEnable);
        Switch sound = settings.findViewById(R.id.switch_notifiSound);
        assertTrue(preview.isChecked());

        // Each switch stores its pref as soon as it changes, so the check needs no save step.
        preview.setChecked(false);
        assertFalse(AppPrefs.getBoolean("chatNotifiPreview", true));
        sound.setChecked(!sound.isChecked());
        // The pref is read with the opposite of the switch's state as the default, so a missing
        // key fails the check.
        assertEquals(sound.isChecked(), AppPrefs.getBoolean("inAppNotifiSound", !sound.isChecked()));
        inApp.setChecked(false);
        assertFalse(AppPrefs.getBoolean("inAppNotifiEnable", true));
        // Turning in-app notifications off hides their detail rows, and turning them back on shows
        // them again.
        assertEquals(View.GONE, settings.findViewById(R.id.linearLayout_inAppDetails).getVisibility());
        inApp.setChecked(true);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.linearLayout_inAppDetails).getVisibility());

        // The screen shows the stored values when it is opened again.
        activity.getSupportFragmentManager().popBackStackImmediate();
        clickSettingsRow(R.id.notificationSetting);
        settings = screen(NotificationSettingsFragment.class);
        assertFalse(((Switch) settings.findViewById(R.id.switch_chatPreview)).isChecked());
        activity.getSupportFragmentManager().popBackStackImmediate();
    }
}
