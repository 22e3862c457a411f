/*
 * Test helpers that reset the app's process-wide state between Robolectric tests, sign a number in
 * to a LocalServer through the app's own registration handler, and bring up the broker connection.
 * A test calls signIn, which first runs forgetEarlierTests and so dropAppState, and then connect,
 * which starts NotificationsService and polls with waitFor. end signs off, stops the server,
 * drains the database thread and resets state again. The static server field links signIn to
 * connect, and earlierQueues carries job managers from test to test so that queues the factory no
 * longer holds are stopped. waitFor steps the main looper in 50 ms slices while the test thread
 * also sleeps in real time.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.JobManager;
import com.pelbenix.messenger.activity.RegisterActivity;
import com.pelbenix.messenger.services.NotificationsService;

import java.net.URLEncoder;

import localserver.LocalServer;
import localserver.TestClient;

import org.robolectric.Robolectric;

/** Signs the app in to the local server the way registration ends, then starts its connection. */
public final class ServerSession {
    /**
     * Every job manager any dropAppState call has seen in this JVM, each held once by the set.
     * Only this class touches it and it is never cleared, so a queue stopped once is visited again
     * on later calls.
     */
    private static final java.util.Set<JobManager> earlierQueues = new java.util.HashSet<>();
    /** The server the app was last signed in to, whose broker tells when the app's inbox is subscribed. */
    static LocalServer server;

    /**
     * Static helpers only; no instances.
     */
    private ServerSession() {
    }

    /**
     * Robolectric makes a new application for every test but keeps the app's static singletons:
     * the chat store, the chat and contact caches and the event bus (which posts to the main thread
     * through the looper of the test that made it) are dropped, so the next application makes its own.
     */
    public static void dropAppState() throws Exception {
        shortBackoff();
        // Runs on every reset; only the first call in a process does the native set-up, and later
        // calls just decode an empty temporary file.
        setUpNativeFileDecoding();
        // Each application builds its own job queues; an earlier one's would still send its leftover jobs in this session.
        for (JobManager queue : earlierQueues) {
            // A queue still registered in the factory belongs to the current application and keeps
            // running; only queues the factory has dropped are stopped.
            if (!JobManagerFactory.managers.containsValue(queue)) {
                queue.stop();
            }
        }
        // The current managers are remembered so a later call can stop them once the factory has
        // replaced them.
        earlierQueues.addAll(JobManagerFactory.managers.values());
        // The chat store's singleton sits in a private static field named instance, reached by
        // reflection; it is closed before being nulled so the next test's ChatDatabase.open makes
        // the only open store.
        java.lang.reflect.Field store = ChatDatabase.class.getDeclaredField("instance");
        store.setAccessible(true);
        // Null on the first call of a process or right after an earlier reset, so close is skipped
        // then.
        if (store.get(null) != null) {
            ((ChatDatabase) store.get(null)).close();
        }
        store.set(null, null);
        ChatroomCache.clearAll();
        // A media viewer an earlier test left open keeps its chat's media list.
        MessageController.clearMediaMessages();
        // A chat an earlier test left open would count as open here (its unread badge hidden).
        ChatroomCache.setCurrentChatroomId(0);
        java.lang.reflect.Field open = ChatroomCache.class.getDeclaredField("active");
        open.setAccessible(true);
        open.set(null, false);
        // Topics an earlier test subscribed (a peer's presence, under the same user ids) count as sent on the next connection.
        SubscriptionManager.getInstance().topics.clear();
        // Lookups by user id and by phone number are emptied, so a contact of an earlier test with
        // the same id or number is not found.
        com.pelbenix.messenger.app.SmsApp.contactsById.clear();
        com.pelbenix.messenger.app.SmsApp.userIdByPhone.clear();
        // Names known by user id (an earlier test's user of the same id had another name).
        java.lang.reflect.Field names = AppUtils.class.getDeclaredField("displayNameCache");
        names.setAccessible(true);
        ((java.util.Map<?, ?>) names.get(null)).clear();
        // The file provider keeps the folders of the application that first asked (an earlier test's files).
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // A phone-book sync whose answer came after its test ended would count as still running.
        java.lang.reflect.Field sync = AppUtils.class.getDeclaredField("contactSyncRunning");
        sync.setAccessible(true);
        sync.set(null, false);
        // Gallery uploads in flight are listed as the signed-in user's photos.
        com.pelbenix.messenger.app.SmsApp.stickerCache.clear();
        // SmsApp.clientConfig is set to null through reflection, as the other singletons here are;
        // the local variable's name does not match the field it reads.
        java.lang.reflect.Field bus = com.pelbenix.messenger.app.SmsApp.class.getDeclaredField("clientConfig");
        bus.setAccessible(true);
        bus.set(null, null);
        // The market's cached reply lives in the preferences of the application that first asked.
        java.lang.reflect.Field market = MarketResponseStore.class.getDeclaredField("instance");
        market.setAccessible(true);
        market.set(null, null);
        // The screen size is read once a process; a class with other qualifiers (w480dp) would leave its size.
        AppUtils.updateDisplaySize();
    }

    /**
     * The native graphics runtime sets up its JNI constants once a process, on the first thread that decodes from a
     * file descriptor. Done by several of the app's worker threads at once, that set-up hung or aborted the test JVM
     * on Arm, so the test's own thread does it first.
     */
    static void setUpNativeFileDecoding() throws Exception {
        // The decode's result is ignored; only making the call on this thread matters, so an empty
        // file is enough.
        java.io.File empty = java.io.File.createTempFile("decode", ".png");
        try (java.io.FileInputStream in = new java.io.FileInputStream(empty)) {
            android.graphics.BitmapFactory.decodeFileDescriptor(in.getFD());
        } finally {
            // The finally block removes the temporary file even when opening or decoding throws.
            empty.delete();
        }
    }

    /**
     * The broker connection is static too, and a connect attempt of an earlier test may still sleep in
     * its backoff (up to minutes) on the one connect thread, ahead of this test's attempt: tests keep it to 1 s.
     */
    public static void shortBackoff() {
        // Both arguments are 1000, the 1 s named above; a new RetryBackoff replaces the manager's
        // backoff on every call.
        ConnectionManager.getInstance().retryBackoff = new RetryBackoff(1000, 1000);
    }

    /** What an earlier test left is dropped and this test's application gets a fresh chat store. */
    public static void forgetEarlierTests() throws Exception {
        dropAppState();
        // Opened against Robolectric's current application only after dropAppState closed and
        // nulled the old store, so SmsApp.dataManager points at this test's database.
        com.pelbenix.messenger.app.SmsApp.dataManager = ChatDatabase.open(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** Signs out and stops the server, leaving nothing for the next test. */
    public static void end(LocalServer server) throws Exception {
        try {
            // The finally block stops the server, drains and resets even if logOff throws, so a
            // failed sign-off cannot leave a running server for the next test.
            AppUtils.logOff();
        } finally {
            server.stop();
            // Draining comes before dropAppState closes the chat store, so work already queued on
            // the database thread runs against an open store.
            drainDatabaseThread();
            dropAppState();
        }
    }

    /**
     * Waits until the app's database thread has run what the test left on it: the next test's application starts
     * without a signed-in contact, which a chat's save reads, and the thread would end on that save.
     */
    public static void drainDatabaseThread() throws InterruptedException {
        // A runnable posted with no delay runs after what was queued before it, so its countDown
        // marks the queue as drained. await's boolean result is ignored, so after 10 s the method
        // returns either way.
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        ControllerThreads.dbThread.postRunnable(done::countDown, 0L);
        done.await(10, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Signs a number up over HTTP and hands the verify reply to the app's own sign-in handler. */
    public static LocalServer.Account signIn(LocalServer server, String mobile, String nickname) throws Exception {
        forgetEarlierTests();
        ServerSession.server = server;
        // Encoded once and reused in both form bodies; a plus sign in a number would otherwise be
        // read as a space.
        String m = URLEncoder.encode(mobile, "UTF-8");
        TestClient.call(server.apiUrl() + "/user/add.json", "POST", "mobile=" + m, null);
        // TestClient.call returns only the body, so code 200 is set by hand to make the Result
        // look like a successful reply.
        Result result = new Result();
        result.message = TestClient.call(server.apiUrl() + "/user/verify.json", "POST",
                "mobile=" + m + "&code=" + server.lastCode(mobile), null);
        result.code = 200;
        // Only create() runs; the activity serves as handleResponse's context and is never started
        // or resumed.
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).create().get();
        AppUtils.handleResponse(activity, result);
        // The account is looked up by the token handleResponse stored, so it is the one the app
        // itself is signed in as.
        LocalServer.Account account = server.account(SecurePreferences.getInstance().getString("PROPERTY_TOKEN", ""));
        // A null nickname skips the update call.
        if (nickname != null) {
            TestClient.call(server.apiUrl() + "/user/update.json", "PUT", "nickname=" + URLEncoder.encode(nickname, "UTF-8"),
                    account.token);
        }
        return account;
    }

    /** Starts the app's background service (as SmsApp does) and waits until the broker connection is up. */
    public static void connect() throws Exception {
        // Only onCreate runs on the service; nothing here calls onStartCommand.
        Robolectric.buildService(NotificationsService.class).create();
        // waitFor raises the 20000 to WAIT_MS, so each of these waits may take up to 60 s.
        waitFor(() -> ConnectionManager.getConnectionState(ConnectionManager.clientIdentifier) == ConnectionState.CONNECTED, 20000);
        // The chat topics are subscribed right after the connection is marked connected.
        String clientId = SecurePreferences.getInstance().getString("MQTT_CLIENTID", "");
        // Uses the server signIn stored, so connect must follow signIn; the broker is asked
        // whether the app's client id is reachable.
        waitFor(() -> server.reachable(clientId), 20000);
    }

    /**
     * A boolean check that may throw; waitFor lets any exception out unchanged, ending the wait.
     */
    public interface Condition {
        boolean holds() throws Exception;
    }

    /** The least time a wait allows: a machine busy with other builds can be many times slower than an idle one. */
    public static final long WAIT_MS = 60000;

    /** Runs the main looper, its clock moving with real time, until the condition holds, for at least WAIT_MS. */
    public static void waitFor(Condition condition, long timeoutMs) throws Exception {
        // The deadline takes the larger timeout: for example timeoutMs 5000 becomes 60000 ms.
        long end = System.currentTimeMillis() + Math.max(timeoutMs, WAIT_MS);
        while (true) {
            // idleFor moves the main looper's clock 50 ms and runs what falls due, so delayed
            // posts advance; the real sleep below gives background threads time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.holds()) {
                return;
            }
            // The condition is checked before the deadline, so a condition met on the last pass
            // still returns.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in " + Math.max(timeoutMs, WAIT_MS) + " ms");
            }
            Thread.sleep(50);
        }
    }
}
