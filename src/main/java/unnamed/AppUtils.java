package unnamed;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ContactDetailFragment;
import com.pelbenix.messenger.activity.ForceUpdateActivity;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.MaintenanceActivity;
import com.pelbenix.messenger.activity.RegUserInfoActivity;
import com.pelbenix.messenger.activity.RegisterActivity;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app's shared static helpers: screen metrics, threads, logging, dialogs and toasts, text and
 * date formatting, files and media, the signed-in session and the chat topics.
 */
public final class AppUtils {

    /**
     * Tag used when a helper is given no class (see tagOf) and for this class's own log lines.
     */
    private static final String TAG = "AppUtils";

    /** Screen metrics, filled from the application context and refreshed on configuration changes. */
    public static float density = 1;
    /**
     * Replaced rather than filled by updateDisplaySize: after a refresh it is the resources' own
     * DisplayMetrics object, so code holding the previous reference keeps the earlier values.
     */
    public static DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Filled in place by Display.getSize or set() and never reassigned, so every holder of this
     * Point, screenSize included, sees each update.
     */
    public static Point displaySize = new Point();
    /**
     * Points at the same Point object as displaySize, not a copy, so it changes whenever
     * updateDisplaySize writes into displaySize.
     */
    public static Point screenSize = displaySize;
    /**
     * Touch-slop distance in pixels; it stays at 8 until updateDisplaySize reads
     * ViewConfiguration's scaled value for the current density.
     */
    public static int scrollThreshold = 8;
    public static long lastMsgTime;
    /**
     * A dialog that callers keep here; dismissProgress dismisses it and sets the field back to
     * null.
     */
    public static ProgressDialog progressDialog;
    /**
     * Theme colours as six hex digits without a leading '#', unlike AVATAR_COLORS, so
     * Color.parseColor can read them only once a '#' is put in front.
     */
    public static String[] themeColors = {"f44336", "e91e63", "9c27b0", "673ab7", "3f51b5", "2196f3",
            "03a9f4", "00bcd4", "009688", "4caf50", "8bc34a", "ff9800", "ff5722", "795548", "607d8b"};

    /**
     * Fourteen letter-avatar colours in "#rrggbb" form; getAvatarColor picks one by the id's
     * absolute value modulo the array length, so one id maps to the same colour on each call.
     */
    private static final String[] AVATAR_COLORS = {"#e57373", "#f06292", "#ba68c8", "#9575cd", "#7986cb",
            "#64b5f6", "#4fc3f7", "#4dd0e1", "#4db6ac", "#81c784", "#aed581", "#ffb74d", "#ff8a65", "#a1887f"};

    /**
     * One Handler on the main looper is shared by all the posting helpers, which is what lets
     * cancelRunOnUIThread remove a runnable posted through any of them.
     */
    private static final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Threads are created on demand and reused while idle; runInBackground and the cover, image
     * and notification loaders put their blocking work here.
     */
    private static final ExecutorService backgroundPool = Executors.newCachedThreadPool();
    /**
     * Maps an asset path to its loaded Typeface, including Typeface.DEFAULT for a path that failed
     * to load; loadTypeface locks on this map, and onLanguageChanged empties it.
     */
    private static final HashMap<String, Typeface> typefaceCache = new HashMap<>();
    /**
     * Start time per thread name for the trace helpers; a thread holds one open trace, so a second
     * traceStart before traceEnd replaces the first start time.
     */
    private static final HashMap<String, Long> traceStarts = new HashMap<>();
    /**
     * Set by setBackHandled and read by the runnable it posts; a call with false before that
     * runnable runs makes it return without doing anything.
     */
    private static boolean backHandled;
    /**
     * The group id last handed to setGroupId.
     */
    private static int pendingGroupId;
    /**
     * The toast showToast made last; it is cancelled before the next one is built, so rapid
     * messages replace each other instead of queueing.
     */
    private static Toast lastToast;
    /**
     * Cached isTablet answer; null means not yet computed, and applyConfiguration sets it back to
     * null so the next call reads the new configuration.
     */
    private static Boolean tablet;

    static {
        // Runs once when the class loads; if SmsApp.appContext is still null, updateDisplaySize
        // returns early and density stays 1 with an empty display size until a later refresh.
        updateDisplaySize();
    }

    /**
     * The class holds only static members, so no instances are made.
     */
    private AppUtils() {
    }

    /**
     * Each call compares the tracked application with the current SmsApp.appContext and registers
     * lifecycle callbacks when they differ, so resumed-activity tracking starts on first use; the
     * returned context is null before the application sets it.
     */
    private static Context context() {
        if (lifecycleTracked != SmsApp.appContext) {
            trackActivities();
        }
        return SmsApp.appContext;
    }

    /**
     * Reads density, display size and touch slop from the application context; with no context
     * nothing changes, and an exception is logged after whatever fields were already written.
     */
    public static void updateDisplaySize() {
        Context context = context();
        if (context == null) {
            return;
        }
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            displayMetrics = metrics;
            density = metrics.density;
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // When there is no WindowManager or Display, the size comes from the metrics'
            // widthPixels and heightPixels instead of Display.getSize.
            Display display = manager != null ? manager.getDefaultDisplay() : null;
            if (display != null) {
                display.getSize(displaySize);
            } else {
                displaySize.set(metrics.widthPixels, metrics.heightPixels);
            }
            // The scaled slop already accounts for density, so it is in pixels and can be compared
            // directly with touch movement.
            scrollThreshold = ViewConfiguration.get(context).getScaledTouchSlop();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Called with the new configuration: density is read again from the resources, the tablet
     * cache is dropped and the full display refresh follows; a null configuration still clears the
     * cache and refreshes.
     */
    public static void applyConfiguration(Configuration configuration) {
        if (context() != null && configuration != null) {
            density = context().getResources().getDisplayMetrics().density;
        }
        tablet = null;
        updateDisplaySize();
    }

    /**
     * Rounds up, so a positive fraction of a pixel becomes a whole pixel: at density 2.75, 10dp is
     * 27.5 and gives 28, and 0.1dp gives 1; zero returns 0 at once. Negative values round toward
     * zero, so -1dp gives -2 at that density.
     */
    public static int dp(float value) {
        if (value == 0) {
            return 0;
        }
        return (int) Math.ceil(density * value);
    }

    public static int dp(int value) {
        return dp((float) value);
    }

    /**
     * dpToPx and toPx, in their int and float forms, all go through dp() and round the same way.
     */
    public static int dpToPx(float value) {
        return dp(value);
    }

    public static int dpToPx(int value) {
        return dp((float) value);
    }

    /**
     * The unrounded product, for callers that need fractional pixels: at density 2.75, 3dp gives
     * 8.25.
     */
    public static float dpToPxFloat(int value) {
        return density * value;
    }

    public static int toPx(float value) {
        return dp(value);
    }

    public static int toPx(int value) {
        return dp((float) value);
    }

    /**
     * Also rounds up: at density 2.75, 100px is about 36.4dp and gives 37.
     */
    public static int pxToDp(float px) {
        return (int) Math.ceil(px / density);
    }

    /**
     * Large and extra-large layouts count as tablets because the size bucket is compared with >=
     * SCREENLAYOUT_SIZE_LARGE; with no context the cached answer is false until applyConfiguration
     * clears it.
     */
    public static boolean isTablet() {
        if (tablet == null) {
            Context context = context();
            tablet = context != null && (context.getResources().getConfiguration().screenLayout
                    & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
        return tablet;
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is absent, and then 24dp is used instead.
     */
    public static int getStatusBarHeight() {
        Context context = context();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dp(24);
    }

    /** Columns of 150dp that the screen's width holds; its callers take a narrower screen's 0 as one. */
    public static int getSpanCount() {
        // Works in whole dp: a 1080px wide screen at density 2.75 is 392dp, and 392 / 150 gives 2
        // columns.
        return (int) (displaySize.x / density) / 150;
    }

    /** Columns for the feed's section grids: about one per 100dp of screen width, at least three. */
    public static int getGridSpanCount() {
        // The same 1080px screen at density 2.75 is 392dp, and 392 / 100 gives 3; a 1200dp wide
        // tablet gets 12; anything under 400dp wide stays at 3.
        int widthDp = (int) (displaySize.x / density);
        return Math.max(3, widthDp / 100);
    }

    public static void prepareLayout() {
        updateDisplaySize();
    }

    /** Main-thread and background execution. */
    public static void runOnUiThread(Runnable runnable) {
        // runOnUiThread, runOnMain, runOnMainThread and the one-argument runOnUIThread are
        // spelling variants that call runOnUIThread with no delay.
        runOnUIThread(runnable, 0);
    }

    public static void runOnUIThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * With no delay on the main thread the runnable runs at once, inside this call, before it
     * returns; from another thread, or with a delay, it is posted to the shared handler; a null
     * runnable is ignored.
     */
    public static void runOnUIThread(Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        if (delay == 0 && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else if (delay == 0) {
            // Posted rather than run here, so it executes on the main thread while the calling
            // thread carries on without waiting.
            uiHandler.post(runnable);
        } else {
            uiHandler.postDelayed(runnable, delay);
        }
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delay) {
        runOnUIThread(runnable, delay);
    }

    public static void runOnMain(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUIThread(runnable, 0);
    }

    /**
     * Unlike runOnUIThread, post, postDelayed and runDelayed post even when already on the main
     * thread, so the runnable runs after the current message finishes.
     */
    public static void post(Runnable runnable) {
        uiHandler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        uiHandler.postDelayed(runnable, delay);
    }

    public static void runDelayed(Runnable runnable, int delay) {
        uiHandler.postDelayed(runnable, delay);
    }

    /**
     * Removes only runnables still waiting in the shared handler's queue; one that runOnUIThread
     * ran directly on the main thread has already executed and cannot be taken back.
     */
    public static void cancelRunOnUIThread(Runnable runnable) {
        if (runnable != null) {
            uiHandler.removeCallbacks(runnable);
        }
    }

    public static void cancelRunOnUiThread(Runnable runnable) {
        cancelRunOnUIThread(runnable);
    }

    public static void cancel(Runnable runnable) {
        cancelRunOnUIThread(runnable);
    }

    /**
     * Runs on the cached pool, not the main thread, so results meant for views have to come back
     * through runOnUIThread.
     */
    public static void runInBackground(Runnable runnable) {
        backgroundPool.execute(runnable);
    }

    /** Runs view work after the current callback returns. */
    public static void execute(Runnable runnable) {
        uiHandler.post(runnable);
    }

    /**
     * Both task helpers use the shared THREAD_POOL_EXECUTOR, so tasks started through them can run
     * alongside each other rather than one after another as AsyncTask.execute would run them.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void executeTask(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void executeAsync(AsyncTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Chatroom cache work belongs on its own worker thread; other threads are logged. */
    public static void checkWorkerThread() {
        // Compares thread identity with the worker ChatroomCache returns; a mismatch is only
        // logged under this class's tag and the caller carries on.
        if (Thread.currentThread() != ChatroomCache.getWorker()) {
            LogDispatcher.log(TAG, "chatroom work off its worker thread: " + Thread.currentThread().getName());
        }
    }

    /** Playback work must run on the main thread; other threads are logged. */
    public static void ensureReady() {
        // Only compares loopers and logs; the call still proceeds on whichever thread made it.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            LogDispatcher.log(TAG, "playback call off the main thread: " + Thread.currentThread().getName());
        }
    }

    /** Logging and error reporting, through LogDispatcher and ErrorLogger. */
    private static String callerOf(int depth) {
        // Frame 0 of the fresh Throwable is callerOf itself, frame 1 the logging helper that
        // called it and frame 2 that helper's caller, so the helpers pass 2 to name the code that
        // asked for the log; a shorter stack gives "?".
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > depth) {
            StackTraceElement e = stack[depth];
            return e.getClassName() + "." + e.getMethodName() + ":" + e.getLineNumber();
        }
        return "?";
    }

    /**
     * A null class falls back to this class's own tag.
     */
    private static String tagOf(Class<?> cls) {
        return cls != null ? cls.getSimpleName() : TAG;
    }

    /**
     * Any exception from AppConfig is taken as debug logging off, so the gated helpers stay silent
     * rather than fail.
     */
    private static boolean debugLogs() {
        try {
            return AppConfig.getDebugLogs();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Forwards to logError(Class, String), which wraps the text in a new Exception for
     * ErrorLogger.logError.
     */
    public static void a(Class<?> cls, String where) {
        logError(cls, where);
    }

    /**
     * The helpers differ in where they send: log(Exception), handleError and handleException reach
     * ErrorLogger.log; the Exception and class-plus-text forms of logError and logException reach
     * their ErrorLogger namesakes; the report helpers and logCrashLocation reach
     * ErrorLogger.report; the no-argument forms and the rest write a LogDispatcher line.
     */
    public static void log(Exception e) {
        ErrorLogger.log(e);
    }

    public static void log(Class<?> cls, String message) {
        LogDispatcher.log(tagOf(cls), message);
    }

    public static void logInfo(Class<?> cls, String message) {
        LogDispatcher.log(tagOf(cls), message);
    }

    public static void logMessage(String message) {
        LogDispatcher.log(TAG, message);
    }

    public static void logMessage(Class<?> cls, String message) {
        LogDispatcher.log(tagOf(cls), message);
    }

    public static void logMethod(Class<?> cls, String method) {
        LogDispatcher.log(tagOf(cls), method);
    }

    public static void logEvent(String event) {
        LogDispatcher.log("event", event);
    }

    public static void logEvent(Class<?> cls, String event) {
        LogDispatcher.log(tagOf(cls), event);
    }

    public static void logWarning(Class<?> cls, String message) {
        LogDispatcher.log(tagOf(cls), "warning: " + message);
    }

    /**
     * No exception is created here, only a LogDispatcher line naming the caller's class, method
     * and line.
     */
    public static void logError() {
        LogDispatcher.log(TAG, "error at " + callerOf(2));
    }

    public static void logError(Exception e) {
        ErrorLogger.logError(e);
    }

    /**
     * Wrapping the text in a new Exception gives ErrorLogger a stack trace that starts in this
     * method, with the message "<simple class name> -> <where>".
     */
    public static void logError(Class<?> cls, String where) {
        ErrorLogger.logError(new Exception(tagOf(cls) + " -> " + where));
    }

    public static void logException() {
        LogDispatcher.log(TAG, "exception at " + callerOf(2));
    }

    public static void logException(Exception e) {
        ErrorLogger.logException(e);
    }

    public static void logException(Class<?> cls, String where) {
        ErrorLogger.logException(new Exception(tagOf(cls) + " -> " + where));
    }

    public static void logCrashLocation(Class<?> cls, String where) {
        ErrorLogger.report(new Exception(tagOf(cls) + " -> " + where));
    }

    public static void logFailure() {
        LogDispatcher.log(TAG, "failure at " + callerOf(2));
    }

    public static void logFailure(Class<?> cls, String where) {
        LogDispatcher.log(tagOf(cls), "failure: " + where);
    }

    /**
     * Writes under the fixed tag "gap15", the same tag syncContacts and importGroupPage use for
     * their request lines.
     */
    public static void logSyncError() {
        LogDispatcher.log("gap15", "sync failed at " + callerOf(2));
    }

    /**
     * The five debug helpers from here to trace() write only while AppConfig's debug-log flag is
     * on, and each names its own caller through callerOf(2).
     */
    public static void logCaller() {
        if (debugLogs()) {
            LogDispatcher.log(TAG, "called from " + callerOf(2));
        }
    }

    public static void logDebug() {
        if (debugLogs()) {
            LogDispatcher.log(TAG, "at " + callerOf(2));
        }
    }

    public static void logDebugInfo() {
        if (debugLogs()) {
            LogDispatcher.log(TAG, "at " + callerOf(2));
        }
    }

    public static void debugTrace() {
        if (debugLogs()) {
            LogDispatcher.log(TAG, "trace " + callerOf(2));
        }
    }

    public static void trace() {
        if (debugLogs()) {
            LogDispatcher.log(TAG, "trace " + callerOf(2));
        }
    }

    /**
     * Reads the same flag the debug helpers test, with an AppConfig failure read as false.
     */
    public static boolean isDebugMode() {
        return debugLogs();
    }

    /**
     * The exception is created here, so its stack trace leads back through this method to the code
     * that asked for the report.
     */
    public static void reportError() {
        ErrorLogger.report(new Exception("error at " + callerOf(2)));
    }

    public static void reportError(Exception e) {
        ErrorLogger.report(e);
    }

    public static void reportError(Class<?> cls, String where) {
        ErrorLogger.report(new Exception(tagOf(cls) + " -> " + where));
    }

    public static void reportException() {
        ErrorLogger.report(new Exception("exception at " + callerOf(2)));
    }

    public static void reportException(Exception e) {
        ErrorLogger.report(e);
    }

    public static void reportFailure() {
        ErrorLogger.report(new Exception("failure at " + callerOf(2)));
    }

    /**
     * Sent to ErrorLogger.log, not ErrorLogger.report, unlike reportError().
     */
    public static void handleError() {
        ErrorLogger.log(new Exception("error at " + callerOf(2)));
    }

    public static void handleException(Exception e) {
        ErrorLogger.log(e);
    }

    /** Failures while drawing a cell are reported with the user's groups for context. */
    public static void prepareReport() {
        // TextUtils.join turns each entry of SmsApp.userGroups into text, so the line lists the
        // groups in that collection's iteration order.
        LogDispatcher.log(TAG, "groups: " + TextUtils.join(", ", SmsApp.userGroups));
    }

    /**
     * Writes one LogDispatcher line naming its caller; it changes no state.
     */
    public static void flushLog() {
        LogDispatcher.log(TAG, "push token refreshed at " + callerOf(2));
    }

    /** Timing of long database and controller work, per thread. */
    public static void traceStart() {
        // Keyed by thread name, so two threads with the same name share one slot and overwrite
        // each other's start time.
        synchronized (traceStarts) {
            traceStarts.put(Thread.currentThread().getName(), System.currentTimeMillis());
        }
    }

    public static void startTrace() {
        traceStart();
    }

    /**
     * Reads the start without removing it, so several markers in a row each report time since the
     * same traceStart; nothing is written unless debug logging is on.
     */
    public static void traceMarker() {
        Long start;
        synchronized (traceStarts) {
            start = traceStarts.get(Thread.currentThread().getName());
        }
        // A start at 1000 ms and a marker at 1180 ms write the caller's position followed by "
        // +180 ms".
        if (start != null && debugLogs()) {
            LogDispatcher.log(TAG, callerOf(2) + " +" + (System.currentTimeMillis() - start) + " ms");
        }
    }

    /**
     * Removes the start, so a second traceEnd without a new traceStart writes nothing; unlike
     * traceMarker it logs whether or not debug logging is on, with the given name as the tag.
     */
    public static void traceEnd(String name) {
        Long start;
        synchronized (traceStarts) {
            start = traceStarts.remove(Thread.currentThread().getName());
        }
        if (start != null) {
            LogDispatcher.log(name, "took " + (System.currentTimeMillis() - start) + " ms");
        }
    }

    public static void endTrace(String name) {
        traceEnd(name);
    }

    /**
     * Starts a trace for the calling thread; the matching traceEnd closes it.
     */
    public static void prepareParsing() {
        traceStart();
    }

    /**
     * When the config's analytics flag is on, the event becomes a LogDispatcher line under the
     * "analytics" tag; otherwise it is dropped. trackScreen does the same for screen names.
     */
    public static void trackEvent(String event) {
        if (AppConfig.getInstance().getAnalytics()) {
            LogDispatcher.log("analytics", "event " + event);
        }
    }

    public static void trackScreen(String screen) {
        if (AppConfig.getInstance().getAnalytics()) {
            LogDispatcher.log("analytics", "screen " + screen);
        }
    }

    /** The resumed activity, for helpers that need a window but get no activity from their caller. */
    private static java.lang.ref.WeakReference<Activity> resumedActivity = new java.lang.ref.WeakReference<>(null);
    /** The application whose activities are tracked (a new application instance is tracked afresh). */
    private static Object lifecycleTracked;

    /**
     * Registers at most once per Application instance: a context that is not an Application, or
     * one already tracked, returns at once; the callbacks then keep resumedActivity current for
     * currentActivity().
     */
    private static void trackActivities() {
        if (lifecycleTracked == SmsApp.appContext || !(SmsApp.appContext instanceof android.app.Application)) {
            return;
        }
        // Recorded before registering, so context() stops calling here for this application from
        // now on.
        lifecycleTracked = SmsApp.appContext;
        ((android.app.Application) SmsApp.appContext).registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, android.os.Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // A paused or stopped activity stays here until another activity resumes or it is
                // destroyed, so currentActivity can return an activity that is no longer in front.
                resumedActivity = new java.lang.ref.WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, android.os.Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the one held; destroying another
                // activity leaves the current reference alone.
                if (resumedActivity.get() == activity) {
                    resumedActivity = new java.lang.ref.WeakReference<>(null);
                }
            }
        });
    }

    /**
     * Makes sure tracking is registered, then returns null for an activity that was collected or
     * is finishing.
     */
    private static Activity currentActivity() {
        trackActivities();
        Activity activity = resumedActivity.get();
        return activity != null && !activity.isFinishing() ? activity : null;
    }

    /**
     * Null when the resumed activity is some other screen, so the helpers that need the main
     * screen skip their work there.
     */
    private static MainActivity mainActivity() {
        Activity activity = currentActivity();
        return activity instanceof MainActivity ? (MainActivity) activity : null;
    }

    /** Toasts, shown on the main thread. */
    public static void showToast(final String text) {
        // Empty text and a missing context are ignored; the text is captured now, while the toast
        // itself is built on the main thread.
        if (TextUtils.isEmpty(text) || context() == null) {
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast keeps rapid calls from stacking several toasts one
                // after another.
                if (lastToast != null) {
                    lastToast.cancel();
                }
                lastToast = Toast.makeText(context(), text, Toast.LENGTH_SHORT);
                lastToast.show();
            }
        });
    }

    /**
     * The string is resolved on the calling thread before the toast is posted; the alias methods
     * below all end in one of the two showToast forms.
     */
    public static void showToast(int resId) {
        if (context() != null) {
            showToast(context().getString(resId));
        }
    }

    public static void showToastRes(int resId) {
        showToast(resId);
    }

    public static void showToastResource(int resId) {
        showToast(resId);
    }

    public static void showToastText(String text) {
        showToast(text);
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showMessage(int resId) {
        showToast(resId);
    }

    /**
     * showErrorToast and the no-argument showError show the same generic failure string.
     */
    public static void showErrorToast() {
        showToast(R.string.error_operation);
    }

    public static void showError() {
        showToast(R.string.error_operation);
    }

    /**
     * Null or empty text shows the generic operation-failed string instead.
     */
    public static void showError(String error) {
        showToast(TextUtils.isEmpty(error) ? context().getString(R.string.error_operation) : error);
    }

    /**
     * Shows the couldn't-open-file dialog on the given main screen, or a toast when it is null.
     */
    public static void showError(MainActivity activity, String type) {
        showOpenFileError(activity, type);
    }

    public static void showOpenFileError(FragmentActivity activity, String type) {
        // Without an activity there is no window for a dialog, so the same message goes out as a
        // toast.
        if (activity == null) {
            showToast(R.string.no_app_open_file);
            return;
        }
        Context context = activity;
        createDialogBuilder(context)
                .title(R.string.couldNotOpenFile)
                .content(context.getString(R.string.no_app_open_file))
                .positiveText(R.string.ok)
                .show();
    }

    /**
     * Falls back to the application context when activity is null; a given MIME type is appended
     * in parentheses, such as " (application/pdf)".
     */
    public static void showErrorDialog(FragmentActivity activity, String mimeType) {
        Context context = activity != null ? activity : context();
        createDialogBuilder(context)
                .title(R.string.error)
                .content(context.getString(R.string.no_app_open_file) + (TextUtils.isEmpty(mimeType) ? "" : " (" + mimeType + ")"))
                .positiveText(R.string.ok)
                .show();
    }

    public static void showMessageDialog(final String message) {
        // Posted to the main thread because it looks up the resumed activity and builds a dialog;
        // with no usable activity the message becomes a toast.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = currentActivity();
                if (activity == null) {
                    showToast(message);
                    return;
                }
                createDialogBuilder(activity).content(message).positiveText(R.string.ok).show();
            }
        });
    }

    /** Dialog builders in the app's style. */
    public static MaterialDialog.Builder createDialogBuilder(Context context) {
        // The library's typeface(medium, regular) takes the medium face first; when no medium face
        // is loaded the primary face fills both slots, and with no primary face the library's own
        // faces stay.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        if (SmsApp.primaryTypeface != null) {
            builder.typeface(SmsApp.mediumTypeface != null ? SmsApp.mediumTypeface : SmsApp.primaryTypeface, SmsApp.primaryTypeface);
        }
        return builder;
    }

    public static MaterialDialog.Builder createDialog(Context context) {
        return createDialogBuilder(context);
    }

    public static MaterialDialog.Builder dialogBuilder(Context context) {
        return createDialogBuilder(context);
    }

    public static MaterialDialog.Builder newDialogBuilder(Context context) {
        return createDialogBuilder(context);
    }

    public static MaterialDialog.Builder createMaterialDialog(Context context) {
        return createDialogBuilder(context);
    }

    public static MaterialDialog.Builder buildDialog(Context context) {
        return createDialogBuilder(context);
    }

    /**
     * Returns a styled builder and shows nothing; the caller adds content and calls show().
     */
    public static MaterialDialog.Builder showLoadingDialogOrConfirm(Context context) {
        return createDialogBuilder(context);
    }

    /** An indeterminate progress dialog with the given message; callers call show(). */
    public static MaterialDialog.Builder createProgressDialog(Context context, int messageRes) {
        // progress(true, 0) makes the bar indeterminate, and cancelable(false) keeps a back press
        // from closing it, so the code that started the work has to dismiss it.
        return createDialogBuilder(context)
                .content(messageRes)
                .progress(true, 0)
                .cancelable(false);
    }

    /**
     * createDialog(Context, int), buildProgressDialog, createLoadingDialog, showProgressDialog and
     * progressDialogBuilder all return this progress builder unshown.
     */
    public static MaterialDialog.Builder createDialog(Context context, int messageRes) {
        return createProgressDialog(context, messageRes);
    }

    public static MaterialDialog.Builder buildProgressDialog(Context context, int messageRes) {
        return createProgressDialog(context, messageRes);
    }

    public static MaterialDialog.Builder createLoadingDialog(Context context, int messageRes) {
        return createProgressDialog(context, messageRes);
    }

    public static MaterialDialog.Builder showProgressDialog(Context context, int messageRes) {
        return createProgressDialog(context, messageRes);
    }

    public static MaterialDialog.Builder progressDialogBuilder(Context context, int messageRes) {
        return createProgressDialog(context, messageRes);
    }

    /**
     * A plain message with an OK button, returned unshown.
     */
    public static MaterialDialog.Builder makeMessage(Context context, int messageRes) {
        return createDialogBuilder(context).content(messageRes).positiveText(R.string.ok);
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            // dismiss can throw when the dialog's window has already gone; the error is logged and
            // the field is cleared either way, so a second call does nothing.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            progressDialog = null;
        }
    }

    /** Soft keyboard, through InputMethodManager. */
    private static InputMethodManager inputManager() {
        // Looked up from the application context, so it works without an activity reference.
        return (InputMethodManager) context().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Views and activities both implement KeyEvent.Callback; an activity with nothing focused
     * falls back to its decor view's window token, and other callback types are ignored.
     */
    public static void hideKeyboard(KeyEvent.Callback target) {
        View view = null;
        if (target instanceof View) {
            view = (View) target;
        } else if (target instanceof Activity) {
            Activity activity = (Activity) target;
            view = activity.getCurrentFocus();
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
        }
        // With no view there is no window token to pass to the input method.
        if (view == null) {
            return;
        }
        try {
            InputMethodManager manager = inputManager();
            if (manager != null) {
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Uses the resumed activity; with none tracked, or a finishing one, nothing happens.
     */
    public static void hideKeyboard() {
        Activity activity = currentActivity();
        if (activity != null) {
            hideKeyboard(activity);
        }
    }

    public static void hideKeyboardFrom(EditText editText) {
        hideKeyboard(editText);
    }

    public static void hideKeyboardFromView(View view) {
        hideKeyboard(view);
    }

    /**
     * Focus is requested first because the input method works with the focused view; SHOW_IMPLICIT
     * lets the system decline to show the keyboard.
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager manager = inputManager();
        if (manager != null) {
            manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Drops focus from whatever view holds it, so its keyboard goes away. */
    public static void clearFocus(Activity activity) {
        // A null activity, or one with no focused view, is left alone.
        if (activity != null && activity.getCurrentFocus() != null) {
            activity.getCurrentFocus().clearFocus();
        }
    }

    public static void resetKeyboard(Activity activity) {
        // Hiding runs while the focused view still holds focus, so its window token is the one
        // handed to the input method.
        hideKeyboard(activity);
        clearFocus(activity);
    }

    /** The visible keyboard's height is kept for panels that open in its place. */
    public static void onKeyboardVisible(Activity activity) {
        // The gap between the root view's bottom and the visible frame's bottom is taken as the
        // keyboard: a 2200px root whose visible frame ends at 1300px stores 900.
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        android.graphics.Rect visible = new android.graphics.Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight() - visible.bottom;
        // Gaps of 100dp or less are not stored, so a small difference with the keyboard closed
        // does not overwrite the saved height.
        if (height > dp(100)) {
            AppPrefs.getInstance();
            AppPrefs.put("keyboard_height", height);
        }
    }

    /** Orientation: back to what the manifest declares for the activity, or free. */
    public static void restoreOrientation(RegisterActivity activity) {
        // The manifest's screenOrientation for this component is reapplied; when the lookup fails,
        // the activity is left unspecified and free to rotate.
        if (activity == null) {
            return;
        }
        int orientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        try {
            orientation = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).screenOrientation;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorLogger.log(e);
        }
        activity.setRequestedOrientation(orientation);
    }

    /**
     * Drops any forced orientation so the system chooses again.
     */
    public static void unlockOrientation(RegisterActivity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Brings the keyboard back for whatever view has focus, if any.
     */
    public static void handlePermissionChange(RegisterActivity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {
            showKeyboard(activity.getCurrentFocus());
        }
    }

    /** Colours: resources, the theme colours and the per-id avatar palette. */
    public static int getColor(int colorRes) {
        // Resolved against the application context's resources.
        return ContextCompat.getColor(context(), colorRes);
    }

    public static int getResourceColor(int colorRes) {
        return getColor(colorRes);
    }

    public static int resolveColor(int colorRes) {
        return getColor(colorRes);
    }

    /** [primary, accent, shadow] of the chosen app theme. */
    public static int[] getThemeColors(Context context) {
        // Index 3 tints the message bubbles (ThemeDrawables): the primary colour.
        return new int[]{SmsApp.getPrimaryColor(), SmsApp.getAccentColor(), SmsApp.getShadowColor(), SmsApp.getPrimaryColor()};
    }

    /**
     * getPrimaryColors, a, getColors, getDefaultColors and colorPalette return the same four-entry
     * array from getThemeColors.
     */
    public static int[] getPrimaryColors(Context context) {
        return getThemeColors(context);
    }

    public static int[] a(Context context) {
        return getThemeColors(context);
    }

    public static int[] getColors(Context context) {
        return getThemeColors(context);
    }

    public static int[] getDefaultColors(Context context) {
        return getThemeColors(context);
    }

    public static int[] colorPalette(Context context) {
        return getThemeColors(context);
    }

    /**
     * A linear per-channel mix, truncated to int: ratio 0 gives from and 1 gives to; red
     * 0xffff0000 with white at 0.5 gives 0xffff7f7f, because each 127.5 becomes 127.
     */
    public static int blendColors(int from, int to, float ratio) {
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }

    public static int blendColor(int from, int to, float ratio) {
        return blendColors(from, to, ratio);
    }

    /**
     * Id 15 gives 15 % 14 = 1, so "#f06292"; -15 gives the same colour because the absolute value
     * is used.
     */
    public static String getAvatarColor(long id) {
        return AVATAR_COLORS[(int) (Math.abs(id) % AVATAR_COLORS.length)];
    }

    public static String getAvatarColor(int id) {
        return getAvatarColor((long) id);
    }

    public static String getColorForId(long id) {
        return getAvatarColor(id);
    }

    public static String getColorForUser(int id) {
        return getAvatarColor(id);
    }

    public static String getColorHex(long id) {
        return getAvatarColor(id);
    }

    public static String getChatColor(int id) {
        return getAvatarColor(id);
    }

    public static String getGroupColor(long id) {
        return getAvatarColor(id);
    }

    public static String getUserColor(int id) {
        return getAvatarColor(id);
    }

    public static String getDefaultColor(long id) {
        return getAvatarColor(id);
    }

    public static String colorHex(int id) {
        return getAvatarColor(id);
    }

    public static String colorHexForId(int id) {
        return getAvatarColor(id);
    }

    public static String toColorString(int id) {
        return getAvatarColor(id);
    }

    /** Up to two initials of a name, for letter avatars. */
    public static String getInitials(CharSequence name) {
        // A null name gives an empty string.
        if (name == null) {
            return "";
        }
        // Trimming first keeps leading spaces from producing an empty first word; an all-blank
        // name splits to one empty word and yields "".
        String[] words = name.toString().trim().split("\\s+");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (word.length() > 0) {
                // appendCodePoint keeps a surrogate pair whole, so an initial outside the basic
                // plane is not split.
                builder.appendCodePoint(word.codePointAt(0));
                // Stops after the one word of a single-word name, or once the builder holds two
                // chars: "red green blue" gives "RG". The check counts chars, so an initial that
                // is a surrogate pair fills the limit by itself.
                if (builder.length() >= 2 || words.length == 1) {
                    break;
                }
            }
        }
        // Upper-cased with the device locale's case rules.
        return builder.toString().toUpperCase(Locale.getDefault());
    }

    public static String getInitial(CharSequence name) {
        String initials = getInitials(name);
        // Character.charCount keeps a two-char code point together when only the first initial is
        // taken.
        return initials.isEmpty() ? "" : initials.substring(0, Character.charCount(initials.codePointAt(0)));
    }

    public static String initials(CharSequence name) {
        return getInitials(name);
    }

    public static String getAvatarText(CharSequence name) {
        return getInitials(name);
    }

    /** Letter avatars drawn by AvatarBuilder. */
    public static AvatarBuilder avatarFor(String name, String color) {
        // Color.parseColor needs a form such as "#e57373", which getAvatarColor supplies; other
        // text throws IllegalArgumentException.
        return AvatarBuilder.builder().build(getInitials(name), Color.parseColor(color));
    }

    public static AvatarBuilder createAvatarPlaceholder(String name, String color) {
        return avatarFor(name, color);
    }

    public static AvatarBuilder createPlaceholder(String name, String color) {
        return avatarFor(name, color);
    }

    /**
     * Same initials and colour parsing as avatarFor, drawn as a Drawable through AvatarBuilder's
     * shared instance; buildShortcutIntent renders it into a bitmap.
     */
    public static Drawable createTextDrawable(String name, String color) {
        return AvatarBuilder.getInstance().createAvatarDrawable(getInitials(name), Color.parseColor(color));
    }

    /** Drawables; the small codes 2 and 3 are the favourite on and off icons. */
    public static Drawable getDrawable(int drawableRes) {
        if (drawableRes == 2) {
            drawableRes = R.drawable.ic_favorite;
        } else if (drawableRes == 3) {
            drawableRes = R.drawable.ic_favorite_border;
        }
        // Any other value goes to ContextCompat as a resource id, resolved against the application
        // context.
        return ContextCompat.getDrawable(context(), drawableRes);
    }

    public static Drawable getDrawableById(int drawableRes) {
        return getDrawable(drawableRes);
    }

    public static Drawable loadDrawable(int drawableRes) {
        return getDrawable(drawableRes);
    }

    public static Drawable getIcon(int drawableRes) {
        return getDrawable(drawableRes);
    }

    public static Drawable getIconDrawable(int drawableRes) {
        return getDrawable(drawableRes);
    }

    /**
     * k, like the other aliases above it, returns getDrawable's result for the same id.
     */
    public static Drawable k(int drawableRes) {
        return getDrawable(drawableRes);
    }

    /**
     * mutate() gives this drawable its own state, so tint or alpha changes on it do not reach
     * other drawables loaded from the same resource.
     */
    public static Drawable getLayerDrawable(int drawableRes) {
        return getDrawable(drawableRes).mutate();
    }

    /**
     * Returns its argument unchanged.
     */
    public static int getThemedDrawable(int drawableRes) {
        return drawableRes;
    }

    /** A copy of the drawable tinted with the theme colour, lightened by level sixteenths. */
    public static Drawable tintDrawable(Drawable drawable, int level) {
        if (drawable == null) {
            return null;
        }
        // mutate() before wrap keeps the tint from spreading to other drawables that share the
        // same constant state.
        Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        int color = SmsApp.getPrimaryColor();
        // Level 0 or less keeps the plain primary colour; higher levels move toward white in
        // sixteenths, capped at 16, which is pure white: level 4 is a quarter of the way.
        if (level > 0) {
            color = blendColors(color, 0xffffffff, Math.min(level, 16) / 16f);
        }
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /** Typefaces from the app's assets, loaded once. */
    public static Typeface loadTypeface(String assetPath) {
        // The lookup and the load both run under the map's lock, so two threads asking for one
        // path load it once.
        synchronized (typefaceCache) {
            Typeface typeface = typefaceCache.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context().getAssets(), assetPath);
                } catch (Exception e) {
                    LogDispatcher.log(TAG, "font not loaded: " + assetPath);
                    // A failed asset falls back to the default face, and that fallback is cached
                    // too, so the asset is not retried until the cache is cleared.
                    typeface = Typeface.DEFAULT;
                }
                typefaceCache.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    public static Typeface getTypeface(String assetPath) {
        return loadTypeface(assetPath);
    }

    /** Font names in the order of the APP_FONT indexes SmsApp.initFonts uses. */
    public static List<String> getFontNames() {
        // Both branches build a fresh list, so callers may add or remove entries without affecting
        // later calls.
        if (AppConfig.getInstance().getRtlLayout()) {
            return new ArrayList<>(Arrays.asList("Roboto", "Exo", "Fira Sans", "Open Sans", "Sansation"));
        }
        return new ArrayList<>(Arrays.asList("IRANSans", "IRANYekan", "IRANSharp", "Vazir", "System"));
    }

    /**
     * Two language codes in a fresh list on each call.
     */
    public static List<String> getAvailableLanguages() {
        return new ArrayList<>(Arrays.asList("en", "fa"));
    }

    /** View helpers. */
    public static void setBackground(View view, Drawable drawable) {
        // This and the other background setters below are thin aliases over View.setBackground.
        view.setBackground(drawable);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setBackgroundCompat(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setTextViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    public static void setDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }

    /**
     * Goes through getDrawable, so the codes 2 and 3 work here too.
     */
    public static void setIcon(ImageView view, int drawableRes) {
        view.setImageDrawable(getDrawable(drawableRes));
    }

    public static void setViewAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    /**
     * The chat list calls this as a chat opens (ConversationAdapter2): the keyboard goes; the list
     * itself stays, since nothing would show it again when the chat closes.
     */
    public static void hideView(View view) {
        // A null view is skipped.
        if (view != null) {
            hideKeyboard(view);
        }
    }

    /** A list shown inside a scrolling row takes the full height of its items. */
    public static void configureRecycler(ListView listView) {
        // Without an adapter there is nothing to measure, and the list keeps its height.
        android.widget.ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Before the first layout the list width is 0, so the screen width stands in as the limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : displaySize.x, View.MeasureSpec.AT_MOST);
        int height = 0;
        // Every item is created with no recycled view and measured once, so the cost grows with
        // the adapter's size.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params != null) {
            // Dividers sit only between items: three 150px items with a 2px divider give 450 + 2 ×
            // 2 = 454px.
            params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
            listView.setLayoutParams(params);
        }
        // Turned off because the list now shows all its rows and does not scroll itself.
        listView.setVerticalScrollBarEnabled(false);
    }

    /** Zoomable photo views fit the image and keep a black backdrop. */
    public static void configureImageView(View view) {
        // Black is applied before the scale-type check, so views that are not ImageViews get the
        // backdrop too.
        view.setBackgroundColor(Color.BLACK);
        if (view instanceof ImageView) {
            ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    public static void setupZoom(View view) {
        configureImageView(view);
    }

    /** Clock: local and server-corrected time. Server times are epoch seconds. */
    public static long now() {
        // now, nowMillis, getCurrentTime and getCurrentTimeMillis all return device epoch
        // milliseconds, not the server-corrected value from currentTime().
        return System.currentTimeMillis();
    }

    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Whole seconds, truncated: 1999 ms counts as 1.
     */
    public static long getCurrentTimeToSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /** Now in server milliseconds (the unit of message times), corrected by the offset in seconds the broker's "time" topic gave. */
    public static long currentTime() {
        // An offset of 5 seconds makes this 5000 ms behind the device clock; a negative offset
        // puts it ahead.
        return System.currentTimeMillis() - TimeTracker.getInstance().previousUpdateTime * 1000;
    }

    public static long getServerTime() {
        return currentTime();
    }

    /** Persian calendar and digits follow the LANGUAGE preference. */
    private static boolean persian() {
        // An AppPrefs failure counts as not Persian; the preference is read on each call, so a
        // language switch shows in the next formatted value.
        try {
            AppPrefs.getInstance();
            return "fa".equalsIgnoreCase(AppPrefs.getString("LANGUAGE", ""));
        } catch (Exception e) {
            return false;
        }
    }

    /** Times below 10^11 are seconds (epoch seconds reach that in the year 5138), larger ones milliseconds. */
    private static long toMillis(long time) {
        // 1700000000 is below the threshold and becomes 1700000000000 ms; a millisecond value
        // passes through unchanged.
        return time < 100000000000L ? time * 1000 : time;
    }

    /**
     * The Persian branch reads CalendarDate's year, month and day, adds 1 to the month, and pads
     * them as year/month/day before swapping digits.
     */
    private static String formatCalendarDate(long millis) {
        if (persian()) {
            CalendarDate date = new CalendarDate();
            date.setTimeInMillis(millis);
            return toPersianDigits(String.format(Locale.ENGLISH, "%04d/%02d/%02d", date.year, date.month + 1, date.day));
        }
        return new SimpleDateFormat("MMM d, yyyy", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Formatted with the English locale first so the pattern yields ASCII digits, which
     * toPersianDigits can then map.
     */
    private static String formatClock(long millis) {
        String text = new SimpleDateFormat("HH:mm", Locale.ENGLISH).format(new Date(millis));
        return persian() ? toPersianDigits(text) : text;
    }

    /**
     * Both values go through toMillis, so seconds and milliseconds can be mixed; days are compared
     * by year and day of year in the default time zone.
     */
    public static boolean isSameDay(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(toMillis(first));
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(toMillis(second));
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static String formatDate(long time) {
        return formatCalendarDate(toMillis(time));
    }

    /** Today's times as the clock, this week's as the weekday, older ones as the date. */
    public static String formatPrettyDate(long time) {
        // Seconds are widened first, so the clock, weekday and date checks all work in
        // milliseconds.
        long millis = toMillis(time);
        if (isSameDay(millis, System.currentTimeMillis())) {
            return formatClock(millis);
        }
        // Uses the absolute difference, so a time up to seven days in the future also shows as a
        // weekday; times seven days or more away fall through to the full date.
        if (Math.abs(System.currentTimeMillis() - millis) < 7L * 24 * 60 * 60 * 1000) {
            return new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(millis));
        }
        return formatCalendarDate(millis);
    }

    public static CharSequence formatTime(long time) {
        // Zero and negative times mean no time and give an empty string.
        if (time <= 0) {
            return "";
        }
        return formatPrettyDate(time);
    }

    /** A time held as a number or as its text. */
    public static CharSequence formatTime(Object time) {
        // Number values are read as longs; other objects are parsed from their trimmed text.
        if (time instanceof Number) {
            return formatTime(((Number) time).longValue());
        }
        try {
            return time != null ? formatTime(Long.parseLong(time.toString().trim())) : "";
        } catch (NumberFormatException e) {
            // Text that is not a number is shown as it is; null already returned "" above.
            return time.toString();
        }
    }

    /** The storage list's row value: the folder's size in bytes (TimedEntry keeps it as its timestamp). */
    public static CharSequence formatTimestamp(long time) {
        return formatSize(time);
    }

    /** "online", or when the contact was last seen; accepts seconds, milliseconds or the texts the presence topic sends. */
    public static String formatLastSeen(Object lastSeen) {
        // Null, empty text and "deleted" all give an empty string.
        if (lastSeen == null) {
            return "";
        }
        String text = lastSeen.toString().trim();
        if (text.isEmpty() || "deleted".equalsIgnoreCase(text)) {
            return "";
        }
        if ("now".equalsIgnoreCase(text) || "online".equalsIgnoreCase(text)) {
            return context().getString(R.string.text_online);
        }
        // For a comma-separated value only the part after the last comma is read, so
        // "x,1700000000" becomes 1700000000, which is then widened from seconds and shown as "last
        // seen" plus the pretty date.
        if (text.contains(",")) {
            text = text.substring(text.lastIndexOf(',') + 1).trim();
        }
        long time;
        try {
            time = Long.parseLong(text);
        } catch (NumberFormatException e) {
            return text;
        }
        if (time <= 0) {
            return "";
        }
        // formatPrettyDate calls toMillis again, which leaves the already widened milliseconds
        // alone.
        return "last seen " + formatPrettyDate(toMillis(time));
    }

    /** Milliseconds as m:ss, or h:mm:ss from an hour up. */
    public static String formatDuration(long millis) {
        // Milliseconds are truncated to whole seconds and negatives clamp to 0: 65000 gives
        // "1:05", and 3725000 gives "1:02:05".
        long seconds = Math.max(0, millis / 1000);
        String text = seconds >= 3600
                ? String.format(Locale.ENGLISH, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60)
                : String.format(Locale.ENGLISH, "%d:%02d", seconds / 60, seconds % 60);
        return persian() ? toPersianDigits(text) : text;
    }

    public static String formatDuration(int millis) {
        return formatDuration((long) millis);
    }

    /**
     * The zero duration, "0:00" or its Persian-digit form.
     */
    public static CharSequence getTimerText() {
        return formatDuration(0L);
    }

    /** Sizes, counts and numbers. */
    public static String formatFileSize(long bytes) {
        String text;
        // Binary units with one decimal above plain bytes: 1536 gives "1.5 KB", and 5 × 1024 ×
        // 1024 gives "5.0 MB".
        if (bytes < 1024) {
            text = String.format(Locale.ENGLISH, "%d B", bytes);
        } else if (bytes < 1024 * 1024) {
            // Float division keeps the fraction that long division would drop.
            text = String.format(Locale.ENGLISH, "%.1f KB", bytes / 1024f);
        } else if (bytes < 1024L * 1024 * 1024) {
            text = String.format(Locale.ENGLISH, "%.1f MB", bytes / 1024f / 1024f);
        } else {
            text = String.format(Locale.ENGLISH, "%.1f GB", bytes / 1024f / 1024f / 1024f);
        }
        return persian() ? toPersianDigits(text) : text;
    }

    public static CharSequence formatSize(long bytes) {
        return formatFileSize(bytes);
    }

    /** Counts such as likes and views: 1500 is "1.5K"; 0 is empty. */
    public static String formatCount(int count) {
        // Zero and negative counts give "", which a caller can use to hide a counter.
        if (count <= 0) {
            return "";
        }
        String text;
        if (count < 1000) {
            text = String.valueOf(count);
        } else if (count < 1000000) {
            // "#.#" drops a trailing zero, so 1000 gives "1K" and 1500 gives "1.5K"; English
            // symbols keep the decimal point a '.' before any digit swap.
            text = new DecimalFormat("#.#", new java.text.DecimalFormatSymbols(Locale.ENGLISH)).format(count / 1000f) + "K";
        } else {
            text = new DecimalFormat("#.#", new java.text.DecimalFormatSymbols(Locale.ENGLISH)).format(count / 1000000f) + "M";
        }
        return persian() ? toPersianDigits(text) : text;
    }

    public static String formatNumber(int count) {
        return formatCount(count);
    }

    public static String formatNumber(String number) {
        return persian() ? toPersianDigits(number) : number;
    }

    /**
     * Above 99 the badge reads "99+".
     */
    public static String formatBadgeCount(int count) {
        String text = count > 99 ? "99+" : String.valueOf(count);
        return persian() ? toPersianDigits(text) : text;
    }

    /** Whole amounts grouped by thousands, other amounts with two decimals. */
    public static String formatPrice(String price) {
        try {
            // The amount is normalized first, so Persian digits and separators are accepted:
            // "۱٬۵۰۰" becomes 1500.
            java.math.BigDecimal value = new java.math.BigDecimal(normalizeNumber(price));
            // The decimal scale of the typed text picks the pattern: "1500" gives "1,500", while
            // "12.5", with scale 1, gives "12.50"; grouping symbols come from the default locale.
            DecimalFormat format = value.scale() > 0 ? new DecimalFormat("#,##0.00") : new DecimalFormat("#,##0");
            String text = format.format(value);
            return persian() ? toPersianDigits(text) : text;
        } catch (Exception e) {
            // Text that is not a number comes back unchanged.
            return price;
        }
    }

    /**
     * Null gives ""; codes are matched case-insensitively.
     */
    public static String currencyLabel(String currency) {
        if (currency == null) {
            return "";
        }
        switch (currency.toUpperCase(Locale.ENGLISH)) {
            case "IRR":
                return "Rials";
            case "IRT":
                return "Tomans";
            case "USD":
                return "$";
            case "EUR":
                return "\u20ac";
            default:
                // Unknown codes come back exactly as passed, not upper-cased.
                return currency;
        }
    }

    public static String currencyName(String currency) {
        return currencyLabel(currency);
    }

    public static String getCurrencyLabel(String currency) {
        return currencyLabel(currency);
    }

    /** Digits between Latin, Persian and Arabic-Indic forms. */
    private static String toPersianDigits(String text) {
        // Only ASCII 0-9 are mapped, each to the same position counted from U+06F0; other
        // characters pass through.
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c >= '0' && c <= '9' ? (char) ('\u06f0' + (c - '0')) : c);
        }
        return builder.toString();
    }

    /**
     * Reverses both the U+06F0 and the U+0660 digit ranges, so numbers typed with either set of
     * digits reach ASCII.
     */
    private static String toLatinDigits(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u06f0' && c <= '\u06f9') {
                builder.append((char) ('0' + (c - '\u06f0')));
            } else if (c >= '\u0660' && c <= '\u0669') {
                builder.append((char) ('0' + (c - '\u0660')));
            } else {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Uses the per-call LANGUAGE check, unlike j, which converts whatever the setting.
     */
    public static CharSequence localizeDigits(String text) {
        return persian() ? toPersianDigits(text) : text;
    }

    public static CharSequence formatDigits(String text) {
        return localizeDigits(text);
    }

    public static CharSequence localizeText(String text) {
        return localizeDigits(text);
    }

    public static CharSequence toLocalDigits(String text) {
        return localizeDigits(text);
    }

    /**
     * Converts to Persian digits without checking the language preference.
     */
    public static CharSequence j(String text) {
        return toPersianDigits(text);
    }

    /** Amounts typed with local digits and separators, as plain Latin digits. */
    public static String normalizeNumber(String text) {
        // Null gives "", which BigDecimal then rejects inside formatPrice.
        if (text == null) {
            return "";
        }
        // Digits are converted first, then ',' and U+066C group separators are removed and U+066B
        // becomes '.', so "۱٬۲۵۰٫۵" becomes "1250.5".
        return toLatinDigits(text).replace(",", "").replace("\u066c", "").replace("\u066b", ".").trim();
    }

    public static String normalizeAmount(String text) {
        return normalizeNumber(text);
    }

    /** Phone numbers as "+<country><number>"; a local number takes the country of the user's own number. */
    public static String normalizePhone(String phone) {
        // Null passes through as null.
        if (phone == null) {
            return null;
        }
        // Local digits become ASCII, then everything but digits and '+' is removed: "(0912)
        // 345-6789" becomes "09123456789".
        String digits = toLatinDigits(phone).replaceAll("[^0-9+]", "");
        // A leading '+' is kept and any later '+' signs are removed.
        if (digits.startsWith("+")) {
            return "+" + digits.substring(1).replace("+", "");
        }
        // The 00 international prefix becomes '+': "0044…" gives "+44…".
        if (digits.startsWith("00")) {
            return "+" + digits.substring(2);
        }
        // A number with a leading 0 is rewritten only when the user's own stored number starts
        // with "+98": "09123456789" then becomes "+989123456789"; otherwise the bare digits come
        // back, which readDeviceContacts skips for lacking a '+'.
        if (digits.startsWith("0") && digits.length() > 1) {
            AppPrefs.getInstance();
            String own = AppPrefs.getString("PHONE_NUMBER", "");
            if (own.startsWith("+98")) {
                return "+98" + digits.substring(1);
            }
        }
        return digits;
    }

    /**
     * Only the first char changes; the rest of the name keeps its case.
     */
    public static String formatName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        return name.substring(0, 1).toUpperCase(Locale.ENGLISH) + name.substring(1);
    }

    /** Message text, HTML and JSON bodies. */
    public static String formatText(String text, boolean keepMarkup) {
        // Null gives "".
        if (text == null) {
            return "";
        }
        // Treated as markup only when a '<' is followed later by a '>', so "a > b" stays as typed
        // while "<b>hi</b>" becomes "hi".
        if (!keepMarkup && text.indexOf('<') >= 0 && text.indexOf('>') > text.indexOf('<')) {
            return Html.fromHtml(text).toString().trim();
        }
        return text;
    }

    /**
     * Unlike the two-argument form, this one leaves markup alone and only localizes digits.
     */
    public static CharSequence formatText(String text) {
        return localizeDigits(text);
    }

    /** The shown text of a message body: the caption of a media body, else the text itself. */
    public static String formatMessageText(String body, boolean keepMarkup) {
        if (body == null) {
            return "";
        }
        String trimmed = body.trim();
        // Only bodies that start with '{' are tried as JSON; one that fails to parse falls through
        // and is shown as plain text.
        if (trimmed.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(trimmed);
                // Keys are tried in this order and the first present, non-null one wins:
                // {"desc":"Hi","text":"x"} gives "Hi".
                for (String key : new String[]{"desc", "text", "title", "name"}) {
                    if (json.has(key) && !json.isNull(key)) {
                        return formatText(json.getString(key), keepMarkup);
                    }
                }
                // Valid JSON with none of these keys shows nothing rather than its raw text.
                return "";
            } catch (JSONException ignored) {
            }
        }
        return formatText(body, keepMarkup);
    }

    /**
     * Null becomes an empty Spanned.
     */
    public static Spanned toDisplayText(String text) {
        return Html.fromHtml(text == null ? "" : text);
    }

    public static Spanned toHtmlText(String text) {
        return toDisplayText(text);
    }

    /** A reply body ready for JSON parsing: trimmed, without a byte-order mark or a JSONP wrapper. */
    public static String toSafeString(CharSequence body) {
        // Null becomes "{}", so callers can build a JSONObject without a null check.
        if (body == null) {
            return "{}";
        }
        String text = body.toString().trim();
        // A leading U+FEFF byte-order mark is removed before the JSON checks.
        if (text.startsWith("\ufeff")) {
            text = text.substring(1).trim();
        }
        // 'cb({"a":1});' finds '(' at index 2 and the last ')' before the ';', and keeps
        // '{"a":1}'.
        if (!text.startsWith("{") && !text.startsWith("[")) {
            int open = text.indexOf('(');
            int close = text.lastIndexOf(')');
            // open > 0 requires a name before the parenthesis, so text that itself starts with '('
            // is left as it is.
            if (open > 0 && close > open) {
                text = text.substring(open + 1, close).trim();
            }
        }
        // Empty text after trimming becomes "{}".
        return text.isEmpty() ? "{}" : text;
    }

    public static String objectToString(String body) {
        return toSafeString(body);
    }

    public static String normalizeJson(String body) {
        return toSafeString(body);
    }

    public static String toText(CharSequence body) {
        return toSafeString(body);
    }

    public static String decodeValue(String body) {
        return toSafeString(body);
    }

    /** A reply whose envelope says code 200. */
    public static boolean isValidResponse(String body) {
        // A body without a "code" key counts as valid; a code other than 200, text that is not a
        // JSON object, or a code that cannot be read as an int give false.
        try {
            JSONObject json = new JSONObject(toSafeString(body));
            return !json.has("code") || json.getInt("code") == 200;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Null gives an empty array.
     */
    public static String[] jsonArrayToList(JSONArray array) {
        if (array == null) {
            return new String[0];
        }
        String[] list = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // optString turns numbers and other values into text.
            list[i] = array.optString(i);
        }
        return list;
    }

    /** The @usernames a text mentions, for the message's "mention" list. */
    public static JSONArray extractEntities(String text) {
        JSONArray mentions = new JSONArray();
        if (TextUtils.isEmpty(text)) {
            return mentions;
        }
        // Names must start with a letter and be 4 to 32 chars long, and the '@' must not follow a
        // word char or another '@': "mail@host" and "@bob" do not match, while "@alice_1" does.
        Matcher matcher = Pattern.compile("(?<![\\w@])@([A-Za-z][A-Za-z0-9_]{3,31})").matcher(text);
        // Insertion order is kept and repeats are dropped, so a name mentioned twice appears once,
        // at its first position.
        Set<String> seen = new LinkedHashSet<>();
        while (matcher.find()) {
            seen.add(matcher.group(1));
        }
        for (String name : seen) {
            mentions.put(name);
        }
        return mentions;
    }

    /** Service messages ("groupJoin", "groupLeave", ...) as a line of text, with their raw data. */
    public static Pair<String, String> formatServiceText(String type, String data) {
        // Only data that starts with '{' is parsed; other data, or JSON with no name fields,
        // leaves the name empty.
        String text;
        String name = "";
        try {
            if (!TextUtils.isEmpty(data) && data.trim().startsWith("{")) {
                JSONObject json = new JSONObject(data);
                // The name comes from the first entry of "users" ("name", else "user"), else a
                // top-level "name", else "mobile".
                if (json.has("users") && json.getJSONArray("users").length() > 0) {
                    JSONObject user = json.getJSONArray("users").getJSONObject(0);
                    // The nested optString makes "user" the fallback when that entry has no
                    // "name".
                    name = user.optString("name", user.optString("user", ""));
                } else if (json.has("name")) {
                    name = json.getString("name");
                } else if (json.has("mobile")) {
                    name = json.getString("mobile");
                }
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        // A null type is treated as empty, which the switch sends to its default branch.
        if (type == null) {
            type = "";
        }
        switch (type) {
            case "groupJoin":
                text = name + " joined the group";
                break;
            case "groupLeave":
                text = "A member left the group";
                break;
            case "groupKick":
                text = name + " was removed from the group";
                break;
            case "groupName":
                text = "The group was renamed to " + name;
                break;
            case "groupAvatar":
                text = "The group photo was changed";
                break;
            case "groupCreate":
                text = "The group " + name + " was created";
                break;
            case "userJoin":
                text = name + " joined";
                break;
            // Unknown types show the raw data itself, or "" when it is null.
            default:
                text = data != null ? data : "";
        }
        // The first value is the trimmed display line and the second the raw data unchanged: type
        // "groupName" with {"name":"Team"} gives ("The group was renamed to Team", data).
        return new Pair<>(text.trim(), data);
    }

    /**
     * Stored message bodies: service messages become their text, others stay as they are. Group
     * events keep the server's data: ServiceMessageFormatter words them from it (who added whom).
     */
    public static Pair<String, String> normalizePayload(String type, String body) {
        // Types starting with "group" are excluded here even when listed, so only other listed
        // service types such as "userJoin" are reworded; a null type list leaves every body as it
        // is.
        if (type != null && AppConfig.serviceMessageTypes != null && AppConfig.serviceMessageTypes.contains(type)
                && !type.startsWith("group")) {
            return formatServiceText(type, body);
        }
        // Both halves of the pair are the body itself.
        return new Pair<>(body, body);
    }

    /** Links and identifiers. */
    public static String getHost(String url) {
        // Null or empty gives "".
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String link = url.contains("://") ? url : "http://" + url;
        String host = Uri.parse(link).getHost();
        return host != null ? host : "";
    }

    public static String extractHost(String url) {
        return getHost(url);
    }

    /** Usernames and public links: a letter first, then letters, digits or "_", minLength to 32 long. */
    public static boolean isValidUsername(String name, int minLength, boolean letterFirst) {
        // Null, shorter than minLength or longer than 32 chars fails before any pattern check.
        if (name == null || name.length() < minLength || name.length() > 32) {
            return false;
        }
        // Character.isLetter accepts letters of any script here, but the pattern below still
        // limits the whole name to ASCII letters, digits and '_'.
        if (letterFirst && !Character.isLetter(name.charAt(0))) {
            return false;
        }
        // A trailing '_' is rejected: with minLength 5, "ab_cd" passes and "abcd_" fails.
        return name.matches("[A-Za-z0-9_]+") && !name.endsWith("_");
    }

    public static boolean isValidIdentifier(String name, int minLength, boolean letterFirst) {
        return isValidUsername(name, minLength, letterFirst);
    }

    /**
     * The pattern is compiled on each call; matches() needs the whole text to fit, whereas
     * matchesPattern uses find() and accepts a match anywhere in it.
     */
    public static boolean matches(String text, String regex) {
        return text != null && Pattern.compile(regex).matcher(text).matches();
    }

    public static boolean topicMatches(String topic, String regex) {
        return matches(topic, regex);
    }

    public static boolean matchesPattern(String text, String regex) {
        return text != null && Pattern.compile(regex).matcher(text).find();
    }

    /**
     * NFC composition, so a letter typed as base plus combining mark compares equal to its
     * single-code-point form; null gives "".
     */
    public static String normalize(String text) {
        return text == null ? "" : java.text.Normalizer.normalize(text, java.text.Normalizer.Form.NFC);
    }

    /**
     * A null list counts as 0.
     */
    public static int countOf(List<?> list) {
        return list != null ? list.size() : 0;
    }

    public static int getListSize(List<?> list) {
        return countOf(list);
    }

    public static int sizeOf(List<?> list) {
        return countOf(list);
    }

    /** Chat topics (protocol: g/<group>, u/<me> for the own chat, u/<peer>/<me> otherwise). */
    private static long myUserId() {
        // 0 while no own contact is loaded, so topics built then end in "/0".
        return SmsApp.myContact != null ? SmsApp.myContact.id : 0;
    }

    /**
     * With me as user 7: group 12 gives "g/12", peer 42 gives "u/42/7", and my own chat, peer 7,
     * gives "u/7".
     */
    private static String topicFor(boolean isGroup, long groupId, long peerId) {
        if (isGroup) {
            return "g/" + groupId;
        }
        if (peerId == myUserId()) {
            return "u/" + peerId;
        }
        return "u/" + peerId + "/" + myUserId();
    }

    public static String getTopicForGroup(ChatGroup chat) {
        // A chat whose isPrivate is true is passed as the group case and gets "g/<groupId>";
        // otherwise its chatId is the peer.
        return topicFor(chat.isPrivate, chat.groupId, chat.chatId);
    }

    public static String getTopic(ChatGroup chat) {
        return getTopicForGroup(chat);
    }

    public static String getChatToken(ChatGroup chat) {
        return getTopicForGroup(chat);
    }

    /**
     * This and the other one-line methods around it return the same topic string as
     * getTopicForGroup.
     */
    public static String createJobTag(ChatGroup chat) {
        return getTopicForGroup(chat);
    }

    public static String buildThumbnail(ChatGroup chat) {
        return getTopicForGroup(chat);
    }

    public static String getChatIdentifier(ChatGroup chat) {
        return getTopicForGroup(chat);
    }

    public static String buildChatTitle(ChatGroup chat) {
        return getTopicForGroup(chat);
    }

    public static String getThumbnailUrl(ChatGroup chat) {
        return getTopicForGroup(chat);
    }

    /**
     * Same arguments to topicFor as getTopicForGroup, so the same string.
     */
    public static String buildTopic(ChatGroup chat) {
        return topicFor(chat.isPrivate, chat.groupId, chat.chatId);
    }

    /** Files and folders under the app's media directory. */
    private static final String PROVIDER = "com.ringmsg.im.provider";

    /**
     * The base is SmsApp.mediaDirectory when set, else a "Media" folder under the external files
     * directory, or under the internal files directory when external storage gives none.
     */
    private static File mediaDirectory(String child) {
        String base = SmsApp.mediaDirectory;
        if (TextUtils.isEmpty(base)) {
            File external = context().getExternalFilesDir(null);
            base = (external != null ? external : context().getFilesDir()).getAbsolutePath() + File.separator + "Media" + File.separator;
        }
        // A null child means the base folder itself.
        File dir = child != null ? new File(base, child) : new File(base);
        // A failed mkdirs is only logged; the returned File may then not exist, and writes into it
        // fail on their own.
        if (!dir.exists() && !dir.mkdirs()) {
            LogDispatcher.log(TAG, "cannot create " + dir);
        }
        return dir;
    }

    public static void prepareStorage() {
        ensureMediaDirectories();
    }

    /**
     * Creates each media subfolder, then an empty ".nomedia" file in the base folder so media
     * scanners leave the app's own media out of galleries.
     */
    public static void ensureMediaDirectories() {
        for (String child : new String[]{"Images", "Image", "Videos", "Audio", "Voice", "Documents", "Share"}) {
            mediaDirectory(child);
        }
        // mediaDirectory(null) returns the base folder, creating it if needed.
        File nomedia = new File(mediaDirectory(null), ".nomedia");
        try {
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Empties the Share folder's files; a subfolder that still has content stays, because
     * File.delete fails on it.
     */
    public static void prepareShareDirectory() {
        File share = mediaDirectory("Share");
        File[] old = share.listFiles();
        if (old != null) {
            for (File file : old) {
                // Delete results are ignored.
                file.delete();
            }
        }
    }

    /**
     * "IMG_" plus year, month, day, '_', hours, minutes, seconds, '_' and milliseconds in English
     * digits; two calls in the same millisecond give the same name.
     */
    public static String generateFileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
    }

    /**
     * Same pattern as generateFileName without the prefix; generateZipName puts "Files_" in front
     * of it.
     */
    public static String timestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
    }

    public static String generateZipName() {
        return "Files_" + timestamp();
    }

    public static String createImagePath() {
        return new File(mediaDirectory("Images"), generateFileName() + ".jpg").getAbsolutePath();
    }

    /**
     * Empty input is ignored; "file:" URIs are reduced to their path first.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Other forms, such as "content:" strings, are taken literally as a path.
        File file = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
        if (file.exists() && !file.delete()) {
            LogDispatcher.log(TAG, "cannot delete " + file);
        }
    }

    /**
     * Entries are stored flat under each file's own name, without folders.
     */
    public static void zipFiles(List<String> paths, String zipPath) {
        byte[] buffer = new byte[8192];
        // The sent-files folder is made on first use.
        new File(zipPath).getParentFile().mkdirs();
        // One output stream per call; on an IOException the error is logged and the zip may be
        // left partly written.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(zipPath))) {
            Set<String> names = new HashSet<>();
            for (String path : paths) {
                File file = new File(resolvePath(path));
                // Missing paths and directories are skipped silently.
                if (!file.isFile()) {
                    continue;
                }
                String name = file.getName();
                // A second "a.jpg" becomes "1_a.jpg" and a third "2_a.jpg"; the counter restarts
                // for each file.
                for (int i = 1; !names.add(name); i++) {
                    name = i + "_" + file.getName();
                }
                zip.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        zip.write(buffer, 0, read);
                    }
                }
                zip.closeEntry();
            }
        } catch (IOException e) {
            // Nothing is returned, so callers learn of a failure only from the log.
            ErrorLogger.log(e);
        }
    }

    /**
     * Returns true only after the whole source is copied; on an IOException the target may be left
     * partly written.
     */
    private static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /**
     * Adds "(n)" before the extension until the name is free: "photo.jpg", then "photo(1).jpg",
     * then "photo(2).jpg".
     */
    private static File uniqueFile(File dir, String name) {
        File file = new File(dir, name);
        // A name whose only dot is its first char, such as ".nomedia", is treated as having no
        // extension.
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file;
    }

    /**
     * Characters not allowed in file names become '_': the title "a/b:c" gives "a_b_c".
     */
    private static String fileNameFor(File file, String title) {
        String name = !TextUtils.isEmpty(title) ? title.replaceAll("[\\\\/:*?\"<>|]", "_") : file.getName();
        // A title without a dot borrows the source's extension, so "Report" for "x.pdf" gives
        // "Report.pdf"; a title with any dot is kept as it is.
        if (name.indexOf('.') < 0 && file.getName().indexOf('.') > 0) {
            name += file.getName().substring(file.getName().lastIndexOf('.'));
        }
        return name;
    }

    /**
     * Copies into the public Downloads folder under a free name, then runs the media scanner on
     * the copy and toasts the outcome.
     */
    public static void saveToDownloads(Context context, File file, String title) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        File target = uniqueFile(dir, fileNameFor(file, title));
        if (copyFile(file, target)) {
            scanFile(target.getAbsolutePath());
            showToast(R.string.msg_saved);
        } else {
            showToast(R.string.operation_failed);
        }
    }

    public static void saveToGallery(Context context, File file, String title) {
        String mime = mimeTypeOf(file.getName());
        // Video types go to the Movies folder and everything else to Pictures, each in a subfolder
        // named after the app.
        String folder = mime != null && mime.startsWith("video") ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES;
        File dir = new File(Environment.getExternalStoragePublicDirectory(folder), context.getString(R.string.app_name));
        dir.mkdirs();
        File target = uniqueFile(dir, fileNameFor(file, title));
        if (copyFile(file, target)) {
            scanFile(target.getAbsolutePath());
            showToast(mime != null && mime.startsWith("video") ? R.string.msgVideoSaved : R.string.msgPictureSaved);
        } else {
            showToast(R.string.operation_failed);
        }
    }

    /** The media scanner, so new files show in the gallery. */
    public static void scanFile(String path) {
        // The path is resolved first, so a file: or content: string reaches the scanner as a plain
        // path.
        if (!TextUtils.isEmpty(path)) {
            MediaScannerConnection.scanFile(context(), new String[]{resolvePath(path)}, null, null);
        }
    }

    public static void scanMediaFile(String path) {
        scanFile(path);
    }

    public static void refreshGallery(String path) {
        scanFile(path);
    }

    /**
     * Only the URI's path part is used.
     */
    public static void notifyMediaScanner(Uri uri) {
        if (uri != null) {
            scanFile(uri.getPath());
        }
    }

    /** Paths of content, file and media URIs. */
    public static String getPathFromUri(Uri uri) {
        // Null gives null.
        if (uri == null) {
            return null;
        }
        try {
            // A file: URI is its own path.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            // Document URIs are matched by authority first; an authority not handled below falls
            // through to the generic content query.
            if (DocumentsContract.isDocumentUri(context(), uri)) {
                String authority = uri.getAuthority();
                String id = DocumentsContract.getDocumentId(uri);
                if ("com.android.externalstorage.documents".equals(authority)) {
                    String[] split = id.split(":");
                    // An id such as "primary:Download/a.pdf" maps to the external storage root
                    // plus "/Download/a.pdf"; volumes other than primary fall through.
                    if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                } else if ("com.android.providers.downloads.documents".equals(authority)) {
                    // A "raw:" id carries the file path itself after the prefix.
                    if (id.startsWith("raw:")) {
                        return id.substring(4);
                    }
                    try {
                        // Numeric ids are looked up in the public downloads table; a non-numeric
                        // id returns null without trying the later steps.
                        return queryDataColumn(ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id)), null, null);
                    } catch (NumberFormatException e) {
                        return null;
                    }
                } else if ("com.android.providers.media.documents".equals(authority)) {
                    String[] split = id.split(":");
                    // "image:42", "video:42" or "audio:42" picks the matching media table and
                    // queries _id 42; other kinds use the images table.
                    Uri content = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                            : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                            : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    // A missing id part is queried as "" and finds nothing.
                    return queryDataColumn(content, "_id=?", new String[]{split.length > 1 ? split[1] : ""});
                }
            }
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                String path = queryDataColumn(uri, null, null);
                // When the provider gives no _data path, the content is copied into the cache and
                // the copy's path returned.
                return path != null ? path : copyToCache(uri);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Also reached after a logged exception; the URI's own path may not name a readable file.
        return uri.getPath();
    }

    /**
     * Asks for the _data column only; the first row wins, and a missing column, no rows or an
     * exception give null.
     */
    private static String queryDataColumn(Uri uri, String selection, String[] args) {
        try (Cursor cursor = context().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex gives -1 when the provider left the column out.
                return index >= 0 ? cursor.getString(index) : null;
            }
        } catch (Exception e) {
            LogDispatcher.log(TAG, "no data column for " + uri);
        }
        return null;
    }

    /** A content URI with no file behind it is copied into the cache. */
    private static String copyToCache(Uri uri) {
        String name = getFileName(uri);
        // Only the last path element of the display name is used, so the copy lands directly in
        // the cache directory; without a name a timestamp is used, and an earlier copy with the
        // same name is overwritten.
        File target = new File(context().getCacheDir(), TextUtils.isEmpty(name) ? timestamp() : new File(name).getName());
        try (InputStream in = context().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            // A provider that returns no stream yields null.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return target.getAbsolutePath();
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Content URIs are asked for their display name; on failure, or for other schemes, the last
     * path segment is used.
     */
    private static String getFileName(Uri uri) {
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            try (Cursor cursor = context().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    return cursor.getString(0);
                }
            } catch (Exception e) {
                LogDispatcher.log(TAG, "no name for " + uri);
            }
        }
        return uri.getLastPathSegment();
    }

    /**
     * b and the other one-line wrappers below return getPathFromUri's result, with
     * getFilePathFromUri and resolveUri turning null into "".
     */
    public static String b(Uri uri) {
        return getPathFromUri(uri);
    }

    public static String getPath(Uri uri) {
        return getPathFromUri(uri);
    }

    public static String getFilePath(Uri uri) {
        return getPathFromUri(uri);
    }

    public static String getFilePathFromUri(Uri uri) {
        String path = getPathFromUri(uri);
        return path != null ? path : "";
    }

    public static String resolvePathFromUri(Uri uri) {
        return getPathFromUri(uri);
    }

    public static String resolveContentUri(Uri uri) {
        return getPathFromUri(uri);
    }

    public static String resolveUri(Uri uri) {
        return getFilePathFromUri(uri);
    }

    /**
     * Plain paths come back unchanged, and null becomes "".
     */
    public static String resolvePath(String path) {
        if (path == null) {
            return "";
        }
        // Only these two prefixes are treated as URIs; other schemes stay as path text.
        if (path.startsWith("file:") || path.startsWith("content:")) {
            return getFilePathFromUri(Uri.parse(path));
        }
        return path;
    }

    /** The file name without its extension. */
    public static String getFileNameFromUri(Uri uri) {
        // Null and nameless URIs get a generated "Files_" name.
        String name = uri != null ? getFileName(uri) : null;
        if (TextUtils.isEmpty(name)) {
            return generateZipName();
        }
        int dot = name.lastIndexOf('.');
        // Only the last extension goes: "report.final.pdf" gives "report.final"; a name whose only
        // dot is first keeps it.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** A local copy of a message's media: the path itself when it is a file that exists. */
    public static String findLocalImagePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Resolving a content URI can copy it into the cache before the existence check.
        String local = resolvePath(path);
        return new File(local).isFile() ? local : null;
    }

    public static String normalizePath(String path, boolean decode) {
        if (path == null) {
            return null;
        }
        String result = decode ? Uri.decode(path) : path;
        return result.startsWith("file://") ? Uri.parse(result).getPath() : result;
    }

    private static String mimeTypeOf(String name) {
        // Spaces become '_' before the URL-based extension lookup.
        String ext = MimeTypeMap.getFileExtensionFromUrl(name == null ? "" : name.replace(' ', '_'));
        // When that lookup finds nothing, the text after the last dot is used.
        if (TextUtils.isEmpty(ext) && name != null && name.lastIndexOf('.') > 0) {
            ext = name.substring(name.lastIndexOf('.') + 1);
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext == null ? "" : ext.toLowerCase(Locale.ENGLISH));
        return mime != null ? mime : "*/*";
    }

    /**
     * The message type wins over the file name for videos, images, GIFs, audio and voice; other
     * types fall back to the name's extension.
     */
    private static String mimeTypeForMessage(String type, String name) {
        if ("msgVideo".equals(type)) {
            return "video/*";
        } else if ("msgImage".equals(type) || "msgGif".equals(type)) {
            return "image/*";
        } else if ("msgAudio".equals(type) || "msgVoice".equals(type)) {
            return "audio/*";
        }
        return mimeTypeOf(name);
    }

    /**
     * getUriForFile throws for a file outside the provider's configured paths, and the plain file
     * URI is then used instead.
     */
    private static Uri shareableUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, PROVIDER, file);
        } catch (Exception e) {
            return Uri.fromFile(file);
        }
    }

    /** Camera and gallery intents; each returns the path the camera will write, when there is one. */
    private static boolean ensurePermission(Fragment fragment, String permission, int requestCode) {
        // Already granted: the caller may go ahead at once.
        if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The answer arrives later in the fragment's onRequestPermissionsResult under requestCode;
        // false tells the caller to stop for now.
        fragment.requestPermissions(new String[]{permission}, requestCode);
        return false;
    }

    private static String startCamera(Fragment fragment, int requestCode, int permissionCode, boolean video) {
        // Devices without any camera get the generic error toast and no path.
        if (!hasCamera()) {
            showToast(R.string.error_operation);
            return null;
        }
        if (!ensurePermission(fragment, Manifest.permission.CAMERA, permissionCode)) {
            return null;
        }
        // Only the target path is chosen here; the File object is not created on disk.
        File file = video ? new File(mediaDirectory("Videos"), "VID_" + timestamp() + ".mp4")
                : new File(mediaDirectory("Images"), generateFileName() + ".jpg");
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(fragment.requireContext(), file));
        // Grants the camera app temporary write and read access to the output URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.error_operation);
            return null;
        }
        // The path is returned as soon as the camera activity starts, so the file may not exist
        // yet.
        return file.getAbsolutePath();
    }

    public static String openCamera(Fragment fragment, int requestCode, int permissionCode) {
        return startCamera(fragment, requestCode, permissionCode, false);
    }

    public static String takePhoto(Fragment fragment, int requestCode, int permissionCode) {
        return startCamera(fragment, requestCode, permissionCode, false);
    }

    /**
     * Starts the photo camera, the same as openCamera and takePhoto.
     */
    public static String openPicker(Fragment fragment, int requestCode, int permissionCode) {
        return startCamera(fragment, requestCode, permissionCode, false);
    }

    /**
     * Returns null in every case: the chosen item comes back through the fragment's activity
     * result, not as a path.
     */
    public static String openGallery(Fragment fragment, int requestCode, int permissionCode) {
        if (!ensurePermission(fragment, Manifest.permission.READ_EXTERNAL_STORAGE, permissionCode)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The type string and EXTRA_MIME_TYPES together ask for images and videos.
        intent.setType("image/* video/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.error_operation);
        }
        // The path is delivered later in the activity result.
        return null;
    }

    /**
     * Activity-based form: a missing camera permission is requested and null returned, so the
     * caller tries again after the user answers.
     */
    public static String createCameraImagePath(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 12);
            return null;
        }
        File file = new File(mediaDirectory("Images"), generateFileName() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(activity, file));
        // Only write access is granted here, unlike the fragment form, which grants read access as
        // well.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, 102);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.error_operation);
            return null;
        }
        return file.getAbsolutePath();
    }

    /** A picked file as [error message, local path, copied path]. */
    public static String[] processPickedFile(Uri uri, Fragment fragment, int permissionCode) {
        // Slot 0 holds an error message, slot 1 a path usable in place and slot 2 the path of a
        // cache copy; each branch below fills exactly one of them.
        String[] result = {"", "", ""};
        if (uri == null) {
            result[0] = context().getString(R.string.unknownFile);
            return result;
        }
        // With a fragment, a missing storage permission is requested and reported as an error for
        // now; without a fragment no check is made.
        if (fragment != null && !ensurePermission(fragment, Manifest.permission.READ_EXTERNAL_STORAGE, permissionCode)) {
            result[0] = context().getString(R.string.storage_permission_denied);
            return result;
        }
        // getPathFromUri may itself copy a content URI into the cache, and that copy then lands in
        // slot 1.
        String path = getPathFromUri(uri);
        if (path != null && new File(path).isFile()) {
            result[1] = path;
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            String copy = copyToCache(uri);
            if (copy != null) {
                result[2] = copy;
            } else {
                result[0] = context().getString(R.string.unknownFile);
            }
        } else {
            result[0] = context().getString(R.string.unknownFile);
        }
        return result;
    }

    /** Camera photos are turned upright by their EXIF orientation and added to the gallery. */
    public static void processCameraImage(String path) {
        // Missing files are ignored and not scanned.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return;
        }
        try {
            int orientation = new android.media.ExifInterface(path).getAttributeInt(
                    android.media.ExifInterface.TAG_ORIENTATION, android.media.ExifInterface.ORIENTATION_NORMAL);
            // Flipped and transposed orientations are read as 0 and left as they are.
            int degrees = orientation == android.media.ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == android.media.ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == android.media.ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            // Only rotated photos are decoded and rewritten; upright ones are just scanned.
            if (degrees != 0) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                if (bitmap != null) {
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The rotated pixels overwrite the original file as JPEG quality 90; the new
                    // file has no EXIF orientation tag, so viewers do not turn it a second time.
                    try (FileOutputStream out = new FileOutputStream(path)) {
                        rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Scanning runs even after a logged failure, so the file still reaches the gallery.
        scanFile(path);
    }

    public static void processCapturedPhoto(String path) {
        processCameraImage(path);
    }

    public static void prepareCapturedImage(String path) {
        processCameraImage(path);
    }

    public static void prepareImageFile(String path) {
        processCameraImage(path);
    }

    /**
     * Any camera, front or back, counts.
     */
    public static boolean hasCamera() {
        return context().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    public static boolean isCameraAvailable() {
        return hasCamera();
    }

    /** Opening, sharing and dialling through other apps. */
    private static void startActivity(Context context, Intent intent) {
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so it is
        // added for the application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // An intent no app can handle shows a toast instead of throwing.
            showToast(R.string.no_app_open_file);
        }
    }

    public static void openFile(Activity activity, File file, String type) {
        // A null or missing file goes straight to the error dialog, or to a toast when the
        // activity is not a FragmentActivity.
        if (file == null || !file.exists()) {
            showOpenFileError(activity instanceof FragmentActivity ? (FragmentActivity) activity : null, type);
            return;
        }
        Context context = activity != null ? activity : context();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The provider URI, or the file URI fallback, with a MIME type chosen from the message
        // type or the file name.
        intent.setDataAndType(shareableUri(context, file), mimeTypeForMessage(type, file.getName()));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // The application context is used when activity is null, and it needs a new task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showOpenFileError(activity instanceof FragmentActivity ? (FragmentActivity) activity : null, type);
        }
    }

    /**
     * A null type lets the file name alone choose the MIME type.
     */
    public static void openFile(Activity activity, String path) {
        openFile(activity, new File(resolvePath(path)), null);
    }

    public static void openMedia(Activity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url);
        // Local files and absolute paths open as video through openFile; anything else is handed
        // to a viewer as a remote video URI.
        if ("file".equalsIgnoreCase(uri.getScheme()) || url.startsWith("/")) {
            openFile(activity, new File(resolvePath(url)), "msgVideo");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/*");
        startActivity(activity != null ? activity : context(), intent);
    }

    public static void openLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Uri uri = Uri.parse(url.contains("://") ? url : "http://" + url);
        startActivity(context != null ? context : context(), new Intent(Intent.ACTION_VIEW, uri));
    }

    public static void installApk(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(shareableUri(context(), file), "application/vnd.android.package-archive");
        // The installer needs read access to the provider URI and a new task, since it starts from
        // the application context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context(), intent);
    }

    public static void dialNumber(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // ACTION_DIAL fills in the dialer without placing the call.
            startActivity(context(), new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
        }
    }

    /**
     * Opens the system contacts list through the shared startActivity helper.
     */
    public static void openContacts(Context context) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
    }

    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        startActivity(activity, intent);
    }

    private static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // Wraps the send intent in a chooser titled with the share string.
        startActivity(activity, Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    public static void shareApp(Activity activity) {
        shareText(activity, activity.getString(R.string.app_name) + "\n" + ApiConfig.appDownloadUrl);
    }

    public static void shareInvite(Activity activity) {
        String appName = activity.getString(R.string.app_name);
        // The invite string gets the app name for both of its format arguments, followed by the
        // download link on its own line.
        shareText(activity, activity.getString(R.string.invite_message, appName, appName) + "\n" + ApiConfig.appDownloadUrl);
    }

    /**
     * With no clipboard service there is no copy and no toast.
     */
    public static void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "text" is the clip's label, not its content.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            showToast(R.string.copied_to_clip_board);
        }
    }

    /** A chat's home-screen shortcut opens the main screen on that chat. */
    public static Intent buildShortcutIntent(ChatGroup chat) {
        // The launcher starts the main screen with the chat's group and chat ids; NEW_TASK and
        // CLEAR_TOP bring it up over an existing instance.
        Intent launch = new Intent(context(), MainActivity.class);
        launch.setAction(Intent.ACTION_VIEW);
        launch.putExtra("groupId", chat.groupId);
        launch.putExtra("chatId", chat.chatId);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Only built here; a caller has to send it as a broadcast for a launcher to add the
        // shortcut.
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, TextUtils.isEmpty(chat.title) ? context().getString(R.string.app_name) : chat.title);
        // A 48dp letter avatar in the chat's group colour serves as the icon.
        Bitmap icon = drawableToBitmap(createTextDrawable(chat.title, getAvatarColor(chat.groupId)), dp(48), dp(48));
        if (icon != null) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
        }
        // "duplicate" false asks the launcher not to add a second shortcut for the same intent.
        shortcut.putExtra("duplicate", false);
        return shortcut;
    }

    private static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        // Both sides are at least 1px, because Bitmap.createBitmap rejects a size of zero.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Bitmaps, decoded no larger than needed. */
    public static Uri decodeResource(int drawableRes) {
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context().getPackageName() + "/" + drawableRes);
    }

    public static Uri fromResource(int drawableRes) {
        return decodeResource(drawableRes);
    }

    public static Uri loadBitmap(int drawableRes) {
        return decodeResource(drawableRes);
    }

    /** A path or URI decoded to fit the box (both sides with useMaxScale); crop fills the box exactly. */
    public static Bitmap loadBitmap(String path, Uri uri, float maxWidth, float maxHeight, boolean useMaxScale, boolean crop) {
        try {
            // The first pass reads only the image size, so no pixels are allocated.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decodeInto(path, uri, bounds);
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            // Box sides below 1 are treated as 1 to avoid dividing by zero.
            float scaleW = bounds.outWidth / Math.max(1f, maxWidth);
            float scaleH = bounds.outHeight / Math.max(1f, maxHeight);
            // crop takes precedence and uses the smaller ratio so the image covers the box;
            // otherwise useMaxScale fits both sides inside it. 4000×3000 into 1000×1000 has ratios
            // 4 and 3: 4 with useMaxScale, 3 without.
            float scale = crop ? Math.min(scaleW, scaleH) : useMaxScale ? Math.max(scaleW, scaleH) : Math.min(scaleW, scaleH);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sample = 1;
            // inSampleSize is the largest power of two not above the scale: 4 gives 4 and 3 gives
            // 2; the decoder divides each side by it.
            while (sample * 2 <= scale) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            Bitmap bitmap = decodeInto(path, uri, options);
            if (bitmap == null) {
                return null;
            }
            // Ratios are taken again on the decoded size. With useMaxScale, sample 4 gives
            // 1000×750 and a ratio of 1, so no further scaling; without it, sample 2 gives
            // 2000×1500, the ratio is 1.5, and the next step scales to 1333×1000.
            float exact = crop ? Math.min(bitmap.getWidth() / Math.max(1f, maxWidth), bitmap.getHeight() / Math.max(1f, maxHeight))
                    : useMaxScale ? Math.max(bitmap.getWidth() / Math.max(1f, maxWidth), bitmap.getHeight() / Math.max(1f, maxHeight))
                    : Math.min(bitmap.getWidth() / Math.max(1f, maxWidth), bitmap.getHeight() / Math.max(1f, maxHeight));
            // Only shrinks: an image already within the box is never enlarged.
            if (exact > 1f) {
                Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() / exact)),
                        Math.max(1, (int) (bitmap.getHeight() / exact)), true);
                // createScaledBitmap can return the same object when the size is unchanged, so the
                // source is recycled only when a new bitmap came back.
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                bitmap = scaled;
            }
            // Crop keeps the centre: 1333×1000 into 1000×1000 starts at x 166 and keeps the full
            // height.
            if (crop) {
                int width = Math.min(bitmap.getWidth(), (int) maxWidth);
                int height = Math.min(bitmap.getHeight(), (int) maxHeight);
                if (width > 0 && height > 0 && (width < bitmap.getWidth() || height < bitmap.getHeight())) {
                    bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
                }
            }
            return bitmap;
        } catch (Exception | OutOfMemoryError e) {
            // Decoding failures, including running out of memory, are logged and give null.
            LogDispatcher.log(TAG, "bitmap not decoded: " + (path != null ? path : uri) + " " + e);
            return null;
        }
    }

    private static Bitmap decodeInto(String path, Uri uri, BitmapFactory.Options options) throws IOException {
        // A path takes precedence over the URI; the path may itself be a file: or content: string.
        if (path != null) {
            return BitmapFactory.decodeFile(resolvePath(path), options);
        }
        if (uri == null) {
            return null;
        }
        // android.resource URIs whose last segment is a number are decoded from resources; others
        // fall through to the content resolver.
        if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(uri.getScheme())) {
            try {
                int id = Integer.parseInt(uri.getLastPathSegment());
                return BitmapFactory.decodeResource(context().getResources(), id, options);
            } catch (NumberFormatException ignored) {
            }
        }
        // The stream is closed after decoding; a provider that returns no stream gives null.
        try (InputStream in = context().getContentResolver().openInputStream(uri)) {
            return in != null ? BitmapFactory.decodeStream(in, null, options) : null;
        }
    }

    /**
     * decodeBitmap, decodeFile, decodeScaledBitmap, getScaledBitmap and scaleBitmap with these
     * arguments all call loadBitmap.
     */
    public static Bitmap decodeBitmap(String path, Uri uri, float maxWidth, float maxHeight, boolean useMaxScale, boolean crop) {
        return loadBitmap(path, uri, maxWidth, maxHeight, useMaxScale, crop);
    }

    public static Bitmap decodeFile(String path, Uri uri, float maxWidth, float maxHeight, boolean useMaxScale, boolean crop) {
        return loadBitmap(path, uri, maxWidth, maxHeight, useMaxScale, crop);
    }

    public static Bitmap decodeScaledBitmap(String path, Uri uri, float maxWidth, float maxHeight, boolean useMaxScale, boolean crop) {
        return loadBitmap(path, uri, maxWidth, maxHeight, useMaxScale, crop);
    }

    public static Bitmap getScaledBitmap(String path, Uri uri, float maxWidth, float maxHeight, boolean useMaxScale, boolean crop) {
        return loadBitmap(path, uri, maxWidth, maxHeight, useMaxScale, crop);
    }

    public static Bitmap scaleBitmap(String path, Uri uri, float maxWidth, float maxHeight, boolean useMaxScale, boolean crop) {
        return loadBitmap(path, uri, maxWidth, maxHeight, useMaxScale, crop);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        // A null bitmap or a ratio of 0 or less returns the input unchanged.
        if (bitmap == null || ratio <= 0) {
            return bitmap;
        }
        // Makes a new bitmap and leaves the source alone; each side is rounded and kept at least
        // 1px.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * ratio)),
                Math.max(1, Math.round(bitmap.getHeight() * ratio)), true);
    }

    /** Downloads an image, as the big picture of a notification. */
    public static Bitmap loadBitmap(String url) {
        // Empty input gives null.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Anything not starting with "http" is decoded as a local path or a file/content string.
        if (!url.startsWith("http")) {
            return BitmapFactory.decodeFile(resolvePath(url));
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each wait up to 15 seconds; the call blocks, and the helpers here
            // run it on the cached pool.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try (InputStream in = new BufferedInputStream(connection.getInputStream())) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            LogDispatcher.log(TAG, "image not loaded: " + url);
            return null;
        } finally {
            // The connection is released whether the decode succeeded or not.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * A null bitmap or a radius of 0 or less returns the input unchanged.
     */
    private static Bitmap roundCorners(Bitmap bitmap, float radius) {
        if (bitmap == null || radius <= 0) {
            return bitmap;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source pixels, and the rounded rectangle of the bitmap's own size
        // clips them to rounded corners.
        paint.setShader(new android.graphics.BitmapShader(bitmap, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new android.graphics.RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return output;
    }

    /** Message media: sizes from the upload JSON, covers from the audio file. */
    private static JSONObject mediaJson(Message2 message) {
        // A media message keeps its JSON description in path; a null message, an empty path or a
        // non-JSON path gives null.
        if (message == null || TextUtils.isEmpty(message.path) || !message.path.trim().startsWith("{")) {
            return null;
        }
        try {
            return new JSONObject(message.path);
        } catch (JSONException e) {
            return null;
        }
    }

    private static int[] fitMediaSize(int width, int height, int minWidth, int maxWidth, int minHeight, int maxHeight) {
        // An unknown size gets the full width and a 4:3 height kept within the height limits:
        // maxWidth 300 gives 225.
        if (width <= 0 || height <= 0) {
            return new int[]{maxWidth, Math.max(minHeight, Math.min(maxHeight, maxWidth * 3 / 4))};
        }
        // The scale that fits both limits: 4000×3000 into 300×400 uses 0.075 and gives 300×225.
        float scale = Math.min(maxWidth / (float) width, maxHeight / (float) height);
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        // A too-narrow result is widened to minWidth and its height grown in proportion up to
        // maxHeight: 100×2000 into 300×400 first gives 20×400, then 100×400.
        if (w < minWidth) {
            h = Math.min(maxHeight, Math.round(h * (minWidth / (float) w)));
            w = minWidth;
        }
        // Likewise a too-short result is raised to minHeight and widened up to maxWidth, so very
        // wide or tall media get a usable box rather than their exact shape.
        if (h < minHeight) {
            w = Math.min(maxWidth, Math.round(w * (minHeight / (float) h)));
            h = minHeight;
        }
        return new int[]{w, h};
    }

    /**
     * Dimensions come from the JSON's width and height; missing ones are read from the local
     * file's header.
     */
    public static int[] calculateMediaSize(Message2 message, int minWidth, int maxWidth, int minHeight, int maxHeight) {
        JSONObject json = mediaJson(message);
        int width = json != null ? json.optInt("width", 0) : 0;
        int height = json != null ? json.optInt("height", 0) : 0;
        // The bounds-only decode reads the file's real size without loading pixels; if it fails
        // the sizes stay at or below zero and fitMediaSize uses its default box.
        if ((width <= 0 || height <= 0) && message != null && !TextUtils.isEmpty(message.contentUri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(resolvePath(message.contentUri), options);
            width = options.outWidth;
            height = options.outHeight;
        }
        return fitMediaSize(width, height, minWidth, maxWidth, minHeight, maxHeight);
    }

    public static int[] computeMediaSize(Message2 message, int minWidth, int maxWidth, int minHeight, int maxHeight) {
        return calculateMediaSize(message, minWidth, maxWidth, minHeight, maxHeight);
    }

    public static int[] computeBounds(Message2 message, int minWidth, int maxWidth, int minHeight, int maxHeight) {
        return calculateMediaSize(message, minWidth, maxWidth, minHeight, maxHeight);
    }

    /** Fills the local file's size and duration into the message's media JSON when they are missing. */
    public static void loadMediaInfo(Message2 message) {
        // Needs both a JSON body and a local file; otherwise nothing changes.
        JSONObject json = mediaJson(message);
        if (json == null || TextUtils.isEmpty(message.contentUri)) {
            return;
        }
        File file = new File(resolvePath(message.contentUri));
        if (!file.isFile()) {
            return;
        }
        try {
            boolean changed = false;
            // Values already present are kept; only missing or null keys are filled.
            if (!json.has("filesize") || json.isNull("filesize")) {
                json.put("filesize", String.valueOf(file.length()));
                changed = true;
            }
            if (!json.has("filename") || json.isNull("filename")) {
                json.put("filename", file.getName());
                changed = true;
            }
            // Duration is read only for video, audio and voice messages, whose type is held in
            // title.
            if ((!json.has("duration") || json.isNull("duration")) && message.title != null
                    && (message.title.equals("msgVideo") || message.title.equals("msgAudio") || message.title.equals("msgVoice"))) {
                android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                try {
                    retriever.setDataSource(file.getAbsolutePath());
                    String duration = retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
                    if (duration != null) {
                        // The retriever gives milliseconds, stored as seconds with a fraction:
                        // "83500" becomes "83.5".
                        json.put("duration", String.valueOf(Long.parseLong(duration) / 1000.0));
                        changed = true;
                    }
                } finally {
                    // Released in finally so the retriever is freed even when reading fails.
                    retriever.release();
                }
            }
            // path is rewritten only when something was added, so an unchanged body keeps its
            // original text.
            if (changed) {
                message.path = json.toString();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** A saved image's size and dimensions, into the message that will send it. */
    public static void fillMediaInfo(Message2 message, String path) {
        // An explicit path wins over the message's contentUri.
        String file = path != null ? path : message.contentUri;
        if (TextUtils.isEmpty(file)) {
            return;
        }
        File local = new File(resolvePath(file));
        try {
            // Other keys already in the JSON are kept; a message without JSON gets a fresh object.
            JSONObject json = mediaJson(message);
            if (json == null) {
                json = new JSONObject();
            }
            // A header-only decode: no pixels are loaded to learn the size.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(local.getAbsolutePath(), options);
            json.put("width", options.outWidth);
            json.put("height", options.outHeight);
            json.put("filesize", String.valueOf(local.length()));
            json.put("filename", local.getName());
            // The JSON replaces the message's path even when it held plain text before.
            message.path = json.toString();
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    public static void attachFile(Message2 message, File file) {
        if (file == null) {
            return;
        }
        message.contentUri = Uri.fromFile(file).toString();
        fillMediaInfo(message, file.getAbsolutePath());
    }

    /** The cover of the message's audio file, or its cover URL, into the view. */
    public static void loadAudioCover(final Message2 message, final SimpleDraweeView view, final float radius) {
        // The JSON and paths are read on the calling thread; only the cover extraction and
        // download run in the background.
        JSONObject json = mediaJson(message);
        // "cover" is preferred, then "thumbnail".
        final String remote = json != null ? json.optString("cover", json.optString("thumbnail", "")) : "";
        final String local = message.contentUri != null ? resolvePath(message.contentUri) : null;
        runInBackground(new Runnable() {
            @Override
            public void run() {
                Bitmap cover = null;
                // The embedded picture of a local file is tried first.
                if (local != null && new File(local).isFile()) {
                    android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
                    try {
                        retriever.setDataSource(local);
                        byte[] art = retriever.getEmbeddedPicture();
                        if (art != null) {
                            cover = BitmapFactory.decodeByteArray(art, 0, art.length);
                        }
                    } catch (Exception e) {
                        LogDispatcher.log(TAG, "no cover in " + local);
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                        }
                    }
                }
                // The remote URL is used only when the file gave no picture.
                if (cover == null && !TextUtils.isEmpty(remote)) {
                    cover = loadBitmap(remote);
                }
                // The corner radius is in dp and turned into pixels here.
                final Bitmap shown = roundCorners(cover, dp(radius));
                // With no cover found, the view keeps whatever it showed before.
                if (shown != null) {
                    runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(shown);
                        }
                    });
                }
            }
        });
    }

    /**
     * loadCover and loadImage with these arguments both call loadAudioCover.
     */
    public static void loadAudioCover(Message2 message, SimpleDraweeView view, int radius) {
        loadAudioCover(message, view, (float) radius);
    }

    public static void loadCover(Message2 message, SimpleDraweeView view, int radius) {
        loadAudioCover(message, view, (float) radius);
    }

    public static void loadImage(Message2 message, SimpleDraweeView view, int radius) {
        loadAudioCover(message, view, (float) radius);
    }

    /** A message's picture: its local file when there is one, else the URL in its body. */
    public static void loadMessageImage(Message2 message, SimpleDraweeView view, float radius) {
        // An existing local file is shown directly.
        if (message.contentUri != null && new File(resolvePath(message.contentUri)).isFile()) {
            view.setImageURI(Uri.fromFile(new File(resolvePath(message.contentUri))));
            return;
        }
        JSONObject json = mediaJson(message);
        if (json != null) {
            // Key order is "thumbnail", then "url", then "path"; with none present the view is
            // left as it is.
            String url = json.optString("thumbnail", json.optString("url", json.optString("path", "")));
            if (!TextUtils.isEmpty(url)) {
                view.setImageURI(url);
            }
        }
    }

    /** A sticker or module picture from its URL into a plain ImageView. */
    public static void loadImage(final Activity activity, final ImageView view, final JsonPayload2 payload) {
        // payload.url wins over a "url" inside payload.data; with both missing nothing is loaded.
        final String url = payload.url != null ? payload.url : payload.data != null ? payload.data.optString("url", null) : null;
        if (TextUtils.isEmpty(url)) {
            return;
        }
        runInBackground(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadBitmap(url);
                // The bitmap is set only if the activity has not started finishing in the
                // meantime.
                if (bitmap != null && activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }

    /** A copy of a message: every field copied, with its own maps and mention list. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Object deepCopy(Object object) {
        // Null copies to null.
        if (object == null) {
            return null;
        }
        try {
            Class<?> cls = object.getClass();
            // The class needs a no-argument constructor; setAccessible lets a private one be used.
            java.lang.reflect.Constructor<?> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            // Walks up the class chain so inherited fields are copied too, stopping before Object.
            for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static fields are shared anyway, and final ones keep the values the
                    // constructor gave the copy.
                    if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
                        continue;
                    }
                    field.setAccessible(true);
                    Object value = field.get(object);
                    // HashMaps get a new map with the same entries, JSON values are re-parsed from
                    // their text and byte arrays are cloned; other references, such as lists or
                    // nested objects, are shared with the original.
                    if (value instanceof HashMap) {
                        value = new HashMap((HashMap) value);
                    } else if (value instanceof JSONArray) {
                        value = new JSONArray(value.toString());
                    } else if (value instanceof JSONObject) {
                        value = new JSONObject(value.toString());
                    } else if (value instanceof byte[]) {
                        value = ((byte[]) value).clone();
                    }
                    field.set(copy, value);
                }
            }
            return copy;
        } catch (Exception e) {
            ErrorLogger.log(e);
            // On any failure the original object itself is returned, so changes meant for the copy
            // then reach the original.
            return object;
        }
    }

    /**
     * The cast holds because a successful copy has the same class, and a failed one is the
     * original message.
     */
    public static Message2 deepCopy(Message2 message) {
        return (Message2) deepCopy((Object) message);
    }

    /** A message's body is tidied before it is stored and shown: trimmed, media info filled. */
    public static void prepareMessage(Message2 message) {
        // Null is ignored.
        if (message == null) {
            return;
        }
        // JSON bodies are left as they are; plain text is trimmed.
        if (message.path != null && !message.path.trim().startsWith("{")) {
            message.path = message.path.trim();
        }
        // Then any missing size, name and duration of a local media file go into the JSON.
        loadMediaInfo(message);
    }

    /** Network state, through ConnectivityManager. */
    public enum ConnectionType {
        /**
         * Connection kinds returned by getAutoDownloadState.
         */
        NONE, WIFI, MOBILE
    }

    /**
     * Null until the first refreshNetworkState call, so that first call records the state without
     * announcing anything.
     */
    private static Boolean lastNetworkAvailable;

    /**
     * Null when there is no context, no ConnectivityManager or no active network.
     */
    private static NetworkInfo activeNetwork() {
        Context context = context();
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null ? manager.getActiveNetworkInfo() : null;
    }

    /**
     * isNetworkConnected, both isOnline forms and isNetworkLocationAllowed give this same answer.
     */
    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isOnline() {
        return isNetworkAvailable();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable();
    }

    /** Connected to the broker as well as to a network. */
    public static boolean isConnected() {
        return isNetworkAvailable() && ConnectionManager.getInstance().isConnected();
    }

    /**
     * Only a connected Wi-Fi network counts; ethernet does not.
     */
    public static boolean isOnWifi() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static ConnectionType getAutoDownloadState() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return ConnectionType.NONE;
        }
        // Ethernet is grouped with Wi-Fi; other connected types count as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET
                ? ConnectionType.WIFI : ConnectionType.MOBILE;
    }

    public static boolean isNetworkLocationAllowed() {
        return isNetworkAvailable();
    }

    /** Posts NOINTERNET once when the network goes away. */
    public static void refreshNetworkState() {
        boolean available = isNetworkAvailable();
        // Only a change from connected to disconnected posts the state; staying offline posts
        // nothing more.
        if (lastNetworkAvailable != null && lastNetworkAvailable && !available) {
            broadcastState(ConnectionState.NOINTERNET);
        }
        // Stored after the check so the next call compares with this one.
        lastNetworkAvailable = available;
    }

    /**
     * Wraps the state in a StateHolder and posts it on the client config's bus.
     */
    public static void broadcastState(ConnectionState state) {
        SmsApp.getClientConfig().post(new StateHolder(state));
    }

    /**
     * Returns the first IPv4 address that is not loopback, in the order the interfaces are listed.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces(); interfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = interfaces.nextElement();
                for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Also returned when listing the interfaces fails.
        return "127.0.0.1";
    }

    /**
     * Lint's missing-permission warning is suppressed; a SecurityException or any other error
     * reads as not connected.
     */
    @SuppressLint("MissingPermission")
    public static boolean isBluetoothHeadsetConnected() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On newer Android versions getRunningServices lists only the app's own services, which is
     * what this check compares against.
     */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Matched by class name against each running service.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** App and device identity. */
    private static PackageInfo packageInfo() {
        // Null on lookup failure, which the callers turn into their defaults.
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 0 when the package cannot be read.
     */
    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? info.versionCode : 0;
    }

    public static String getAppVersionCode() {
        return String.valueOf(getVersionCode());
    }

    /**
     * "1.0" when the package or its version name is missing.
     */
    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "1.0";
    }

    public static String getAppVersion() {
        return getVersionName();
    }

    /**
     * Lint's hardware-id warning is suppressed.
     */
    @SuppressLint("HardwareIds")
    public static String generateUniqueId() {
        String androidId = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an ANDROID_ID a new random UUID is made on each such call, so that id differs
        // between calls.
        return !TextUtils.isEmpty(androidId) ? androidId : UUID.randomUUID().toString();
    }

    /**
     * The MD5 digest of the UTF-8 bytes as 32 lowercase hex chars; on failure the input comes back
     * unhashed.
     */
    public static String hashString(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff avoids sign extension, so the byte -1 prints as "ff".
                builder.append(String.format(Locale.ENGLISH, "%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return text;
        }
    }

    /**
     * Refreshes the display metrics and makes the media folders.
     */
    public static void initDevice() {
        updateDisplaySize();
        ensureMediaDirectories();
    }

    /** First start: media folders, the default language, and the flag cleared. */
    public static void onFirstLaunch() {
        // Media folders first; then LANGUAGE is filled from AppConfig's language only when empty,
        // so a language already chosen stays.
        ensureMediaDirectories();
        AppPrefs.getInstance();
        if (TextUtils.isEmpty(AppPrefs.getString("LANGUAGE", ""))) {
            AppPrefs.put("LANGUAGE", AppConfig.getLanguage());
        }
        // Written last, so an exception above leaves the first-launch flag set for the next start.
        AppPrefs.put("APP_FIRST_LAUNCH", false);
    }

    /** The Firebase resend token is kept in preferences as Base64 of its parcel or serialized form. */
    public static String serializeToken(Object token) {
        // Null gives "".
        if (token == null) {
            return "";
        }
        try {
            // Parcelable is checked first, so an object that is both is stored as a parcel with
            // the "P" prefix.
            if (token instanceof android.os.Parcelable) {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                try {
                    parcel.writeParcelable((android.os.Parcelable) token, 0);
                    // NO_WRAP keeps the Base64 text on one line for storage in preferences.
                    return "P" + Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
                } finally {
                    // The Parcel goes back to its pool whether marshalling worked or not.
                    parcel.recycle();
                }
            }
            // Serializable values are written with Java serialization and prefixed "S".
            if (token instanceof Serializable) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                    out.writeObject(token);
                }
                return "S" + Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Other types, and failures, give "".
        return "";
    }

    public static Object deserializeToken(String text) {
        // The first char is the format prefix, so anything shorter than 2 chars holds no data.
        if (TextUtils.isEmpty(text) || text.length() < 2) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(text.substring(1), Base64.NO_WRAP);
            // "P" is read back as a parcel; any other prefix goes to Java deserialization.
            if (text.charAt(0) == 'P') {
                android.os.Parcel parcel = android.os.Parcel.obtain();
                try {
                    parcel.unmarshall(bytes, 0, bytes.length);
                    // unmarshall leaves the position at the end, so it is rewound before reading.
                    parcel.setDataPosition(0);
                    // This class's loader is the one readParcelable uses to find the token's
                    // class.
                    return parcel.readParcelable(AppUtils.class.getClassLoader());
                } finally {
                    parcel.recycle();
                }
            }
            try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
                return in.readObject();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /** Language: the LANGUAGE preference applied to the app's resources. */
    private static Locale chosenLocale() {
        // The stored LANGUAGE wins, then AppConfig's language, then the device locale.
        AppPrefs.getInstance();
        String language = AppPrefs.getString("LANGUAGE", "");
        if (TextUtils.isEmpty(language)) {
            language = AppConfig.getLanguage();
        }
        return TextUtils.isEmpty(language) ? Locale.getDefault() : new Locale(language);
    }

    /**
     * updateConfiguration is deprecated, hence the suppression; it changes the application
     * resources in place.
     */
    @SuppressWarnings("deprecation")
    public static void updateLocaleSettings() {
        Context context = context();
        if (context == null) {
            return;
        }
        Locale locale = chosenLocale();
        // A copy is edited, so the live configuration object is not changed directly.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        // usePersianDigits follows the chosen language; persian() reads the preference itself on
        // each call and does not use this flag.
        SmsApp.usePersianDigits = "fa".equals(locale.getLanguage());
    }

    public static void initLocale() {
        // The JVM default locale changes too, which the default-locale date formats and
        // upper-casing above then follow.
        Locale.setDefault(chosenLocale());
        updateLocaleSettings();
    }

    /**
     * Resets the context wrapper before the locale is applied again.
     */
    public static void applyLanguage() {
        LocaleContextWrapper.reset();
        initLocale();
    }

    public static void onLanguageChanged() {
        // Cached faces are dropped so initFonts loads the font set for the new language.
        typefaceCache.clear();
        SmsApp.initFonts();
        AppPrefs.getInstance();
        AppPrefs.put("LANGUAGE_CHANGED", false);
    }

    /** Restarts the main screen; with clearTask the task is rebuilt from the launcher. */
    public static void restartApp(boolean clearTask, int delayMs) {
        // Built on the application context, hence NEW_TASK.
        final Intent intent = new Intent(context(), MainActivity.class);
        // clearTask empties the task so MainActivity starts fresh; otherwise CLEAR_TOP only pops
        // activities above an existing MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (clearTask ? Intent.FLAG_ACTIVITY_CLEAR_TASK : Intent.FLAG_ACTIVITY_CLEAR_TOP));
        // The delay runs on the main handler; a delay of 0 on the main thread starts the activity
        // at once.
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                context().startActivity(intent);
            }
        }, delayMs);
    }

    /** After a flow pops its screens, the main screen gets its toolbar back and the keyboard goes. */
    public static void setBackHandled(boolean handled, int delayMs) {
        // Written before posting, so the runnable sees the latest value when it fires.
        backHandled = handled;
        if (handled) {
            runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // A later setBackHandled(false) cancels this; of several pending true calls,
                    // only the first to run acts, because it clears the flag.
                    if (!backHandled) {
                        return;
                    }
                    backHandled = false;
                    hideKeyboard();
                    MainActivity activity = mainActivity();
                    if (activity != null) {
                        activity.setToolbarHidden(false);
                    }
                }
            }, delayMs);
        }
    }

    /** The progress shown while a chat is created: a pending dialog is closed and the main screen restored. */
    public static void setProgressVisible(boolean pop, int delayMs) {
        // The progress dialog is closed first, then the delayed main-screen restore is scheduled
        // when pop is true.
        dismissProgress();
        setBackHandled(pop, delayMs);
    }

    /** The signed-in session: token, MQTT credentials and the user's own contact (MY_CONTACT). */
    private static final String[] SESSION_KEYS = {"PROPERTY_TOKEN", "MQTT_USERID", "MQTT_PASSWORD",
            "MQTT_CLIENTID", "MQTT_SERVER_ADDRESS", "MY_CONTACT", "SIP_PASSWORD"};

    /** Stores the sign-in reply's data {token, user{...}, mqtt{userid, password, clientid, address}} and opens the profile screen. */
    public static void handleResponse(RegisterActivity activity, Result result) {
        try {
            // A missing data, token, user or mqtt key throws a JSONException into the catch below
            // before anything is stored.
            JSONObject data = new JSONObject(toSafeString(result.message)).getJSONObject("data");
            String token = data.getString("token");
            JSONObject user = data.getJSONObject("user");
            JSONObject mqtt = data.getJSONObject("mqtt");

            SecurePreferences.getInstance();
            SecurePreferences.putValue("PROPERTY_TOKEN", token);
            SecurePreferences.putValue("MQTT_USERID", mqtt.getString("userid"));
            SecurePreferences.putValue("MQTT_PASSWORD", mqtt.getString("password"));
            SecurePreferences.putValue("MQTT_CLIENTID", mqtt.getString("clientid"));
            SecurePreferences.putValue("MQTT_SERVER_ADDRESS", mqtt.getString("address"));
            // The schema key is optional; when present it is stored with the flag that marks it as
            // the main address schema.
            if (mqtt.has("schema") && !mqtt.isNull("schema")) {
                SecurePreferences.putValue("MQTT_SERVER_ADDRESS_SCHEMA_MAIN", mqtt.getString("schema"));
                SecurePreferences.putValue("MQTT_SERVER_ADDRESS_SCHEMA_IS_MAIN", true);
            }
            // The SIP password is optional and kept only when present and not null.
            if (data.has("sip_password") && !data.isNull("sip_password")) {
                SecurePreferences.putValue("SIP_PASSWORD", data.getString("sip_password"));
            }

            AppPrefs.getInstance();
            ChatInfo me = new ChatInfo();
            me.id = user.getInt("id");
            me.userId = me.id;
            // A null mobile falls back to the phone number stored earlier.
            String mobile = user.isNull("mobile") ? AppPrefs.getString("PHONE_NUMBER", "") : user.getString("mobile");
            me.phone = mobile;
            me.phoneNumber = mobile;
            me.mobile = mobile;
            // isNull is checked first because optString would turn a JSON null into the text
            // "null".
            me.nickname = user.isNull("nickname") ? null : user.optString("nickname", null);
            me.name = me.nickname;
            me.displayName = me.nickname;
            me.username = user.isNull("username") ? null : user.optString("username", null);
            // Call pushes and QR pay name the user by the username.
            me.sipUsername = me.username;
            me.isRegisteredContact = me.username;
            me.description = user.isNull("description") ? null : user.optString("description", null);
            // Without an avatars object the avatar fields stay unset.
            JSONObject avatars = user.optJSONObject("avatars");
            if (avatars != null) {
                // The "512" entry becomes the large avatar and the "128" entry the small one.
                me.avatarLarge = avatars.isNull("512") ? null : avatars.optString("512", null);
                me.avatarSmall = avatars.isNull("128") ? null : avatars.optString("128", null);
                me.avatar = me.avatarLarge;
                me.avatarUrl = me.avatarLarge;
                me.avatarThumbUrl = me.avatarSmall;
            }
            // The token is kept on the contact as well as in SecurePreferences.
            me.sessionToken = token;
            // The former account's chats, messages, categories and counts go, with what its session's workers saved after its log off.
            ChatDatabase.clearChats();
            ChatroomCache.clearAll();
            CategoryController.clear();
            BadgeManager.resetBadge();
            // Set only after the caches are cleared, then written to MY_CONTACT by saveMyContact.
            SmsApp.myContact = me;
            saveMyContact();

            // The server's mobile, or the stored one, becomes the saved phone number, and the
            // wrong-code count goes back to 0.
            AppPrefs.put("PHONE_NUMBER", mobile);
            AppPrefs.put("REG_PIN_RETRY", 0);

            // Without a user_existed flag, a user who already has a nickname is taken as existing.
            boolean existed = data.has("user_existed") ? data.getBoolean("user_existed") : !TextUtils.isEmpty(me.nickname);
            Intent intent = new Intent(activity, RegUserInfoActivity.class);
            intent.putExtra("isUserExisted", existed);
            // The profile screen replaces the register screen, which finishes so back does not
            // return to it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            activity.finish();
        } catch (Exception e) {
            // On failure the register screen stays with a toast; keys written before the error
            // remain stored.
            ErrorLogger.log(e);
            showToast(R.string.error_register);
            // The code step's progress goes into its error state when that fragment exists.
            if (activity.codeFragment != null) {
                activity.codeFragment.setProgressError();
            }
        }
    }

    /** MY_CONTACT is the own ChatInfo as JSON of its plain fields. */
    public static ChatInfo parseChatInfo(String json) {
        // Null or empty gives null.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            ChatInfo info = new ChatInfo();
            // Only public fields are considered; keys without a field, and null values, are
            // skipped.
            for (Field field : ChatInfo.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !object.has(field.getName()) || object.isNull(field.getName())) {
                    continue;
                }
                Class<?> type = field.getType();
                String name = field.getName();
                // Values are read by the field's type; a field of another type, such as an array,
                // keeps its default.
                if (type == int.class || type == Integer.class) {
                    field.set(info, object.getInt(name));
                } else if (type == long.class || type == Long.class) {
                    field.set(info, object.getLong(name));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(info, object.getBoolean(name));
                } else if (type == String.class || type == CharSequence.class || type == Object.class) {
                    field.set(info, object.getString(name));
                }
            }
            // A contact with both ids 0 is treated as absent.
            return info.id != 0 || info.userId != 0 ? info : null;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * Static and transient fields are left out; numbers, booleans, strings and other CharSequences
     * are written, while null values and other types are skipped, matching what parseChatInfo
     * reads back.
     */
    private static String chatInfoToJson(ChatInfo info) throws JSONException, IllegalAccessException {
        JSONObject object = new JSONObject();
        for (Field field : ChatInfo.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())) {
                continue;
            }
            Object value = field.get(info);
            if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                object.put(field.getName(), value);
            } else if (value instanceof CharSequence) {
                object.put(field.getName(), value.toString());
            }
        }
        return object.toString();
    }

    public static void saveMyContact() {
        if (SmsApp.myContact == null) {
            return;
        }
        try {
            SecurePreferences.getInstance();
            // A failure is logged and the previous MY_CONTACT stays.
            SecurePreferences.putValue("MY_CONTACT", chatInfoToJson(SmsApp.myContact));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The own profile changed on the server: stored and shown again. */
    public static void refreshProfile() {
        // Without an own contact nothing is copied, but the save, which then does nothing, and the
        // database refresh still run.
        if (SmsApp.myContact != null) {
            // The profile, header and drawer show name and avatarUrl (and thumb); the update sets nickname and avatars.
            SmsApp.myContact.name = SmsApp.myContact.nickname;
            SmsApp.myContact.displayName = SmsApp.myContact.nickname;
            SmsApp.myContact.avatar = SmsApp.myContact.avatarLarge;
            SmsApp.myContact.avatarUrl = SmsApp.myContact.avatarLarge;
            SmsApp.myContact.avatarThumbUrl = SmsApp.myContact.avatarSmall;
            SmsApp.myContact.isRegisteredContact = SmsApp.myContact.username;
        }
        saveMyContact();
        // ChatDatabase.refreshProfile runs after the contact is stored.
        ChatDatabase.refreshProfile();
    }

    /** My avatar changed to these large and small URLs: my profile is stored and shown again, drawer and headers included. */
    public static void setMyAvatar(String large, String small) {
        // Needs an own contact; the two URLs are set before refreshProfile copies them into the
        // shown fields.
        SmsApp.myContact.avatarLarge = large;
        SmsApp.myContact.avatarSmall = small;
        refreshProfile();
        // The Anchor carries the id of my own chat room and my user id.
        SmsApp.getClientConfig().post(new Anchor(ChatroomCache.getChatRoomByUserId(SmsApp.myContact.userId).id, (int) SmsApp.myContact.userId));
    }

    public static void refreshUi() {
        saveMyContact();
        if (SmsApp.myContact != null) {
            // The posted update names my own chat's group and my user id.
            SmsApp.getClientConfig().post(new ContactUpdateEvent(ChatroomCache.getChatroomByUserId(SmsApp.myContact.id).groupId, SmsApp.myContact.id));
        }
    }

    /** Forgets the stored session, so the next start asks to sign in again. */
    public static void clearSession() {
        // Each session key is overwritten with "", which the token checks in shouldSyncContacts,
        // canFetchGroups and setMaintenance read as signed out.
        SecurePreferences.getInstance();
        for (String key : SESSION_KEYS) {
            SecurePreferences.putValue(key, "");
        }
        // The in-memory contact loses its token too, though it stays loaded.
        if (SmsApp.myContact != null) {
            SmsApp.myContact.sessionToken = null;
        }
    }

    /**
     * The server's word on maintenance (a 503 reply, or its maintenance message): while it lasts
     * the maintenance screen shows; its end posts the Toggle that screen waits for.
     */
    public static void setMaintenance(boolean on) {
        SecurePreferences.getInstance();
        // Nothing happens when the stored state already matches, so repeated maintenance replies
        // do not reopen the screen.
        if (on == SecurePreferences.getBoolean("IsMaintenance", false)) {
            return;
        }
        SecurePreferences.putValue("IsMaintenance", on);
        // The end of maintenance posts a Toggle for the maintenance screen.
        if (!on) {
            SmsApp.getClientConfig().post(new Toggle());
        } else if (!TextUtils.isEmpty(SecurePreferences.getString("PROPERTY_TOKEN", ""))) {
            // The maintenance screen opens only for a signed-in user, from the application
            // context, hence NEW_TASK.
            SmsApp.appContext.startActivity(new Intent(SmsApp.appContext, MaintenanceActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The version check's word: a newer version it marks as forced blocks the app (ForceUpdateActivity,
     * no connection) until it is installed; downloadId keeps that version, 0 when none is pending.
     */
    public static void checkForceUpdate(int versionCode, boolean force, String url) {
        long pending = force && versionCode > getVersionCode() ? versionCode : 0;
        if (pending == AppPrefs.getLong("downloadId", 0L)) {
            return;
        }
        AppPrefs.put("downloadId", pending);
        AppPrefs.put("ForceUpdateUrl", pending > 0 ? url : "");
        if (pending > 0) {
            SmsApp.appContext.startActivity(new Intent(SmsApp.appContext, ForceUpdateActivity.class)
                    .putExtra("url", url).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Signs out on this device: MQTT stopped, session, settings and cached chats cleared, back to the start screen. */
    public static void logOff() {
        try {
            ConnectionManager.getInstance().stopMqtt();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        clearSession();
        SecurePreferences.clear();
        AppPrefs.getInstance();
        AppPrefs.clearAll();
        ChatroomCache.clearAll();
        // The signed-out contact and its stored chats stay until the next sign-in replaces them: the session's workers
        // may still be saving its chats, and a chat's path reads it.
        Intent intent = new Intent(context(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context().startActivity(intent);
    }

    /** The other signed-in devices, as last fetched; each call refreshes the list in the background. */
    private static final List<JSONObject> sessions = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static List<JSONObject> getSessions() {
        if (isNetworkAvailable()) {
            ServiceHandler.create().get(ApiConfig.baseUrl + "/user/sessions.json", new ResponseCallback() {
                @Override
                public void onSuccess(Result result) {
                    try {
                        JSONArray data = new JSONObject(toSafeString(result.message)).getJSONArray("data");
                        List<JSONObject> list = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            list.add(data.getJSONObject(i));
                        }
                        boolean resized;
                        synchronized (sessions) {
                            resized = sessions.size() != list.size();
                            sessions.clear();
                            sessions.addAll(list);
                        }
                        // The settings screen shows its sessions row by the count when it builds its view: a shown one is built again.
                        MainActivity main = mainActivity();
                        Fragment settings = main == null ? null : main.getSupportFragmentManager().findFragmentByTag(ProfileSettingsFragment.class.getSimpleName());
                        if (resized && settings != null && settings.isResumed()) {
                            main.getSupportFragmentManager().beginTransaction().detach(settings).attach(settings).commitAllowingStateLoss();
                        }
                    } catch (JSONException e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onFailure(Result result) {
                    LogDispatcher.log(TAG, "sessions not loaded");
                }
            });
        }
        synchronized (sessions) {
            return new ArrayList<>(sessions);
        }
    }

    /** The code screen starts over: the wrong-code count is cleared. */
    public static void reset() {
        AppPrefs.getInstance();
        AppPrefs.put("REG_PIN_RETRY", 0);
    }

    /** The phone book: read from the device, sent to the server, names looked up. */
    private static boolean contactSyncRunning;
    private static final HashMap<Integer, String> displayNameCache = new HashMap<>();

    public static List<ChatInfo> readDeviceContacts() {
        List<ChatInfo> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        Set<String> seen = new HashSet<>();
        try (Cursor cursor = context().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                String phone = normalizePhone(cursor.getString(2));
                if (TextUtils.isEmpty(phone) || !phone.startsWith("+") || !seen.add(phone)) {
                    continue;
                }
                ChatInfo info = new ChatInfo();
                info.rawContactId = cursor.getLong(0);
                info.name = cursor.getString(1);
                info.displayName = info.name;
                info.phone = phone;
                info.mobile = phone;
                info.phoneNumber = phone;
                contacts.add(info);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return contacts;
    }

    public static boolean shouldSyncContacts() {
        SecurePreferences.getInstance();
        return !contactSyncRunning && isNetworkAvailable()
                && !TextUtils.isEmpty(SecurePreferences.getString("PROPERTY_TOKEN", ""))
                && AppConfig.getInstance().getContactSync();
    }

    /** Sends numbers and names as "mobile[i]"/"name[i]" (null: the whole stored phone book); the reply lists registered users. */
    public static void syncContacts(List<ContactEntry> entries) {
        if (contactSyncRunning || !isNetworkAvailable()) {
            AppPrefs.getInstance();
            AppPrefs.put("NEED_CONTACT_REMOTE_SYNC", true);
            return;
        }
        final List<ContactEntry> list = new ArrayList<>();
        if (entries != null) {
            list.addAll(entries);
        } else {
            Map<String, ContactEntry> stored = ChatDatabase.getContactMap();
            if (stored != null) {
                list.addAll(stored.values());
            }
            if (list.isEmpty()) {
                for (ChatInfo info : readDeviceContacts()) {
                    list.add(new ContactEntry(info.phone, info.name));
                }
            }
        }
        Map<String, String> params = new HashMap<>();
        int index = 0;
        for (ContactEntry entry : list) {
            if (TextUtils.isEmpty(entry.phone)) {
                continue;
            }
            params.put("mobile[" + index + "]", entry.phone);
            params.put("name[" + index + "]", entry.name != null ? entry.name : "");
            index++;
        }
        if (index == 0) {
            return;
        }
        contactSyncRunning = true;
        final ResponseCallback parser = new SyncContactsCallback(System.currentTimeMillis(), list);
        LogDispatcher.log("gap15", "syncContacts " + index + " numbers");
        ServiceHandler.create().post(ApiConfig.baseUrl + "/contact/sync.json", 1, params, new ResponseCallback() {
            @Override
            public void onSuccess(Result result) {
                contactSyncRunning = false;
                AppPrefs.getInstance();
                AppPrefs.put("SYS_CONTACT_IMPORTED", true);
                parser.onSuccess(result);
            }

            @Override
            public void onFailure(Result result) {
                contactSyncRunning = false;
                AppPrefs.getInstance();
                AppPrefs.put("NEED_CONTACT_REMOTE_SYNC", true);
                parser.onFailure(result);
            }
        });
    }

    /** Contacts made in the app are sent to the server like phone-book entries. */
    public static void saveChatInfos(List<ChatInfo> infos) {
        List<ContactEntry> entries = new ArrayList<>();
        for (ChatInfo info : infos) {
            String phone = normalizePhone(info.phone != null ? info.phone : info.firstName);
            String name = info.displayName != null ? info.displayName : info.lastName;
            if (!TextUtils.isEmpty(phone)) {
                entries.add(new ContactEntry(phone, name));
            }
        }
        if (!entries.isEmpty()) {
            syncContacts(entries);
        }
    }

    public static Set<String> getPhoneNumbers(long rawContactId) {
        Set<String> phones = new LinkedHashSet<>();
        try (Cursor cursor = context().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(rawContactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String phone = normalizePhone(cursor.getString(0));
                if (!TextUtils.isEmpty(phone)) {
                    phones.add(phone);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return phones;
    }

    /** The phone-book name of a raw contact. */
    public static String getContactName(long rawContactId) {
        try (Cursor cursor = context().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.DISPLAY_NAME},
                ContactsContract.Data.RAW_CONTACT_ID + "=?", new String[]{String.valueOf(rawContactId)}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return null;
    }

    public static String getContactName(int userId) {
        return getDisplayName(userId);
    }

    public static String getNameByNumber(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return phone;
        }
        try (Cursor cursor = context().getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            LogDispatcher.log(TAG, "no phone-book name for " + phone);
        }
        Integer userId = SmsApp.userIdByPhone.get(normalizePhone(phone));
        return userId != null ? getDisplayName(userId) : phone;
    }

    public static ChatInfo getContactInfo(int userId) {
        if (SmsApp.myContact != null && SmsApp.myContact.id == userId) {
            return SmsApp.myContact;
        }
        return SmsApp.contactsById.get(userId);
    }

    /** A user's name: the phone-book name, else the nickname, else the username. */
    public static String getDisplayName(int userId) {
        ChatInfo info = getContactInfo(userId);
        if (info != null) {
            for (String name : new String[]{info.displayName, info.name, info.nickname, info.username}) {
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            }
        }
        synchronized (displayNameCache) {
            String cached = displayNameCache.get(userId);
            if (cached == null) {
                cached = ChatDatabase.getChatTitle(ChatroomCache.getChatroomByUserId(userId).groupId);
                displayNameCache.put(userId, cached != null ? cached : "");
            }
            return cached != null ? cached : "";
        }
    }

    public static String getTypingText(int userId) {
        return getDisplayName(userId);
    }

    public static void resetUserCache() {
        synchronized (displayNameCache) {
            displayNameCache.clear();
        }
    }

    /** The title stored for a group or channel. */
    public static String getOwnerLabel(long groupId) {
        String title = ChatDatabase.getChatTitle(groupId);
        return title != null ? title : "";
    }

    /** The numbers of a phone-book contact, each with the registered user it belongs to when there is one. */
    public static List<ChatInfo> getContactsInGroup(long contactId) {
        List<ChatInfo> list = new ArrayList<>();
        if (contactId <= 0) {
            return list;
        }
        try (Cursor cursor = context().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String phone = normalizePhone(cursor.getString(0));
                ChatInfo info = new ChatInfo();
                info.phone = phone;
                info.displayName = cursor.getString(1);
                info.name = info.displayName;
                info.rawContactId = cursor.getLong(2);
                Integer userId = SmsApp.userIdByPhone.get(phone);
                if (userId != null) {
                    info.id = userId;
                }
                list.add(info);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return list;
    }

    /** Opening chats, profiles and resolved links on the main screen. */
    private static MainActivity mainActivityOf(Context context) {
        if (context instanceof MainActivity) {
            return (MainActivity) context;
        }
        return mainActivity();
    }

    private static void openChatState(Context context, final MessageState state) {
        final MainActivity activity = mainActivityOf(context);
        if (activity == null) {
            Intent intent = new Intent(context(), MainActivity.class);
            intent.putExtra("groupId", state.id);
            intent.putExtra("chatId", state.type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context().startActivity(intent);
            return;
        }
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                activity.openComposeDelayed(state);
            }
        });
    }

    public static void openGroup(int groupId) {
        openChatState(null, new MessageState(groupId, 0, false, 0L));
    }

    public static void onGroupJoined(int groupId) {
        openGroup(groupId);
    }

    public static void setGroupId(int groupId) {
        pendingGroupId = groupId;
        openGroup(groupId);
    }

    public static void openProfileInfo(Context context, int userId) {
        MainActivity activity = mainActivityOf(context);
        if (activity == null || userId <= 0) {
            return;
        }
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putInt("identifier", userId);
        ContactDetailFragment.show(activity, bundle);
    }

    public static void showChatInfo(ChatGroup chat) {
        if (!chat.isPrivate && chat.chatId > 0) {
            openProfileInfo(currentActivity(), chat.chatId);
        } else {
            openChatState(currentActivity(), new MessageState(chat.groupId, 0, false, 0L));
        }
    }

    /** Opens what a link resolved to: a joined chat or a preview, a user's chat, a service, or shows the error. */
    private static void openResolved(Context context, Object target, String link, long messageId, int code, String message) {
        if (target instanceof ChatGroup) {
            ChatGroup chat = (ChatGroup) target;
            ChatGroup known = ChatroomCache.getChatroomMap().get(chat.groupId);
            final MainActivity activity = mainActivityOf(context);
            if (known != null && !known.isHidden) {
                openChatState(context, new MessageState(chat.groupId, 0, false, messageId));
            } else if (activity != null) {
                // A chat not joined opens as its preview; its join button sends the link it was opened by.
                chat.isPreview = true;
                chat.isPrivate = true;
                chat.isPinned = chat.isChannel;
                chat.isGroup = !chat.isChannel;
                chat.title = chat.name;
                ChatroomCache.getChatroomMap().put(chat.groupId, chat);
                // A tapped link names the chat by its last part (.../join/<hash>, .../<identifier>).
                String name = link == null ? null : link.substring(link.lastIndexOf('/') + 1);
                ChatroomCache.getInstance().groupLink = name;
                ChatroomCache.getInstance().groupType = name != null && name.equalsIgnoreCase(chat.identifier) ? 2 : 1;
                final MessageState state = new MessageState(chat.groupId, link, messageId);
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.openChannelPreview(state);
                    }
                });
            }
        } else if (target instanceof ChatInfo) {
            ChatInfo info = (ChatInfo) target;
            openChatState(context, new MessageState(0, info.id, false, 0L));
        } else if (target instanceof VisibilitySettings) {
            final MainActivity activity = mainActivityOf(context);
            final MessageState state = new MessageState(((VisibilitySettings) target).code, 0, false, 0L);
            if (activity != null) {
                runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.openServicePreview(state);
                    }
                });
            }
        } else if (target instanceof Integer && (Integer) target > 0) {
            openChatState(context, new MessageState(0, (Integer) target, false, 0L));
        } else {
            showToast(!TextUtils.isEmpty(message) ? message : context().getString(R.string.valid_link_error));
        }
    }

    public static void openChat(FragmentActivity activity, Fragment fragment, ChatGroup chat, String link, long messageId, int code, String message) {
        openResolved(activity, chat, link, messageId, code, message);
    }

    public static void openIdentifier(FragmentActivity activity, Fragment fragment, Object target, String link, long messageId, int code, String message) {
        openResolved(activity, target, link, messageId, code, message);
    }

    public static void openItem(FragmentActivity activity, Fragment fragment, Object target, String link, long messageId, int code, String message) {
        openResolved(activity, target, link, messageId, code, message);
    }

    public static void handleResponse(FragmentActivity activity, Fragment fragment, Object target, String link, long messageId, int code, String message) {
        openResolved(activity, target, link, messageId, code, message);
    }

    public static void handleResult(FragmentActivity activity, Fragment fragment, Object target, String link, long messageId, int code, String message) {
        openResolved(activity, target, link, messageId, code, message);
    }

    public static void handleEvent(FragmentActivity activity, Fragment fragment, Object target, String link, long messageId, int code, String message) {
        openResolved(activity, target, link, messageId, code, message);
    }

    /** Screens that show the main toolbar set it back when they open. */
    public static void initActivity(MainActivity activity) {
        if (activity != null) {
            activity.setToolbarHidden(false);
        }
    }

    public static void setupFragment(Fragment fragment) {
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).setToolbarHidden(false);
        }
        hideKeyboard(fragment.getActivity());
    }

    /** Chat rows and caches. */
    public static ChatGroup createChatGroup(int userId) {
        ChatGroup chat = new ChatGroup();
        chat.chatId = userId;
        chat.isPrivate = false;
        chat.title = getDisplayName(userId);
        ChatInfo info = getContactInfo(userId);
        if (info != null) {
            chat.avatar = info.avatar;
        }
        chat.owner = getAvatarColor(userId);
        return chat;
    }

    public static void updateChatroomView(ChatGroup chat) {
        if (chat != null && chat.info != null) {
            setChatPreview(chat);
            SmsApp.getClientConfig().post(new LastMessageUpdateEvent(chat.groupId, chat.info.localId, false));
            // The chat list's update event: it redraws its rows and ends the chat's typing line.
            Draft update = new Draft(chat.groupId, false);
            update.time = chat.groupId;
            SmsApp.getClientConfig().post(update);
        }
    }

    /** The one-line text the conversation list shows for a chat's last message (ConversationCell reads spannedTitle). */
    public static void setChatPreview(ChatGroup chat) {
        Message2 last = chat.info;
        String type = last == null || last.title == null ? "" : last.title;
        String text;
        switch (type) {
            case "msgText":
                text = formatMessageText(last.path, false);
                break;
            case "msgImage":
                text = context().getString(R.string.PhoneImage);
                break;
            case "msgVideo":
                text = context().getString(R.string.video);
                break;
            case "msgSticker":
                text = context().getString(R.string.sticker);
                break;
            case "msgVoice":
                text = context().getString(R.string.voice);
                break;
            case "msgAudio":
                text = context().getString(R.string.audio);
                break;
            case "msgFile":
                text = context().getString(R.string.file);
                break;
            case "msgLocation":
                text = context().getString(R.string.location);
                break;
            case "msgGif":
                text = context().getString(R.string.gif);
                break;
            case "msgCall":
                // As the call's bubble says it: a missed or declined call, else a call.
                try {
                    String status = new JSONObject(last.path).optString("status");
                    text = context().getString("miss".equals(status) ? R.string.missCall : "decline".equals(status) ? R.string.decCall : R.string.startCall);
                } catch (JSONException e) {
                    text = context().getString(R.string.startCall);
                }
                break;
            case "":
            case "deleted":
                text = "";
                break;
            default:
                text = AppConstants.serviceTypes.contains(type) || type.startsWith("group")
                        ? String.valueOf(new ServiceMessageFormatter().formatMessage(chat, last)) : formatMessageText(last.path, false);
                break;
        }
        if (!"msgText".equals(type) && !TextUtils.isEmpty(last != null ? last.name : null)) {
            text = text + ": " + last.name;
        }
        chat.spannedTitle = new SpannableStringBuilder(text);
    }

    public static void updateChatCache(ChatGroup chat) {
        if (chat != null) {
            ChatroomCache.updateOrInsert(chat, false);
            updateChatroomView(chat);
        }
    }

    public static void refreshChatroom(ChatGroup chat, boolean full) {
        if (chat != null) {
            SmsApp.getClientConfig().post(new ContactUpdateEvent(chat.groupId, chat.chatId));
            if (full) {
                updateChatroomView(chat);
            }
        }
    }

    public static void refreshGroupView(ChatGroup chat) {
        refreshChatroom(chat, true);
    }

    public static void notifyChatroomRemoved(long groupId, boolean archived) {
        SmsApp.getClientConfig().post(new ContactUpdateEvent(groupId, 0));
        if (!archived) {
            unpinChat(groupId, false);
        }
    }

    /** A message saved from a reply is put back in the open chat's list. */
    public static void updateMessageCache(Message2 message) {
        if (message != null && message.groupId == ChatroomCache.getCurrentChatroomId()) {
            MessageController.updateLastMessage(message.groupId, message);
        }
    }

    /** The chat list menu's "Unpin" (ConversationAdapter2) takes the chat off the pinned row. */
    public static void setArchived(long groupId, boolean archived) {
        unpinChat(groupId, archived);
    }

    public static boolean isChatAvailable(long groupId) {
        ChatGroup chat = ChatroomCache.getChatroomMap().get(groupId);
        return chat != null && !chat.isHidden;
    }

    /** Ids up to 3 belong to the system accounts. */
    public static boolean isValidChatId(int id) {
        return id > 3;
    }

    public static boolean isValidChat(int id) {
        return isValidChatId(id);
    }

    public static boolean isValidId(int id) {
        return id > 0;
    }

    public static boolean hasGroupAccess(long groupId) {
        return isChatAvailable(groupId);
    }

    /** Services take forwarded messages only when they are enabled and interactive. */
    public static boolean canForwardTo(VisibilitySettings settings) {
        return settings != null && settings.enabled && settings.mode == 2;
    }

    public static boolean checkSettings(VisibilitySettings settings) {
        return canForwardTo(settings);
    }

    /** The caption under a forwarded or pinned media item: who sent it, and when. */
    public static String buildForwardFooter(boolean pinned, int senderId, String senderName, long date, long groupId) throws JSONException {
        String name = !TextUtils.isEmpty(senderName) ? senderName : senderId > 0 ? getDisplayName(senderId) : getOwnerLabel(groupId);
        String when = date > 0 ? formatPrettyDate(date) : "";
        return TextUtils.isEmpty(when) ? name : name + " \u2022 " + when;
    }

    /** Pinned chats, kept as a comma-separated id list in PinnedConvs. */
    private static List<Long> pinnedIds() {
        PinnedConversationStore.getInstance();
        String stored = PinnedConversationStore.getString("PinnedConvs", "");
        List<Long> ids = new ArrayList<>();
        for (String part : stored.split(",")) {
            try {
                if (!part.trim().isEmpty()) {
                    ids.add(Long.parseLong(part.trim()));
                }
            } catch (NumberFormatException ignored) {
            }
        }
        return ids;
    }

    private static void savePinnedIds(List<Long> ids) {
        PinnedConversationStore.getInstance();
        PinnedConversationStore.putValue("PinnedConvs", TextUtils.join(",", ids));
        // The chat list makes its pinned row on a Flag once pins exist, and reloads it on its update event.
        SmsApp.getClientConfig().post(new Flag(false));
        SmsApp.getClientConfig().post(new Draft(0L, false));
    }

    public static List<Long> getPinnedChatIds(boolean archived) {
        List<Long> result = new ArrayList<>();
        for (Long id : pinnedIds()) {
            ChatGroup chat = ChatroomCache.getChatroomMap().get(id);
            if (chat != null && chat.isArchived == archived) {
                result.add(id);
            }
        }
        return result;
    }

    public static boolean isPinned(long groupId) {
        return pinnedIds().contains(groupId);
    }

    public static void togglePin(long groupId) {
        List<Long> ids = pinnedIds();
        if (!ids.remove(groupId)) {
            ids.add(0, groupId);
        }
        // A chat's isPinned is its channel flag (is_channel); the pins live in PinnedConvs only.
        savePinnedIds(ids);
        SmsApp.getClientConfig().post(new ContactUpdateEvent(groupId, 0));
    }

    public static void togglePin(String phone) {
        Integer userId = SmsApp.userIdByPhone.get(normalizePhone(phone));
        if (userId != null) {
            togglePin(ChatroomCache.getChatroomByUserId(userId).groupId);
        }
    }

    public static void unpinChat(long groupId, boolean archived) {
        List<Long> ids = pinnedIds();
        if (ids.remove(groupId)) {
            savePinnedIds(ids);
            SmsApp.getClientConfig().post(new ContactUpdateEvent(groupId, 0));
        }
    }

    /**
     * Pins are kept only in PinnedConvs (a chat's isPinned is its channel flag, not a pin), so with
     * none stored there is nothing else to load them from.
     */
    public static void loadPinnedConversations() {
    }

    /** Group list import, page by page, and its completion. */
    private static int importPage = 1;

    public static boolean canFetchGroups() {
        SecurePreferences.getInstance();
        return isNetworkAvailable() && SmsApp.myContact != null
                && !TextUtils.isEmpty(SecurePreferences.getString("PROPERTY_TOKEN", ""));
    }

    public static void fetchGroups(boolean isFirstPage, int offset) {
        importGroupPage(isFirstPage, offset);
    }

    /** Offset 0 starts a round at page 1; later calls fetch the next page. */
    public static void importGroupPage(boolean isFirstPage, int offset) {
        importPage = offset == 0 ? 1 : importPage + 1;
        LogDispatcher.log("gap15", "importGroup page " + importPage);
        ServiceHandler.create().get(ApiConfig.baseUrl + "/group/import.json?page=" + importPage,
                new ImportGroupCallback(System.currentTimeMillis(), isFirstPage, offset));
    }

    public static void parseGroups(JSONArray groups, boolean isFirstPage) throws JSONException {
        for (int i = 0; i < groups.length(); i++) {
            JSONObject wrapper = new JSONObject();
            wrapper.put("code", 200);
            wrapper.put("data", groups.getJSONObject(i));
            ChatGroup chat = ResponseParser.parseGroupInfoDetailed(wrapper.toString());
            if (chat != null && chat.groupId != 0) {
                ChatroomCache.updateOrInsert(chat, true);
            }
        }
    }

    public static void notifyGroupsLoaded() {
        ChatroomCache.refreshAll();
    }

    public static void onGroupImportDone(Object result) {
        SmsApp.getClientConfig().post(new Flag(false));
        ChatroomCache.refreshAll();
    }

    public static void afterGroupsLoaded() {
        PinnedConversationStore.getInstance();
        if (TextUtils.isEmpty(PinnedConversationStore.getString("PinnedConvs", ""))) {
            loadPinnedConversations();
        }
    }

    /** Read receipts: "seen" up to a message, published on the chat's topic. */
    public static void sendSeen(long groupId, long messageId, int chatOrGroupId, boolean isGroup) {
        if (messageId <= 0) {
            return;
        }
        String topic = topicFor(isGroup, isGroup ? groupId : chatOrGroupId, chatOrGroupId);
        try {
            JSONObject json = new JSONObject();
            json.put("type", "seen");
            json.put("id", messageId);
            json.put("to", groupId);
            json.put("topic", topic);
            SecurePreferences.getInstance();
            json.put("identifier", SecurePreferences.getString("MQTT_CLIENTID", "") + ":0");
            CommandSender.publishJob(json.toString(), "seen", topic);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    public static void syncSeen(long groupId, long messageId, int chatOrGroupId, boolean isGroup) {
        sendSeen(groupId, messageId, chatOrGroupId, isGroup);
    }

    /** An incoming message shown in the open chat is marked seen locally and on the server. */
    public static void markAsSeen(Message2 message) {
        if (message == null || message.serverId <= 0 || SmsApp.myContact == null || message.retries == SmsApp.myContact.id
                || message.getState() >= 3) {
            return;
        }
        MessageController.queueStatusUpdate(message.groupId, message.localId, 0, 3);
        ChatroomCache.updateLastRead(message.groupId, message.serverId);
    }

    /** Other screens that follow wallet, player and call state. */
    public static void refreshBalance() {
        new WalletLoader();
    }

    public static void stopPlayback() {
        AudioPlaybackManager.getInstance().stopPlayer();
    }

    public static void prepareOutgoingCall() {
        android.media.AudioManager audio = (android.media.AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            audio.setMode(android.media.AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public static void refreshCallState() {
        android.media.AudioManager audio = (android.media.AudioManager) context().getSystemService(Context.AUDIO_SERVICE);
        if (audio != null) {
            LogDispatcher.log("call", "mode " + audio.getMode() + " mic muted " + audio.isMicrophoneMute()
                    + " speaker " + audio.isSpeakerphoneOn());
        }
    }

    /** A push shown inside the app: title, text and its picture when there is one. */
    public static void showInAppNotification(final String title, final String body, final String picture) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                final Activity activity = currentActivity();
                if (activity == null) {
                    showToast(TextUtils.isEmpty(title) ? body : title + "\n" + body);
                    return;
                }
                final MaterialDialog dialog = createDialogBuilder(activity).title(title != null ? title : "")
                        .content(body != null ? body : "").positiveText(R.string.ok).show();
                if (!TextUtils.isEmpty(picture)) {
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            final Bitmap bitmap = loadBitmap(picture);
                            if (bitmap != null) {
                                runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog.isShowing()) {
                                            dialog.setIcon(new BitmapDrawable(activity.getResources(), scaleBitmap(bitmap, dp(48) / (float) Math.max(1, bitmap.getWidth()))));
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }

    public static void showNotificationContent(String title, String body, String picture) {
        showInAppNotification(title, body, picture);
    }

    /** A long-pressed sticker shown large. */
    public static void showStickerOptions(Activity activity, View stickerView, Object sticker) {
        if (activity == null || !(stickerView instanceof ImageView)) {
            return;
        }
        ImageView preview = new ImageView(activity);
        preview.setAdjustViewBounds(true);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageDrawable(((ImageView) stickerView).getDrawable());
        preview.setMinimumHeight(dp(200));
        createDialogBuilder(activity).customView(preview, false).positiveText(R.string.ok).show();
    }

    public static void showStickerMenu(Activity activity, View stickerView, Object sticker) {
        showStickerOptions(activity, stickerView, sticker);
    }

    public static void showStickerPopup(Activity activity, View stickerView, Object sticker) {
        showStickerOptions(activity, stickerView, sticker);
    }
}
