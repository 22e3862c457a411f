/*
 * Drives the app's ServiceHandler against a LocalServer without any screen. setUp creates two
 * accounts on the server directly, stores my token in SecurePreferences and sets SmsApp.myContact,
 * and tearDown undoes these and stops the server. The tests start contact sync, the start-up
 * loaders and raw requests, then poll with await, which idles the main looper so callbacks posted
 * there run. call wraps one request and checks both that the branch taken agrees with the success
 * rule, no error and a 2xx code, and that the callback ran exactly once on the main thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's HTTP client against the local server: verbs, form fields, the session token, callbacks and errors. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHandlerTest {

    private LocalServer server;
    private LocalServer.Account me;
    private LocalServer.Account friend;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
        me = server.createAccount("+989121110001", "Me");
        friend = server.createAccount("+989121110002", "Friend");
        // Called only for its side effect before the static putValue calls; the returned instance
        // is ignored.
        SecurePreferences.getInstance();
        SecurePreferences.putValue("PROPERTY_TOKEN", me.token);
        // Emptied so the start-up test can tell a newly stored password from an earlier one.
        SecurePreferences.putValue("SIP_PASSWORD", "");
        SmsApp.myContact = new ChatInfo();
        SmsApp.myContact.id = me.userId;
    }

    @After
    public void tearDown() {
        SecurePreferences.putValue("PROPERTY_TOKEN", "");
        // The friend the sync test saved and the imported flag are reset so other tests start
        // without them.
        ChatDatabase.deleteContact(friend.userId);
        AppPrefs.getInstance().put("SYS_CONTACT_IMPORTED", false);
        SmsApp.myContact = null;
        server.stop();
    }

    @Test
    public void contactSyncStoresTheServersMatches() throws Exception {
        // Three entries: the friend's number, a number with no account, and my own number; only
        // the friend is checked as stored.
        AppUtils.syncContacts(Arrays.asList(new ContactEntry(friend.mobile, "My friend"),
                new ContactEntry("+989121119999", "Not a user"), new ContactEntry(me.mobile, "Myself")));

        // The contact counts as stored once it is in the database, not deleted, and in the
        // contactsById cache; await returns it as its non-null value.
        ChatInfo stored = await(() -> {
            ChatInfo c = SmsApp.dataManager.loadContact(friend.userId);
            return c != null && !c.isDeleted && SmsApp.contactsById.containsKey(friend.userId) ? c : null;
        });
        assertEquals(friend.mobile, stored.phone);
        assertEquals("Friend", stored.nickname);
        boolean listed = false;
        for (ChatInfo c : SmsApp.dataManager.getContacts()) {
            // The or-assignment keeps the flag true once any contact has the friend's id and the
            // title Friend, the server's nickname rather than My friend from the phone book.
            listed |= c.id == friend.userId && "Friend".equals(c.title);
        }
        assertTrue(listed);
        assertTrue(AppPrefs.getInstance().getBoolean("SYS_CONTACT_IMPORTED", false));
    }

    @Test
    public void startupReadsStoreWhatTheServerSends() throws Exception {
        // Removed first so the waits below only see values this run fetched.
        AppPrefs.getInstance().remove("ABUSE_SECTIONS_LIST");
        AppPrefs.getInstance().remove("CATEGORY_SERVICE");
        // Only constructed; the SIP password wait below depends on what this construction starts.
        new DeviceInfoLoader();
        AbuseReportHelper.loadAbuseSections();
        CategoryFetcher.fetchCategories();

        String sip = await(() -> {
            String s = SecurePreferences.getString("SIP_PASSWORD", "");
            return s.isEmpty() ? null : s;
        });
        assertFalse(sip.isEmpty());
        String sections = await(() -> {
            String s = AppPrefs.getInstance().getString("ABUSE_SECTIONS_LIST", "");
            return s.isEmpty() ? null : s;
        });
        assertEquals("Spam", new JSONObject(sections).getJSONArray("sections").getJSONObject(0).getString("name"));
        // The default here is null, so await keeps polling until a value is stored; it must be a
        // JSON array.
        String categories = await(() -> AppPrefs.getInstance().getString("CATEGORY_SERVICE", null));
        assertTrue(categories, categories.startsWith("["));
    }

    @Test
    public void verbsFieldsAndErrorsReachTheCallbacksOnTheMainThread() throws Exception {
        Map<String, String> fields = new HashMap<>();
        // The ampersand and space test form encoding, since the same text must come back unchanged
        // from the GET.
        fields.put("nickname", "Renamed & co");
        Result put = call(ApiConfig.baseUrl + "/user/update.json", ServiceHandler.PUT, fields);
        // put.error is the assertion message, shown only when the code is not 200.
        assertEquals(String.valueOf(put.error), 200, put.code);
        Result get = call(ApiConfig.baseUrl + "/contact/" + me.userId + ".json", ServiceHandler.GET, null);
        assertEquals("Renamed & co", new JSONObject(get.message).getJSONObject("data").getString("nickname"));
        assertEquals(200, call(ApiConfig.baseUrl + "/contact/" + friend.userId + ".json", ServiceHandler.DELETE, null).code);

        // With the token emptied, the request is expected to fail with 401 and an error, while
        // message still holds the body with its own code.
        SecurePreferences.putValue("PROPERTY_TOKEN", "");
        Result denied = call(ApiConfig.baseUrl + "/device/1.json", ServiceHandler.GET, null);
        assertEquals(401, denied.code);
        assertNotNull(denied.error);
        assertEquals(401, new JSONObject(denied.message).getInt("code"));

        // Port 1 on the loopback address is expected to have nothing listening, so only error is
        // checked.
        Result unreachable = call("http://127.0.0.1:1/v1/category.json", ServiceHandler.GET, null);
        assertNotNull(unreachable.error);
    }

    /** Makes one call and returns its result; fails unless the callback ran once on the main thread. */
    private Result call(String url, int method, Map<String, String> params) throws Exception {
        // Lists rather than plain locals because the anonymous callback can only capture
        // effectively final variables; they also show whether it ran more than once.
        final List<Result> results = new ArrayList<>();
        final List<Boolean> onMain = new ArrayList<>();
        ServiceHandler.create().request(url, method, params, new ResponseCallback() {
            @Override
            public void onSuccess(Result result) {
                record(result, true);
            }

            @Override
            public void onFailure(Result result) {
                record(result, false);
            }

            private void record(Result result, boolean success) {
                // onSuccess must mean no error and a code from 200 to 299. A failure here is
                // thrown on the main looper and comes out of await's idle call on the test thread.
                assertEquals(success, result.error == null && result.code >= 200 && result.code < 300);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
                results.add(result);
            }
        });
        Result result = await(() -> results.isEmpty() ? null : results.get(0));
        // Exactly one true: a second callback or one off the main thread makes the list differ.
        assertEquals(Arrays.asList(true), onMain);
        return result;
    }

    /** Runs the main looper until the condition gives a value (up to ServerSession.WAIT_MS). */
    static <T> T await(Callable<T> condition) throws Exception {
        // Unlike ServerSession.waitFor, idle() runs only what is due now and does not move the
        // clock; the loop polls every 20 ms for up to 60 s.
        long end = System.currentTimeMillis() + ServerSession.WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
