/*
 * Robolectric tests of the wallet screen and the drawer header's transfer hub, run against a
 * LocalServer on which setUp signs in a fresh account. The first test checks the balances
 * WalletActivity shows and its fallback to a web wallet intent, then cross-checks the balance with
 * the server through TestClient. The other two tests open the hub through openHub and walk its
 * step screens with next, which checks a button's label, taps it and waits for the pager page.
 * Each payment ends in a started VIEW intent whose URL holds the invoice id. Activity controllers
 * are kept in fields so that tearDown can destroy whatever a test built before it clears the
 * session and stops the server.
 */
package com.pelbenix.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.find;
import static unnamed.Views.text;
import static unnamed.Views.withDrawable;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Browser;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.expandablelayout.ExpandableLayout;

import java.io.File;
import java.io.FileOutputStream;

import com.pelbenix.messenger.R;

import localserver.LocalServer;
import localserver.TestClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppUtils;
import unnamed.CategoryController;
import unnamed.PaymentStepsFragment;
import unnamed.QrCodeGenerator;
import unnamed.ServerSession;
import unnamed.TestAccounts;

/**
 * The wallet shows my balances from the server; without the Bazaar store nothing is bought and the web wallet opens instead.
 * The transfer hub of the drawer header labels its tiles, and each reaches its next step.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest {

    private LocalServer server;
    /**
     * The account signed in by setUp; its token is used for direct API calls that cross-check the
     * screens.
     */
    private LocalServer.Account me;
    /**
     * Stays null unless a test builds it, which is why tearDown checks it before destroying.
     */
    private ActivityController<WalletActivity> controller;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        // Events of this test must not go to an earlier test\'s bus and looper.
        ServerSession.forgetEarlierTests();
        me = TestAccounts.signIn(server, "+989120000731", "Wallet Owner");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Runs the lifecycle down through destroy, so no activity from this test remains when
            // the session is cleared.
            controller.pause().stop().destroy();
        }
        if (main != null) {
            main.pause().stop().destroy();
        }
        // The session is cleared before the server stops.
        AppUtils.clearSession();
        server.stop();
    }

    @Test
    public void balancesShownAndWebWalletOpensWithoutBazaar() throws Exception {
        controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = controller.get();
        TextView coins = wallet.findViewById(R.id.txtCoinBalance);
        TextView irt = wallet.findViewById(R.id.txtIrtBalance);
        TextView usd = wallet.findViewById(R.id.txtUsdBalance);
        // The balances arrive from the server after setup, so the test waits until the coin field
        // has any text.
        TestAccounts.await(() -> coins.getText().length() > 0);
        // A new account holds nothing, so every balance shows "0".
        assertEquals("0", coins.getText().toString());
        assertEquals("0", irt.getText().toString());
        assertEquals("0", usd.getText().toString());
        for (String label : new String[]{"Coin", "Toman", "Dollar"}) {
            assertTrue(label, text(wallet.getWindow().getDecorView(), label).isShown());
        }

        assertEquals(wallet.getString(R.string.wallet_install_hint), ((TextView) wallet.findViewById(R.id.txtInstallHint)).getText().toString());
        // Without the store, the install hint is shown and the wallet layout stays hidden.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.txtInstallHint).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.layoutWallet).getVisibility());
        assertTrue(text(wallet.getWindow().getDecorView(), "Install Bazaar").isShown());
        // The activity finishes by itself after showing the hint, and leaves a started intent for
        // the web wallet.
        TestAccounts.await(wallet::isFinishing);
        Intent web = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getData().toString().endsWith("?section=gap_app"));
        // The web page receives the session token as an X-Token request header through
        // Browser.EXTRA_HEADERS; the test checks only that it is non-empty.
        String token = web.getBundleExtra(Browser.EXTRA_HEADERS).getString("X-Token");
        assertTrue(token.length() > 0);

        // The server is asked directly with my token; its first wallet's balance of "0" confirms
        // what the screen showed.
        JSONObject balances = new JSONObject(TestClient.call(server.apiUrl() + "/user/wallet.json", "GET", null, me.token))
                .getJSONObject("data");
        assertEquals("0", balances.getJSONArray("wallets").getJSONObject(0).getString("balance"));
    }

    /** Opens the home screen and the transfer hub from the drawer header's credit button; Bob is the other account. */
    private Fragment openHub() throws Exception {
        // The other account is given a username, because the payment steps find the payee by
        // username.
        LocalServer.Account bob = server.createAccount("+989120000732", "Bob");
        TestClient.call(server.apiUrl() + "/user/update.json", "PUT", "username=bob_pay", bob.token);
        CategoryController.insertDefaultCategories();
        // The home screen is built only after the other account and the default categories exist.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // The credit button has no id to find it by, so it is located by its drawable.
        withDrawable(main.get().getWindow().getDecorView(), R.drawable.ic_credit).performClick();
        // The hub opens asynchronously; its fragment is found by tag, waiting up to 5 s.
        ServerSession.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("ContactDialogFragment") != null, 5000);
        return main.get().getSupportFragmentManager().findFragmentByTag("ContactDialogFragment");
    }

    /** Picks a picture of the QR in the scanner that the hub's QR pay opens. */
    private void payByQr(Fragment hub, View decor, Bitmap qr, String name) throws Exception {
        File picture = new File(main.get().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The QR is saved as a PNG, which is lossless, so the scanner reads the exact pixels
            // drawn.
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        text(hub.getView(), "Pay by QR code").performClick();
        // The scanner's gallery option appears asynchronously, so the test waits up to 5 s before
        // tapping it.
        ServerSession.waitFor(() -> text(decor, main.get().getString(R.string.choose_from_gallery)) != null, 5000);
        text(decor, main.get().getString(R.string.choose_from_gallery)).performClick();
        Intent pick = shadowOf(main.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The chooser's result is delivered as the file Uri of the saved picture, as a gallery
        // would return it.
        shadowOf(main.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Taps the step screen's next button, which says the label, and waits until its pager shows the page. */
    private static void next(View screen, int pager, int button, String label, int page) throws Exception {
        // The label is checked before the tap, so a step whose button shows some other text fails
        // here.
        assertEquals(label, ((TextView) screen.findViewById(button)).getText().toString());
        screen.findViewById(button).performClick();
        // When validation keeps the screen on its page, callers pass that same page, for example 0
        // after a refused phone number; then this only checks the pager stayed put.
        ServerSession.waitFor(() -> ((ViewPager) screen.findViewById(pager)).getCurrentItem() == page, 10000);
    }

    @Test
    public void hubTopUpAndPaymentRequestReachTheirSteps() throws Exception {
        Fragment hub = openHub();
        View decor = main.get().getWindow().getDecorView();
        // All five tiles must be visible in the hub.
        for (String tile : new String[]{"Transfer to a contact", "Request a payment", "Top up a phone", "Pay to a Sheba number", "Pay by QR code"}) {
            assertTrue(tile, text(hub.getView(), tile).isShown());
        }

        // Top-up asks whose phone; each choice opens its top-up service's chat.
        for (String[] choice : new String[][]{{"My own number", "topcharge"}, {"Another number", "paycharge"}}) {
            text(hub.getView(), "Top up a phone").performClick();
            // The top-up choice opens as the latest dialog, whose window holds the options.
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertTrue(text(sheet, "Top up the credit of your own phone or of another number.").isShown());
            ((View) text(sheet, choice[0]).getParent()).performClick();
            // The expected chat id comes from the server's identifier lookup of the service's
            // name, nested as data.data.groupId.
            long chat = new JSONObject(TestClient.call(server.apiUrl() + "/detect_identifier.json?identifier=" + choice[1], "GET", null, me.token))
                    .getJSONObject("data").getJSONObject("data").getLong("groupId");
            // The compose screen must show exactly that chat, waiting up to 10 s.
            ServerSession.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("ComposeFragment") != null
                    && main.get().getSupportFragmentManager().findFragmentByTag("ComposeFragment").getArguments().getLong("chatRoomId") == chat, 10000);
            // Pops the chat so the hub is on top for the next choice.
            main.get().getSupportFragmentManager().popBackStackImmediate();
        }
        // Closing those chats, which hold no messages, reports nothing; the chat thread saves a closed chat.
        boolean[] saved = new boolean[1];
        // A marker runnable, posted with no delay to the chat thread; once it has run, the test
        // takes the saving of the closed chats as done and checks the log.
        unnamed.ControllerThreads.chatroomThread.postRunnable(() -> saved[0] = true, 0L);
        ServerSession.waitFor(() -> saved[0], 10000);
        // No error log may name setDraft() after the empty chats were closed.
        assertTrue(ShadowLog.getLogsForTag("error").stream().noneMatch(log -> String.valueOf(log.msg).contains("setDraft()")));

        // A payment request names the payer, the amount, then makes the invoice.
        text(hub.getView(), "Request a payment").performClick();
        // The request screen is built asynchronously; its username field is awaited for up to 5 s.
        ServerSession.waitFor(() -> decor.findViewById(R.id.username) != null, 5000);
        ((EditText) decor.findViewById(R.id.username)).setText("bob_pay");
        next(decor, R.id.pager, R.id.next_button, "Continue payment", 1);
        ((EditText) decor.findViewById(R.id.amount_field)).setText("2000");
        next(decor, R.id.pager, R.id.next_button, "Continue payment", 2);
        // The summary page names the payer by username.
        assertTrue(text(decor, "@bob_pay").isShown() && text(decor, "Your transfer").isShown());
        decor.findViewById(R.id.next_button).performClick();
        // The peek leaves the intent queued. invoice_id=1 is expected because this is the first
        // invoice on this test's fresh server.
        ServerSession.waitFor(() -> {
            Intent web = shadowOf(main.get()).peekNextStartedActivity();
            return web != null && web.getData() != null && web.getData().toString().contains("invoice_id=1&sign=");
        }, 10000);
    }

    @Test
    public void transferAndQrPayReachTheInvoice() throws Exception {
        Fragment hub = openHub();
        View decor = main.get().getWindow().getDecorView();
        text(hub.getView(), "Transfer to a contact").performClick();
        // The transfer steps open asynchronously; the country panel is awaited for up to 5 s.
        ServerSession.waitFor(() -> decor.findViewById(R.id.countryPanel) != null, 5000);
        // A short phone number is refused under its field.
        ((ExpandableLayout) decor.findViewById(R.id.phonePanel)).getHeaderLayout().performClick();
        // The empty field shows where to type: its hint, on a line of its own.
        android.widget.EditText input = find(decor.findViewById(R.id.et_phone), android.widget.EditText.class);
        // The field must be shown, at least one line high, and carry its hint before the test
        // types.
        ServerSession.waitFor(() -> input.isShown() && input.getHeight() >= input.getLineHeight() && "Phone number".contentEquals(input.getHint()), 5000);
        ((com.rey.material.widget.EditText) decor.findViewById(R.id.et_phone)).setText("912");
        // A three-digit number is refused, so the pager stays on page 0.
        next(decor, R.id.step_pager, R.id.button_next, "Next", 0);
        assertTrue(text(decor, main.get().getString(R.string.phone_invalid)).isShown());
        ((ExpandableLayout) decor.findViewById(R.id.countryPanel)).getHeaderLayout().performClick();
        // The username panel says so, and both panels' titles show whole.
        for (int panel : new int[]{R.id.countryPanel, R.id.phonePanel}) {
            TextView title = ((ExpandableLayout) decor.findViewById(panel)).getHeaderLayout().findViewById(R.id.title);
            // A title whose height covers its text layout plus its top and bottom padding is not
            // clipped.
            assertTrue(title.getHeight() >= title.getLayout().getHeight() + title.getTotalPaddingTop() + title.getTotalPaddingBottom());
        }
        // The panel with the id countryPanel is the one titled "Username" here.
        assertEquals("Username", ((TextView) ((ExpandableLayout) decor.findViewById(R.id.countryPanel)).getHeaderLayout().findViewById(R.id.title)).getText().toString());
        ((EditText) decor.findViewById(R.id.username)).setText("bob_pay");
        next(decor, R.id.step_pager, R.id.button_next, "Next", 1);
        ((EditText) decor.findViewById(R.id.amount_field)).setText("1500");
        // Here the transfer needs its description.
        next(decor, R.id.step_pager, R.id.button_next, "Next", 1);
        // The missing description shows as an error on the identifier layout, and the pager stays
        // on page 1.
        assertTrue(((TextInputLayout) decor.findViewById(R.id.identifier_layout)).isErrorEnabled());
        ((EditText) decor.findViewById(R.id.identifier_field)).setText("Lunch money");
        next(decor, R.id.step_pager, R.id.button_next, "Next", 2);
        assertTrue(text(decor, "@bob_pay").isShown());
        // Confirming creates the invoice and moves to page 3.
        next(decor, R.id.step_pager, R.id.button_next, "Confirm and pay", 3);
        assertTrue(text(decor, "The invoice is made. Its payer sees it and pays it in the app.").isShown());
        assertEquals("Save", ((TextView) decor.findViewById(R.id.button_next)).getText().toString());
        decor.findViewById(R.id.button_next).performClick();
        // Tapping Save closes the whole step screen.
        ServerSession.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag(PaymentStepsFragment.TAG) == null, 5000);

        // My QR, drawn by the drawer header's button once the username it asks for is set, is refused by QR pay.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        // The device needs a camera feature and the camera permission for the scan button to go on
        // to its dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        withDrawable(decor, R.drawable.scan_icon).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        ServerSession.waitFor(() -> main.get().getSupportFragmentManager().findFragmentByTag("ProfileSettingsFragment") != null, 5000);
        main.get().getSupportFragmentManager().findFragmentByTag("ProfileSettingsFragment").getView().findViewById(R.id.username_container).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.DG_CUS_USERNAME_ET)).setText("me_pay");
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The new username reaches the cached own contact only after the server accepts it, so the
        // test waits up to 10 s.
        ServerSession.waitFor(() -> "me_pay".equals(SmsApp.myContact.username), 10000);
        main.get().getSupportFragmentManager().popBackStackImmediate();
        withDrawable(decor, R.drawable.scan_icon).performClick();
        // Once a username exists, the same button shows a dialog whose custom view is the QR
        // image.
        ServerSession.waitFor(() -> ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() instanceof ImageView, 5000);
        Bitmap myQr = ((BitmapDrawable) ((ImageView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView()).getDrawable()).getBitmap();
        ShadowDialog.getLatestDialog().dismiss();
        payByQr(hub, decor, myQr, "me.png");
        // Paying my own QR is refused with a toast, and no payment pager opens.
        ServerSession.waitFor(() -> main.get().getString(R.string.can_not_send_to_self).equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(decor.findViewById(R.id.misspay_viewPager) == null);

        // QR pay: a picture of Bob's QR as the app draws it (his username) opens the payment to him, which ends on the web invoice.
        payByQr(hub, decor, QrCodeGenerator.generate("bob_pay"), "bob.png");
        // Both the "Transfer" text and the payment pager must be present before the amount is
        // typed.
        ServerSession.waitFor(() -> text(decor, "Transfer") != null && decor.findViewById(R.id.misspay_viewPager) != null, 10000);
        ((EditText) decor.findViewById(R.id.amount_field)).setText("700");
        // Confirm moves to page 1, where the button then reads "Pay".
        next(decor, R.id.misspay_viewPager, R.id.next_button, "Confirm", 1);
        assertEquals("Pay", ((TextView) decor.findViewById(R.id.next_button)).getText().toString());
        decor.findViewById(R.id.next_button).performClick();
        ServerSession.waitFor(() -> {
            Intent web = shadowOf(main.get()).peekNextStartedActivity();
            // The earlier transfer in this test made invoice 1, so the QR payment makes invoice 2.
            return web != null && web.getData() != null && web.getData().toString().contains("invoice_id=2&sign=");
        }, 10000);
    }
}
