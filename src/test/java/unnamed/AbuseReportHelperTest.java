package unnamed;

import static org.junit.Assert.assertEquals;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reporting abuse: the sections come from the server and the chosen one is reported to it. */
@RunWith(RobolectricTestRunner.class)
public class AbuseReportHelperTest {

    private LocalServer server;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        TestAccounts.signIn(server, "+989120000721", "Reporter");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        AppUtils.clearSession();
        server.stop();
    }

    @Test
    public void sectionsFromServerAndReportAccepted() throws Exception {
        AppPrefs.getInstance().put("ABUSE_SECTIONS_LIST", "");
        AbuseReportHelper.showAbuseDialog(controller.get(), "user", "1002", null);
        assertEquals(null, ShadowDialog.getLatestDialog());

        AbuseReportHelper.loadAbuseSections();
        TestAccounts.await(() -> !AppPrefs.getInstance().getString("ABUSE_SECTIONS_LIST", "").isEmpty());
        AbuseReportHelper.showAbuseDialog(controller.get(), "user", "1002", null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> names = new ArrayList<>();
        for (CharSequence item : dialog.getItems()) {
            names.add(item.toString());
        }
        assertEquals(java.util.Arrays.asList("Spam", "Violence", "Pornography", "Other"), names);

        dialog.onItemSelected(dialog, new android.view.View(controller.get()), 1, "Violence", false);
        TestAccounts.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(controller.get().getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
    }
}
