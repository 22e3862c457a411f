/*
 * Checks shared helpers at density 2 (xhdpi). These are size, duration, count, time and date
 * formatting in English and Persian digits, dp conversion, Persian calendar dates on known days,
 * pattern locking through PasscodeFragment, the encrypted preferences, and a bubble layout whose
 * child fails to measure. The language is saved before each test and restored after, along with
 * the lock keys and secure-store entries the tests write. The pattern test sends touch events to a
 * laid-out PatternLockView, and the calendar test swaps the default time zone and always puts it
 * back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.Views.find;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.andrognito.patternlockview.PatternLockView;
import com.pelbenix.messenger.app.SmsApp;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The helpers the screens and jobs rest on: formatting, dp, the Persian calendar, the lock pattern and the encrypted store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class CoreHelpersTest {

    private String language;

    @Before
    public void setUp() {
        // The language is read before any test changes it, so tearDown can restore it.
        language = AppPrefs.getInstance().getString("LANGUAGE", "");
    }

    @After
    public void tearDown() {
        AppPrefs.getInstance().put("LANGUAGE", language);
        // The lock goes back to PIN type with no code, and the secure entries to empty or zero, so
        // later tests see no stored lock or token.
        AppPrefs.getInstance().put("APP_LOCK_TYPE", LockType.PIN_TYPE);
        AppPrefs.getInstance().put("APP_LOCK", "");
        SecurePreferences.getInstance();
        SecurePreferences.putValue("PROPERTY_TOKEN", "");
        SecurePreferences.putValue("APP_VERSION_CODE", 0);
        SecurePreferences.putValue("LAST_SERVER_SETTINGS_UPDATE", 0L);
    }

    @Test
    public void sizesTimesCountsAndDpAsTheScreensShowThem() {
        AppPrefs.getInstance().put("LANGUAGE", "en");
        assertEquals("500 B", AppUtils.formatFileSize(500));
        // 1536 / 1024 = 1.5, shown as 1.5 KB, while 500 stays in bytes.
        assertEquals("1.5 KB", AppUtils.formatFileSize(1536));
        assertEquals("5.0 MB", AppUtils.formatFileSize(5L * 1024 * 1024));
        assertEquals("2.0 GB", AppUtils.formatFileSize(2L * 1024 * 1024 * 1024));
        // 65000 ms is 65 s, shown as 1:05. 3725000 ms is 1 h 2 min 5 s, and the hour field appears
        // only when there is an hour.
        assertEquals("1:05", AppUtils.formatDuration(65000L));
        assertEquals("1:02:05", AppUtils.formatDuration(3725000L));
        // Zero is shown as an empty string, 1500 as 1.5K, and an even 2000000 drops the decimal to
        // give 2M.
        assertEquals("", AppUtils.formatCount(0));
        assertEquals("999", AppUtils.formatCount(999));
        assertEquals("1.5K", AppUtils.formatCount(1500));
        assertEquals("2M", AppUtils.formatCount(2000000));
        assertEquals("", AppUtils.formatTime(0L).toString());
        long now = System.currentTimeMillis();
        // The expected text is built with the same 24-hour pattern, so the check holds at any
        // clock time.
        assertEquals(new java.text.SimpleDateFormat("HH:mm", java.util.Locale.ENGLISH).format(new java.util.Date(now)),
                AppUtils.formatTime(now).toString());
        // Server times in seconds read the same as in milliseconds.
        assertEquals(AppUtils.formatDate(1700000000000L), AppUtils.formatDate(1700000000L));

        AppPrefs.getInstance().put("LANGUAGE", "fa");
        // With Persian chosen, the same values come back written in Persian digits.
        assertEquals("۱.۵ KB", AppUtils.formatFileSize(1536));
        assertEquals("۱:۰۵", AppUtils.formatDuration(65000L));

        // AppUtils reads the display once per process; another display reaches it as a configuration change.
        SmsApp.getInstance().onConfigurationChanged(SmsApp.appContext.getResources().getConfiguration());
        assertEquals(2f, SmsApp.appContext.getResources().getDisplayMetrics().density, 0f);
        assertEquals(20, AppUtils.dp(10));
        assertEquals(3, AppUtils.dp(1.5f));
        assertEquals(0, AppUtils.dp(0));
    }

    @Test
    public void persianDatesOfKnownGregorianDays() {
        TimeZone zone = TimeZone.getDefault();
        // Day boundaries follow Tehran time here, and the finally block restores the previous
        // default zone whatever fails.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"));
        try {
            assertPersian(2024, Calendar.MARCH, 20, 1403, 1, 1);
            // Dates on both sides of year ends are checked. 20 March 2025 is the 30th of the last
            // month of 1403, and the next day starts 1404.
            assertPersian(2025, Calendar.MARCH, 20, 1403, 12, 30);
            assertPersian(2025, Calendar.MARCH, 21, 1404, 1, 1);
            assertPersian(1979, Calendar.FEBRUARY, 11, 1357, 11, 22);
            assertPersian(2023, Calendar.SEPTEMBER, 23, 1402, 7, 1);
            assertPersian(2023, Calendar.SEPTEMBER, 22, 1402, 6, 31);

            // IranianCalendar's no-argument constructor must give the same day as a CalendarDate
            // set to the current time.
            CalendarDate today = new CalendarDate();
            today.setTimeInMillis(System.currentTimeMillis());
            IranianCalendar calendar = new IranianCalendar();
            assertEquals(today.year, calendar.year);
            assertEquals(today.month, calendar.month);
            assertEquals(today.day, calendar.day);

            AppPrefs.getInstance().put("LANGUAGE", "fa");
            Calendar nowruz = Calendar.getInstance();
            nowruz.set(2024, Calendar.MARCH, 20, 12, 0, 0);
            // Noon on 20 March 2024, the first day of 1403, is formatted as year/month/day in
            // Persian digits with a two-digit month and day.
            assertEquals("۱۴۰۳/۰۱/۰۱", AppUtils.formatDate(nowruz.getTimeInMillis()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void appLockStoresADrawnPatternAndChecksIt() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppPrefs.getInstance().put("APP_LOCK", "");
        AppPrefs.getInstance().put("APP_LOCK_PIN", "");
        AppPrefs.getInstance().put("APP_LOCK_TYPE", LockType.PATTERN_TYPE);
        // In create mode the dots drawn are joined as digits, so 0, 4, 8, 7 is stored as "0487".
        PasscodeFragment create = open(activity, true);
        draw(create, 0, 4, 8, 7);
        // A shorter second pattern does not match, so nothing is stored.
        draw(create, 0, 4, 8);
        assertEquals("", PasscodeFragment.storedCode());
        draw(create, 0, 4, 8, 7);
        draw(create, 0, 4, 8, 7);
        // After two matching patterns the code is stored and RESULT_OK is reported with request
        // code 10; a check reports code 11.
        assertEquals("0487", PasscodeFragment.storedCode());
        assertEquals("RESULT_OK", AppLockFragment.lastResult);
        assertEquals(10, AppLockFragment.lastRequestCode);

        // The result is cleared so the check's own outcome is seen, and a wrong pattern leaves it
        // empty.
        AppLockFragment.lastResult = "";
        PasscodeFragment check = open(activity, false);
        draw(check, 0, 4, 8);
        assertEquals("", AppLockFragment.lastResult);
        draw(check, 0, 4, 8, 7);
        assertEquals("RESULT_OK", AppLockFragment.lastResult);
        assertEquals(11, AppLockFragment.lastRequestCode);
    }

    @Test
    public void secureStoreKeepsValuesEncryptedAndReadsThemBack() {
        SecurePreferences.getInstance();
        SecurePreferences.putValue("PROPERTY_TOKEN", "token-value");
        SecurePreferences.putValue("APP_VERSION_CODE", 42);
        SecurePreferences.putValue("LAST_SERVER_SETTINGS_UPDATE", 1700000000000L);
        SecurePreferences.putValue("SOME_FLAG", true);
        assertEquals("token-value", SecurePreferences.getString("PROPERTY_TOKEN", ""));
        assertEquals(42, SecurePreferences.getInt("APP_VERSION_CODE"));
        assertEquals(1700000000000L, SecurePreferences.getLong("LAST_SERVER_SETTINGS_UPDATE"));
        assertTrue(SecurePreferences.getBoolean("SOME_FLAG", false));
        assertTrue(SecurePreferences.contains("PROPERTY_TOKEN"));

        SharedPreferences raw = SmsApp.appContext.getSharedPreferences("sec_cfg_test", Context.MODE_PRIVATE);
        EncryptedPreferences prefs = new EncryptedPreferences(SmsApp.getInstance(), raw, true);
        prefs.edit().putString("PROPERTY_TOKEN", "secret-token").putInt("COUNT", 7).commit();
        // Neither the key name nor the value appears in the raw file, so both are stored encoded.
        assertFalse(raw.contains("PROPERTY_TOKEN"));
        assertFalse(raw.getAll().toString().contains("secret-token"));
        // A second wrapper over the same raw preferences decodes both entries, and a missing key
        // yields the default.
        EncryptedPreferences reopened = new EncryptedPreferences(SmsApp.getInstance(), raw, true);
        assertEquals("secret-token", reopened.getString("PROPERTY_TOKEN", ""));
        assertEquals(7, reopened.getInt("COUNT", 0));
        assertNull(reopened.getString("MISSING", null));
        reopened.edit().remove("PROPERTY_TOKEN").commit();
        // Both wrappers share the raw store, so a removal through one is seen by the other.
        assertFalse(prefs.contains("PROPERTY_TOKEN"));
    }

    private static void assertPersian(int year, int month, int day, int pYear, int pMonth, int pDay) {
        Calendar gregorian = Calendar.getInstance();
        // Noon keeps the instant well inside the day. CalendarDate's month is zero-based like
        // Calendar's, hence the +1 before comparing.
        gregorian.set(year, month, day, 12, 0, 0);
        CalendarDate date = new CalendarDate();
        date.setTimeInMillis(gregorian.getTimeInMillis());
        assertEquals(year + "-" + (month + 1) + "-" + day, pYear + "/" + pMonth + "/" + pDay,
                date.year + "/" + (date.month + 1) + "/" + date.day);
    }

    /** A message bubble whose content fails to measure is logged and takes its minimum size; the chat list goes on. */
    @Test
    public void aBubbleThatFailsToMeasureTakesItsMinimumSize() {
        Context context = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        com.pelbenix.messenger.demo.Cell.CustomView.BalloonLayout bubble = new com.pelbenix.messenger.demo.Cell.CustomView.BalloonLayout(context, false);
        // At density 2 the minimum width is 320 px.
        bubble.setMinimumWidth(AppUtils.dp(160));
        bubble.addView(new android.view.View(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                throw new IllegalArgumentException("Layout: -1 < 0");
            }
        });
        // The bubble may take up to 600 px width, yet the failing child leaves it at its 320 px
        // minimum.
        bubble.measure(android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.AT_MOST),
                android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        assertEquals(AppUtils.dp(160), bubble.getMeasuredWidth());
    }

    private static PasscodeFragment open(FragmentActivity activity, boolean createMode) {
        PasscodeFragment fragment = PasscodeFragment.newInstance(createMode, "Passcode");
        // commitNow attaches the fragment at once, and idling then runs its posted work before
        // anything is drawn.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Draws a pattern through the given dots (numbered row by row) on the fragment's 3x3 grid. */
    private static void draw(PasscodeFragment fragment, int... dots) {
        PatternLockView view = find(fragment.getView(), PatternLockView.class);
        // A zero width would make every touch point 0, so the grid must already be laid out.
        assertTrue(view.getWidth() > 0);
        float cell = view.getWidth() / 3f;
        float cellHeight = view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot is a touch-down, the last a touch-up and the rest are moves, each one
            // millisecond apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dot 7 is column 1, row 2, so it is touched at 1.5 cell widths and 2.5 cell heights,
            // the centre of that cell.
            float x = (dots[i] % 3 + 0.5f) * cell;
            float y = (dots[i] / 3 + 0.5f) * cellHeight;
            MotionEvent event = MotionEvent.obtain(t, t + i, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling lets the view's posted callbacks reach the fragment before the test checks what
        // was stored.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
