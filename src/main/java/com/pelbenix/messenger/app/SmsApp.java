/*
 * Holds process-wide state for the messenger and runs its startup in two stages. onCreate runs
 * first in each process: it publishes the application context and a main-thread handler, wires
 * crash reporting, creates three priority job managers, prepares media paths and downloads, opens
 * the chat database, restores the user's own contact and starts the notifications service.
 * postInitApplication runs at most once per process and must come after onCreate: it chooses fonts
 * and theme colours, configures the image loader, then hands database loading, receiver
 * registration and time-gated server refreshes to a pooled background thread. Other classes read
 * the resulting typefaces, colours, maps and queues through the static fields and getters.
 */
package com.pelbenix.messenger.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.ContextCompat;
import android.app.NotificationManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.util.SparseArray;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.JobManager;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.controller.DeviceIdleReceiver;
import com.pelbenix.messenger.services.NotificationsService;
import com.pelbenix.messenger.util.NetworkChangeReceiver;
import com.pelbenix.messenger.util.ScreenReceiver;
import com.onesignal.OneSignal;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadService;

import org.linphone.mediastream.Version;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import unnamed.AppEventListener;
import unnamed.AppForegroundTracker;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ApiConfig;
import unnamed.AbuseReportHelper;
import unnamed.BadgeManager;
import unnamed.BatteryOptimizationHelper;
import unnamed.BoundedList;
import unnamed.Bootstrap;
import unnamed.CacheParams;
import unnamed.CategoryController;
import unnamed.CategoryFetcher;
import unnamed.ChatDatabase;
import unnamed.ChatInfo;
import unnamed.ContactObserver;
import unnamed.CrashReporter;
import unnamed.CrashReportHandler;
import unnamed.DeviceInfoLoader;
import unnamed.DeviceInfoUpdater;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.ErrorLogger;
import unnamed.EventBus;
import unnamed.EventBusBuilder;
import unnamed.EventRegistry;
import unnamed.AppEvent;
import unnamed.IranianCalendar;
import unnamed.ImageLoader;
import unnamed.ImageLoaderConfig;
import unnamed.ImageLoaderConfigBuilder;
import unnamed.ImageLoaderSettings;
import unnamed.ImageLoaderSettingsBuilder;
import unnamed.JobManagerFactory;
import unnamed.ManagerHolder;
import unnamed.MemoryCacheParamsSupplier;
import unnamed.Media;
import unnamed.Message2;
import unnamed.LogDispatcher;
import unnamed.NotificationOpenListener;
import unnamed.ParamsSupplier;
import unnamed.ParamsSuppliers;
import unnamed.ProductsFetcher;
import unnamed.StickerManager;
import unnamed.StorageHelper;
import unnamed.SecurePreferences;
import unnamed.SupportSettingsLoader;
import unnamed.WalletLoader;

public class SmsApp extends MultiDexApplication {


    public static String appVersion = "98";
    public static int defaultPageSize = 1000;

    public static int appStyle = 0;
    /**
     * Assigned at the start of onCreate. The static helpers below use it
     * (startNotificationsService, applyTheme, getInfoColor, getDefaultAvatar), so they must not
     * run before onCreate has started.
     */
    public static volatile Context appContext;
    /**
     * Built from the application context's main looper, so anything posted here runs on the UI
     * thread whatever thread posts it.
     */
    public static volatile Handler mainHandler;
    public static boolean isInitialized;
    public static boolean isTabletLayout;
    public static String mediaDirectory;
    public static boolean useAlternateFont;


    /**
     * Set in onCreate and returned by both getInstance and getDownloadManager; both return null if
     * called before onCreate.
     */
    private static SmsApp instance;

    /**
     * Created lazily by getClientConfig; getEventBus returns the same object, so both names reach
     * one bus.
     */
    private static EventBus clientConfig;

    /**
     * Read only by initFonts in the branch taken when AppConfig reports no RTL layout. It must be
     * set before initFonts runs to affect which typefaces are loaded.
     */
    public static boolean usePersianDigits;
    public static IranianCalendar eventManager;
    public static ChatDatabase dataManager;

    public static long lastUpdateTime;
    public static boolean isFirstRun;

    public static String accountName, accountDisplay;
    public static boolean isSecureMode;

    public static boolean isNotificationEnabled;
    public static boolean isSoundEnabled;
    public static boolean isVibrationEnabled = true;
    public static int connectionState;
    public static boolean isConnected;
    public static String currentFontName;
    public static boolean isFlagSet;
    public static boolean isLegacyDevice;
    /**
     * Volatile because postInitApplication writes it from a pool thread, while other threads may
     * read it.
     */
    public static volatile boolean isScreenOn;

    /**
     * Filled in onCreate from the stored MY_CONTACT value, or from the database as a fallback. It
     * stays null for a process where neither source yields a contact, so readers check it first.
     */
    public static ChatInfo myContact;
    public static String rootPath;
    public static int displayWidth;
    public static float fontSize = 16;
    /**
     * initFonts recomputes both from the default locale; isLtr is always the negation of isRtl
     * after that.
     */
    public static boolean isRtl, isLtr = true;
    public static boolean useTitleTypeface = true;

    public static Typeface primaryTypeface,
            secondaryTypeface,
            primaryBoldTypeface,
            secondaryBoldTypeface;

    public static Typeface boldTypeface,
            mediumTypeface,
            regularTypeface,
            defaultTypeface,
            lightTypeface;

    /** Typefaces by the role their callers give them; initFonts sets them from the faces above. */
    public static Typeface appTypeface, avatarFont, avatarTypeface, badgeTypeface, bodyTypeface,
            chatTitleTypeface, counterTypeface, infoFont, messageTypeface, secondaryBoldTypeFace,
            settingsTitleTypeface, textFont, timeTypeface, titleTypeface, typeface;

    /**
     * Cache used by getDefaultAvatar; it stays null after a failed build, so the next call tries
     * again.
     */
    private static BitmapDrawable defaultAvatar;
    /**
     * themeStyleRes and themeIndex are set by applyTheme and fontIndex by initFonts; all read 0
     * until those methods run.
     */
    private static int themeStyleRes, themeIndex, fontIndex;
    /**
     * applyTheme derives shadowColor from primaryColor after the theme switch, so the two always
     * come from the same theme choice.
     */
    private static int shadowColor, primaryColor, accentColor;
    private static int headerDrawable, selectedHeaderDrawable;
    /**
     * Public and created lazily, so direct field access can see null; getChatViews creates the map
     * on first use.
     */
    public SparseArray<DownloadTask> chatViews;
    /**
     * Created in the static block, so it exists before postInitApplication submits its background
     * startup task.
     */
    private static ExecutorService threadPool;
    /**
     * Maps a download id to the view holder that shows its progress; created lazily by the get and
     * set methods.
     */
    private SparseArray<RecyclerView.ViewHolder> viewHolders;
    public MultipartUploadRequest uploadRequest;
    public SparseArray<Object> downloadTasks;


    public HashMap<String, List<Message2>> pendingMessages = new HashMap<>();
    public HashMap<String, Long> lastUpdateTimes = new HashMap<>();
    /**
     * Receives, on the background startup thread, the messages the database reports as unsent.
     */
    public BoundedList<Message2> messageQueue = new BoundedList<>();
    public List<Integer> pendingIds = new ArrayList<>();
    public List<Long> pendingTimestamps = new ArrayList<>();

    /**
     * The background startup task replaces this set with a fresh one from the database rather than
     * filling it, so a caller holding the earlier reference keeps the earlier contents.
     */
    public static HashSet<Integer> activeIds = new HashSet<>();
    public static HashMap<Integer, ChatInfo> contactsById = new HashMap<>();
    public static HashMap<String, Integer> userIdByPhone = new HashMap<>();
    public static boolean isPostInitialized;

    /**
     * dateFormat uses the device's default locale, while timeFormat is pinned to English so its
     * hours and minutes use Western digits whatever the device language is.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    public static ContactObserver contactsObserver;
    public static long lastSyncTime;

    public static int messageTextSize = 16;
    public static List<String> userGroups = new ArrayList<>();
    public static HashMap<String, Media> stickerCache = new HashMap<>();

    public static ArrayList<String> pendingNames = new ArrayList<>();
    /**
     * Built with the no-argument constructor, so it binds to the looper of whichever thread first
     * initializes this class.
     */
    public static Handler uiHandler = new Handler();

    public static List<Message2> chatList = new ArrayList<>();

    public static final String lineSeparator = System.getProperty("line.separator");
    /**
     * API level 17 is the first platform release with right-to-left layout support.
     */
    public static final boolean supportsRtlLayout = Build.VERSION.SDK_INT >= 17;
    public static String[] cachedStrings;
    public static boolean isCafeBazaarBuild;
    private static final Object initLock = new Object();
    public static int startCount = 1;


    /**
     * Reads a flag kept in SecurePreferences; it returns false until setNotificationOnScreen has
     * written the key at least once.
     */
    public static boolean isNotificationOnScreen() {
        SecurePreferences prefs = SecurePreferences.getInstance();
        return prefs.getBoolean("IsNotificationOnScreen", false);
    }

    /**
     * Writes the flag under the same key isNotificationOnScreen reads, so the value outlives the
     * process.
     */
    public static void setNotificationOnScreen(boolean flag) {
        SecurePreferences prefs = SecurePreferences.getInstance();
        prefs.putValue("IsNotificationOnScreen", flag);
    }


    /**
     * The platform calls this before onCreate and once for each process the application runs in;
     * the log line records the process id.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        LogDispatcher.log("gap1", " attachBaseContext processId = "+ android.os.Process.myPid());

    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Context, handler and instance are published before anything else, because the later
        // startup steps reach them through the static getters.
        appContext = getApplicationContext();
        mainHandler = new Handler(getApplicationContext().getMainLooper());
        instance = this;
        // Joins the supported ABIs and lower-cases them. The device is flagged when the list is
        // non-empty and either has no entry containing "arm" or has one containing "x86". For
        // example, "x86,armeabi-v7a" is flagged because of x86, while "arm64-v8a,armeabi-v7a" is
        // not; an empty list leaves the flag unchanged.
        String cpuAbis = TextUtils.join(",", Version.getCpuAbis()).toLowerCase();
        if (!TextUtils.isEmpty(cpuAbis) && (!cpuAbis.toLowerCase().contains("arm") || cpuAbis.toLowerCase().contains("x86"))) {
            SmsApp.isLegacyDevice = true;
        }
        // shouldSend returns true, so every crash is reported. buildReport appends the account
        // name and display, the stored user id and phone number, the own contact's display name
        // when known, and the comma-joined group list. A failure while building is logged and the
        // partly built text is still returned.
        CrashReporter.init(this, ApiConfig.crashReportKey, new CrashReportHandler() {
            @Override
            public boolean shouldSend() {
                return true;
            }

            @Override
            public String buildReport() {
                StringBuilder builder = new StringBuilder();

                try {
                    builder.append(accountName + " , " + accountDisplay);
                    builder.append("\n");
                    builder.append(SecurePreferences.getInstance().getString("MQTT_USERID", "") + " , " + AppPrefs.getInstance().getString("PHONE_NUMBER", ""));
                    if (myContact != null) {
                        builder.append("\n");
                        builder.append(myContact.displayName);
                    }
                    builder.append("\n");
                    builder.append(TextUtils.join(", ", userGroups));
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                return builder.toString();
            }
        });
        try {
            // Any exception from Bootstrap is discarded so the rest of onCreate still runs.
            Bootstrap.start(this);
        }catch (Exception e){
        }
        try {
            // Three job managers are created and stored in JobManagerFactory.managers under their
            // priority keys (medium, high, low), each built with its own numeric settings. The
            // high-priority one receives null where the other two share JobManagerFactory.store.
            // If one creation throws, the error is logged and reported, managers already stored
            // stay in place, and the later ones are not created.
            JobManagerFactory factory = JobManagerFactory.getInstance();
            com.pelbenix.messenger.JobService.birbit.android.jobqueue.config.Configuration.Builder configBuilder =
                    new com.pelbenix.messenger.JobService.birbit.android.jobqueue.config.Configuration.Builder(getApplicationContext());
            JobManager jobManager = factory.createJobManager(configBuilder, String.valueOf(JobManagerFactory.priorityMedium), 5, 2, 120, JobManagerFactory.store);
            JobManagerFactory.managers.put(JobManagerFactory.priorityMedium, jobManager);
            jobManager = factory.createJobManager(configBuilder, String.valueOf(JobManagerFactory.priorityHigh), 1, 1, 480, null);
            JobManagerFactory.managers.put(JobManagerFactory.priorityHigh, jobManager);
            jobManager = factory.createJobManager(configBuilder, String.valueOf(JobManagerFactory.priorityLow), 4, 2, 120, JobManagerFactory.store);
            JobManagerFactory.managers.put(JobManagerFactory.priorityLow, jobManager);
        } catch (Exception ex) {
            ErrorLogger.log(ex);
            AppUtils.reportException(ex);
        }
        // Both paths point to the same "Media" folder under the app's external files directory;
        // mediaDirectory ends with a separator so callers can append file names directly.
        mediaDirectory = getExternalFilesDir(null) + File.separator + "Media" + File.separator;
        rootPath = getExternalFilesDir(null) + File.separator + "Media";
        // Taken once from the display metrics at startup; onConfigurationChanged does not refresh
        // it.
        displayWidth = getResources().getDisplayMetrics().widthPixels;
        // DownloadManager gets its context first, the media directory is made next, then saved
        // downloads are restored and resumed, in that order.
        DownloadManager.init(getApplicationContext());
        StorageHelper.createDirectory(mediaDirectory);
        DownloadManager.restore();
        DownloadManager.resumePending();
        // Opened here so that the background task in postInitApplication can use dataManager
        // without opening it again.
        dataManager = ChatDatabase.open(appContext);
        SecurePreferences prefs = SecurePreferences.getInstance();
        // If the stored contact is missing but a PROPERTY_TOKEN exists, the contact is loaded from
        // the database instead and AppUtils.clearSession is then called. Without a token,
        // myContact stays null.
        myContact = (ChatInfo) AppUtils.parseChatInfo(prefs.getString("MY_CONTACT", ""));
        if (myContact == null) {
            prefs = SecurePreferences.getInstance();
            if (!TextUtils.isEmpty(prefs.getString("PROPERTY_TOKEN", ""))) {
                myContact = ChatDatabase.loadMyContact();
                AppUtils.clearSession();
            }
        }
        // Tells CategoryController how many categories exist, using the length of the
        // category_titles string array.
        CategoryController.setCategoryCount(appContext.getResources().getStringArray(R.array.category_titles).length);

        // The tracker is constructed with this application and no reference is kept here.
        new AppForegroundTracker(this);

        startNotificationsService();
        // Model names are compared in lower case, so a device reporting "GT-P5200" matches the
        // "gt-p5200" entry and is flagged. This can only set the flag to true; it never clears a
        // flag set by the ABI check.
        HashSet<String> legacyDevices = new HashSet<>();
        legacyDevices.add("p01y");
        legacyDevices.add("p01v");
        legacyDevices.add("asus_z00ad");
        legacyDevices.add("gt-p5200");
        if (legacyDevices.contains(Build.MODEL.toLowerCase())) {
            isLegacyDevice = true;
        }
        // Called only for its effect of bringing the ManagerHolder singleton into existence; the
        // returned object is not used.
        ManagerHolder.getInstance();


    }

    /**
     * Each call issues a new startService request for NotificationsService through appContext.
     */
    public static void startNotificationsService() {
        appContext.startService(new Intent(appContext, NotificationsService.class));
    }

    /**
     * Locale settings are refreshed before the new configuration is applied, so applyConfiguration
     * runs with the current locale.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.updateLocaleSettings();
        AppUtils.applyConfiguration(newConfig);
    }

    /**
     * Returns null before onCreate.
     */
    public static synchronized SmsApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The application itself keeps the download bookkeeping (view holders, pending ids and times).
     */
    public static SmsApp getDownloadManager() {
        return instance;
    }

    /**
     * Alias for getClientConfig, returning the same lazily built bus.
     */
    public static EventBus getEventBus() {
        return getClientConfig();
    }

    /**
     * Colour of the secondary (time and status) texts of a message cell.
     */
    public static int getInfoColor() {
        return ContextCompat.getColor(appContext, R.color.gapDarkGray);
    }

    /**
     * Returns without doing anything if the notification service is unavailable.
     */
    public void cancelNotification(int notificationId) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationId);
        }
    }

    /**
     * The bus is built only once; the method is synchronized, so two threads making the first call
     * together cannot build two buses. Events posted with no subscriber are neither logged nor
     * turned into a no-subscriber event.
     */
    public static synchronized EventBus getClientConfig() {
        if (clientConfig == null) {
            EventBusBuilder builder = EventBus.builder();
            builder.logNoSubscriberMessages = false;
            builder.sendNoSubscriberEvent = false;
            clientConfig = new EventBus(builder);
        }
        return clientConfig;
    }

    /**
     * Builds the default avatar only once and caches it. The bitmap is scaled to the screen width
     * and a height of 190 dp. If building fails, the exception is logged, null is returned and the
     * cache stays empty, so the next call tries again.
     */
    public static BitmapDrawable getDefaultAvatar() {
        if (defaultAvatar != null) {
            return defaultAvatar;
        } else {
            try {
                defaultAvatar = new BitmapDrawable(appContext.getResources(), AppUtils.scaleBitmap(null,
                        AppUtils.loadBitmap(R.drawable.avatar_default),
                        AppUtils.screenSize.x, AppUtils.dpToPx(190.0f), true, true));
                return defaultAvatar;
            } catch (Exception ex) {
                ErrorLogger.log(ex);
            }
            return null;
        }
    }

    /**
     * Reads the APP_FONT index and picks a font family from one of two tables, depending on
     * whether AppConfig reports an RTL layout. It then maps the loaded faces onto the role fields,
     * recomputes the layout direction and gives Calligraphy the chosen regular font path. An index
     * outside the table leaves every typeface as it was before the call, or null on the first
     * call, but Calligraphy still receives that branch's default path.
     */
    public static void initFonts() {
        String fontPath = "";
        AppPrefs prefs = AppPrefs.getInstance();
        fontIndex = prefs.getInt("APP_FONT", 0);
        // When this flag is true, indices 0 to 4 pick one of five Latin families. Each loads the
        // same bold file for both bold and medium, and its regular file for regular, default and
        // light.
        if (AppConfig.getInstance().getRtlLayout()) {
            fontPath = "fonts/Roboto_Regular.ttf";
            switch (fontIndex) {
                case 0:
                    fontPath = "fonts/Roboto_Regular.ttf";
                    boldTypeface = AppUtils.loadTypeface("fonts/Roboto_Bold.ttf");
                    mediumTypeface = AppUtils.loadTypeface("fonts/Roboto_Bold.ttf");
                    regularTypeface = AppUtils.loadTypeface("fonts/Roboto_Regular.ttf");
                    defaultTypeface = AppUtils.loadTypeface("fonts/Roboto_Regular.ttf");
                    lightTypeface = AppUtils.loadTypeface("fonts/Roboto_Regular.ttf");
                    primaryTypeface = defaultTypeface;
                    secondaryTypeface = defaultTypeface;
                    primaryBoldTypeface = boldTypeface;
                    secondaryBoldTypeface = mediumTypeface;
                    // currentFontName keeps only the part after the last slash, e.g.
                    // "fonts/Roboto_Regular.ttf" gives "Roboto_Regular.ttf".
                    currentFontName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                    break;
                case 1:
                    fontPath = "fonts/Exo_Regular.otf";
                    boldTypeface = AppUtils.loadTypeface("fonts/Exo_Bold.otf");
                    mediumTypeface = AppUtils.loadTypeface("fonts/Exo_Bold.otf");
                    regularTypeface = AppUtils.loadTypeface("fonts/Exo_Regular.otf");
                    defaultTypeface = AppUtils.loadTypeface("fonts/Exo_Regular.otf");
                    lightTypeface = AppUtils.loadTypeface("fonts/Exo_Regular.otf");
                    primaryTypeface = defaultTypeface;
                    secondaryTypeface = defaultTypeface;
                    primaryBoldTypeface = boldTypeface;
                    secondaryBoldTypeface = mediumTypeface;
                    currentFontName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                    break;
                case 2:
                    fontPath = "fonts/FiraSans_Regular.otf";
                    boldTypeface = AppUtils.loadTypeface("fonts/FiraSans-Bold.otf");
                    mediumTypeface = AppUtils.loadTypeface("fonts/FiraSans_Bold.otf");
                    regularTypeface = AppUtils.loadTypeface("fonts/FiraSans_Regular.otf");
                    defaultTypeface = AppUtils.loadTypeface("fonts/FiraSans_Regular.otf");
                    lightTypeface = AppUtils.loadTypeface("fonts/FiraSans_Regular.otf");
                    primaryTypeface = defaultTypeface;
                    secondaryTypeface = defaultTypeface;
                    primaryBoldTypeface = boldTypeface;
                    secondaryBoldTypeface = mediumTypeface;
                    currentFontName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                    break;
                case 3:
                    fontPath = "fonts/OpenSans_Regular.ttf";
                    boldTypeface = AppUtils.loadTypeface("fonts/OpenSans_Bold.ttf");
                    mediumTypeface = AppUtils.loadTypeface("fonts/OpenSans_Bold.ttf");
                    regularTypeface = AppUtils.loadTypeface("fonts/OpenSans_Regular.ttf");
                    defaultTypeface = AppUtils.loadTypeface("fonts/OpenSans_Regular.ttf");
                    lightTypeface = AppUtils.loadTypeface("fonts/OpenSans_Regular.ttf");
                    primaryTypeface = defaultTypeface;
                    secondaryTypeface = defaultTypeface;
                    primaryBoldTypeface = boldTypeface;
                    secondaryBoldTypeface = mediumTypeface;
                    currentFontName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                    break;
                case 4:
                    fontPath = "fonts/Sansation_Regular.ttf";
                    boldTypeface = AppUtils.loadTypeface("fonts/Sansation_Bold.ttf");
                    mediumTypeface = AppUtils.loadTypeface("fonts/Sansation_Bold.ttf");
                    regularTypeface = AppUtils.loadTypeface("fonts/Sansation_Regular.ttf");
                    defaultTypeface = AppUtils.loadTypeface("fonts/Sansation_Regular.ttf");
                    lightTypeface = AppUtils.loadTypeface("fonts/Sansation_Regular.ttf");
                    primaryTypeface = defaultTypeface;
                    secondaryTypeface = defaultTypeface;
                    primaryBoldTypeface = boldTypeface;
                    secondaryBoldTypeface = mediumTypeface;
                    currentFontName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                    break;
            }
        } else {
            // In this branch, indices 0 to 3 may swap the secondary and bold roles for variants
            // with Persian digits. Index 4 clears every face.
            fontPath = "fonts/iransansmobile.ttf";
            switch (fontIndex) {

                case 0:
                    fontPath = "fonts/iransansmobile.ttf";
                    boldTypeface = AppUtils.loadTypeface("fonts/iransansmobile_bold.ttf");
                    mediumTypeface = AppUtils.loadTypeface("fonts/iransansmobile.ttf");
                    regularTypeface = AppUtils.loadTypeface("fonts/iransansmobile.ttf");
                    defaultTypeface = AppUtils.loadTypeface("fonts/iransansmobile.ttf");
                    lightTypeface = AppUtils.loadTypeface("fonts/iransansmobile.ttf");
                    primaryTypeface = defaultTypeface;

                    // Only case 0 also switches on useAlternateFont, and only case 0 reports the
                    // digit variant's file as currentFontName. Cases 1 to 3 switch on
                    // usePersianDigits alone and keep the regular file name.
                    if (usePersianDigits || useAlternateFont) {
                        secondaryTypeface = AppUtils.loadTypeface("fonts/iransansfanum_medium.ttf");
                        primaryBoldTypeface = AppUtils.loadTypeface("fonts/iransansfanum_bold.ttf");
                        secondaryBoldTypeface = AppUtils.loadTypeface("fonts/iransansfanum_medium.ttf");
                        currentFontName = "iransansfanum_medium.ttf";
                    } else {
                        secondaryTypeface = primaryTypeface;
                        primaryBoldTypeface = boldTypeface;
                        secondaryBoldTypeface = mediumTypeface;
                        currentFontName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                    }
                    break;
                case 1:
                    fontPath = "fonts/iranyekan_regular.ttf";
                    boldTypeface = AppUtils.loadTypeface("fonts/iranyekan_bold.ttf");
                    mediumTypeface = AppUtils.loadTypeface("fonts/iranyekan_bold.ttf");
                    regularTypeface = AppUtils.loadTypeface("fonts/iranyekan_regular.ttf");
                    defaultTypeface = AppUtils.loadTypeface("fonts/iranyekan_regular.ttf");
                    lightTypeface = AppUtils.loadTypeface("fonts/iranyekan_regular.ttf");
                    primaryTypeface = defaultTypeface;

                    if (usePersianDigits) {
                        secondaryTypeface = AppUtils.loadTypeface("fonts/iranyekan_regular_fanum.ttf");
                        primaryBoldTypeface = AppUtils.loadTypeface("fonts/iranyekan_bold_fanum.ttf");
                        secondaryBoldTypeface = AppUtils.loadTypeface("fonts/iranyekan_regular_fanum.ttf");

                    } else {
                        secondaryTypeface = primaryTypeface;
                        primaryBoldTypeface = boldTypeface;
                        secondaryBoldTypeface = mediumTypeface;
                    }
                    currentFontName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                    break;
                case 2:
                    fontPath = "fonts/iransharp_regular.ttf";
                    boldTypeface = AppUtils.loadTypeface("fonts/iransharp_bold.ttf");
                    mediumTypeface = AppUtils.loadTypeface("fonts/iransharp_bold.ttf");
                    regularTypeface = AppUtils.loadTypeface("fonts/iransharp_regular.ttf");
                    defaultTypeface = AppUtils.loadTypeface("fonts/iransharp_regular.ttf");
                    lightTypeface = AppUtils.loadTypeface("fonts/iransharp_regular.ttf");
                    primaryTypeface = defaultTypeface;
                    if (usePersianDigits) {
                        secondaryTypeface = AppUtils.loadTypeface("fonts/iransharp_regular_fanum.ttf");
                        primaryBoldTypeface = AppUtils.loadTypeface("fonts/iransharp_bold_fanum.ttf");
                        secondaryBoldTypeface = AppUtils.loadTypeface("fonts/iransharp_regular_fanum.ttf");

                    } else {
                        secondaryTypeface = primaryTypeface;
                        primaryBoldTypeface = boldTypeface;
                        secondaryBoldTypeface = mediumTypeface;
                    }
                    currentFontName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                    break;
                case 3:
                    fontPath = "fonts/vazir_regular.ttf";
                    boldTypeface = AppUtils.loadTypeface("fonts/vazir_bold.ttf");
                    mediumTypeface = AppUtils.loadTypeface("fonts/vazir_bold.ttf");
                    regularTypeface = AppUtils.loadTypeface("fonts/vazir_regular.ttf");
                    defaultTypeface = AppUtils.loadTypeface("fonts/vazir_regular.ttf");
                    lightTypeface = AppUtils.loadTypeface("fonts/vazir_regular.ttf");
                    primaryTypeface = defaultTypeface;
                    if (usePersianDigits) {
                        secondaryTypeface = AppUtils.loadTypeface("fonts/vazir_regular_fanum.ttf");
                        primaryBoldTypeface = AppUtils.loadTypeface("fonts/vazir_bold_fanum.ttf");
                        secondaryBoldTypeface = AppUtils.loadTypeface("fonts/vazir_regular_fanum.ttf");

                    } else {
                        secondaryTypeface = primaryTypeface;
                        primaryBoldTypeface = boldTypeface;
                        secondaryBoldTypeface = mediumTypeface;
                    }
                    currentFontName = fontPath.substring(fontPath.lastIndexOf("/") + 1);
                    break;
                case 4:
                    // Every face and currentFontName become null, so all role fields assigned
                    // after the switch are null as well.
                    fontPath = "";
                    boldTypeface = null;
                    mediumTypeface = null;
                    regularTypeface = null;
                    defaultTypeface = null;
                    lightTypeface = null;
                    primaryTypeface = defaultTypeface;
                    secondaryTypeface = null;
                    primaryBoldTypeface = null;
                    secondaryBoldTypeface = null;
                    currentFontName = null;
                    break;
            }
        }
        // Role mapping: the primary face serves body and generic text, the primary bold face
        // serves titles and avatars, the secondary bold face serves badges, and the secondary face
        // serves counters, info, message and time texts. Callers must read the role fields only
        // after initFonts, since they copy the faces rather than refer to them.
        appTypeface = primaryTypeface;
        bodyTypeface = primaryTypeface;
        textFont = primaryTypeface;
        typeface = primaryTypeface;
        settingsTitleTypeface = primaryTypeface;
        titleTypeface = primaryBoldTypeface;
        chatTitleTypeface = primaryBoldTypeface;
        avatarFont = primaryBoldTypeface;
        avatarTypeface = primaryBoldTypeface;
        badgeTypeface = secondaryBoldTypeface;
        secondaryBoldTypeFace = secondaryBoldTypeface;
        counterTypeface = secondaryTypeface;
        infoFont = secondaryTypeface;
        messageTypeface = secondaryTypeface;
        timeTypeface = secondaryTypeface;
        // The direction comes from the default locale, not from the AppConfig flag that chose the
        // font table, so the two can disagree.
        isRtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        isLtr = !isRtl;
        // The first commit's code reads the layout direction as isConnected (true: left to right).
        isConnected = isLtr;
        // Runs last so that the default font path is the one left by the switch; the layout
        // attribute fontPath lets individual views override it.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder().setDefaultFontPath(fontPath).setFontAttrId(R.attr.fontPath).build());
    }

    public static int getThemeStyleRes() {
        return themeStyleRes;
    }

    public static int getThemeIndex() {
        return themeIndex;
    }

    /**
     * Reads APP_THEME and, for indices 0 to 17, sets the style, the normal and selected header
     * drawables, and the primary and accent colours. Only theme 0 reads a separate accent colour
     * resource; every other theme uses its primary colour for both. An unknown index leaves the
     * previous values, which are 0 on the first call. appContext must already be set.
     */
    public static void applyTheme() {
        AppPrefs prefs = AppPrefs.getInstance();
        themeIndex = prefs.getInt("APP_THEME", 0);
        switch (themeIndex) {
            case 0:
                themeStyleRes = R.style.Theme_Messenger;
                headerDrawable = R.drawable.header_m;
                selectedHeaderDrawable = R.drawable.header_m_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_1_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_1_accent);
                break;
            case 1:
                themeStyleRes = R.style.Theme_Messenger_Green;
                headerDrawable = R.drawable.header_g;
                selectedHeaderDrawable = R.drawable.header_g_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_2_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_2_primary);
                break;
            case 2:
                themeStyleRes = R.style.Theme_Messenger_Considerate;
                headerDrawable = R.drawable.header_e;
                selectedHeaderDrawable = R.drawable.header_e_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_3_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_3_primary);
                break;
            case 3:
                themeStyleRes = R.style.Theme_Messenger_Sun;
                headerDrawable = R.drawable.header_l;
                selectedHeaderDrawable = R.drawable.header_l_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_4_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_4_primary);
                break;
            case 4:
                themeStyleRes = R.style.Theme_Messenger_Aquamarine;
                headerDrawable = R.drawable.header_a;
                selectedHeaderDrawable = R.drawable.header_a_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_5_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_5_primary);
                break;
            case 5:
                themeStyleRes = R.style.Theme_Messenger_Saffron;
                headerDrawable = R.drawable.header_s;
                selectedHeaderDrawable = R.drawable.header_s_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_6_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_6_primary);
                break;
            case 6:
                themeStyleRes = R.style.Theme_Messenger_Bright;
                headerDrawable = R.drawable.header_la;
                selectedHeaderDrawable = R.drawable.header_la_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_7_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_7_primary);
                break;
            case 7:
                themeStyleRes = R.style.Theme_Messenger_Wild_Rose;
                headerDrawable = R.drawable.header_v;
                selectedHeaderDrawable = R.drawable.header_v_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_8_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_8_primary);
                break;
            case 8:
                themeStyleRes = R.style.Theme_Messenger_Sea;
                headerDrawable = R.drawable.header_ma;
                selectedHeaderDrawable = R.drawable.header_ma_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_9_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_9_primary);
                break;
            case 9:
                themeStyleRes = R.style.Theme_Messenger_Marine;
                headerDrawable = R.drawable.header_o;
                selectedHeaderDrawable = R.drawable.header_o_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_10_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_10_primary);
                break;
            case 10:
                themeStyleRes = R.style.Theme_Messenger_Indigo;
                headerDrawable = R.drawable.header_i;
                selectedHeaderDrawable = R.drawable.header_i_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_11_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_11_primary);
                break;
            case 11:
                themeStyleRes = R.style.Theme_Messenger_Flamingo;
                headerDrawable = R.drawable.header_j;
                selectedHeaderDrawable = R.drawable.header_j_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_12_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_12_primary);
                break;
            case 12:
                themeStyleRes = R.style.Theme_Messenger_Champagne;
                headerDrawable = R.drawable.header_k;
                selectedHeaderDrawable = R.drawable.header_k_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_13_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_13_primary);
                break;
            case 13:
                themeStyleRes = R.style.Theme_Messenger_Eggshell;
                headerDrawable = R.drawable.header_p;
                selectedHeaderDrawable = R.drawable.header_p_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_14_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_14_primary);
                break;
            case 14:
                themeStyleRes = R.style.Theme_Messenger_Honeysuckle;
                headerDrawable = R.drawable.header_b;
                selectedHeaderDrawable = R.drawable.header_b_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_15_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_15_primary);
                break;
            case 15:
                themeStyleRes = R.style.Theme_Messenger_Dodgerblue;
                headerDrawable = R.drawable.header_d;
                selectedHeaderDrawable = R.drawable.header_d_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_16_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_16_primary);
                break;
            case 16:
                themeStyleRes = R.style.Theme_Messenger_Cinnabar;
                headerDrawable = R.drawable.header_f;
                selectedHeaderDrawable = R.drawable.header_f_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_17_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_17_primary);
                break;
            case 17:
                themeStyleRes = R.style.Theme_MessengerXm2;
                headerDrawable = R.drawable.header_c;
                selectedHeaderDrawable = R.drawable.header_c_selected;
                primaryColor = ContextCompat.getColor(appContext, R.color.theme_color_18_primary);
                accentColor = ContextCompat.getColor(appContext, R.color.theme_color_18_primary);
                break;
        }

        // Recomputed on every call from whatever primaryColor now holds, even when the switch
        // matched no case.
        shadowColor = AppUtils.blendColor(primaryColor, 0xDD000000, .85f);
    }

    public static int getHeaderDrawable() {
        return headerDrawable;
    }

    public static int getSelectedHeaderDrawable() {
        return selectedHeaderDrawable;
    }

    public static int getPrimaryColor() {
        return primaryColor;
    }

    public static int getShadowColor() {
        return shadowColor;
    }

    public static int getAccentColor() {
        return accentColor;
    }


    /**
     * Creates the map on first call; later calls return the same instance.
     */
    public final SparseArray<DownloadTask> getChatViews() {
        if (chatViews == null) {
            chatViews = new SparseArray<>();
        }
        return chatViews;
    }

    /**
     * Creates an empty map on first use and returns null for an id with no holder.
     */
    public final RecyclerView.ViewHolder getViewHolder(int downloadId) {
        if (viewHolders == null) {
            viewHolders = new SparseArray<>();
        }
        return viewHolders.get(downloadId);
    }

    /**
     * A second call with the same id replaces the holder stored before.
     */
    public final void setViewHolder(int downloadId, RecyclerView.ViewHolder viewItem) {
        if (viewHolders == null) {
            viewHolders = new SparseArray<>();
        }
        viewHolders.put(downloadId, viewItem);
    }

    /**
     * Does nothing when no holder has ever been stored.
     */
    public final void removeViewHolder(int downloadId) {
        if (viewHolders != null) {
            viewHolders.remove(downloadId);
        }
    }


    /**
     * Resets to 16, the field's initial value; postInitApplication uses the current value as the
     * default when MSG_TEXT_SIZE is not stored.
     */
    public static void resetMessageTextSize() {
        messageTextSize = 16;
    }


    /**
     * AppUtils.initLocale runs on every call, but everything after the guard runs only once per
     * process. Fonts come before the theme, and the image loader is configured before the
     * background task is submitted. The text size and idle receiver are set up on the calling
     * thread and may finish before the background task does.
     */
    public final void postInitApplication() {
        AppUtils.initLocale();
        System.out.println("print SmsApp init postInitApplication ");
        if (isPostInitialized) {
            return;
        }else {
            isPostInitialized = true;
        }

        initFonts();
        SecurePreferences prefs = SecurePreferences.getInstance();
        appStyle = prefs.getInt("APP_STYLE");
        applyTheme();
        System.out.println("print SmsApp init postInitApplication 4");

        try {
            // Loads and statically initializes the platform AsyncTask class on the thread calling
            // this method; any failure is ignored.
            Class.forName("android.os.AsyncTask");
        } catch (Throwable ignore) {
        }

        eventManager = new IranianCalendar();

        // The memory supplier below queries ActivityManager each time create is called, so cache
        // limits follow the device's memory class rather than a fixed number.
        ImageLoaderConfigBuilder configBuilder = ImageLoaderConfig.builder(this);
        configBuilder.diskEnabled = true;

        ParamsSupplier memParams = new ParamsSupplier() {
            @Override
            public Object create() {

                final ActivityManager activityManager =
                        (ActivityManager) SmsApp.this.getSystemService(ACTIVITY_SERVICE);

                return new MemoryCacheParamsSupplier(activityManager)
                        .getMemoryCacheParams();
            }
        };
        configBuilder.memoryParamsSupplier = CacheParams.wrap(memParams);

        // On registration the listener triggers the two low-memory and backgrounded events; it is
        // passed to the image loader configuration.
        AppEventListener appEventListener = new AppEventListener() {
            @Override
            public void register(EventRegistry eventRegistry) {
                eventRegistry.trigger(AppEvent.OnSystemLowMemoryWhileAppInForeground);
                eventRegistry.trigger(AppEvent.OnAppBackgrounded);
            }
        };

        configBuilder.appEventListener = appEventListener;
        configBuilder.verboseLogging = true;

        ImageLoaderConfig config = configBuilder.config();
        ImageLoaderSettingsBuilder settingsBuilder = new ImageLoaderSettingsBuilder();

        final ParamsSupplier encodedParams =
                ParamsSuppliers.createSupplier(false);

        CacheParams.wrap(encodedParams);
        // The decoded-memory settings use a supplier made by ParamsSuppliers.createSupplier with
        // false.
        settingsBuilder.memoryParamsSupplier = encodedParams;
        ImageLoaderSettings settings = settingsBuilder.build();

        // The image loader starts with both the configuration and the settings built above.
        ImageLoader.init(this, config, settings);
        AppUtils.updateLocaleSettings();
        // The rest of startup runs on the cached pool. The steps are ordered: the database is
        // loaded before active ids are read, receivers and upload settings come before the
        // token-gated refreshes, and unsent messages are queued last.
        threadPool.execute(new Runnable() {

            @Override
            public void run() {
                // Nice value 9 is a lower priority than the default of 0 and just above the
                // platform's background level of 10.
                android.os.Process.setThreadPriority(9);
                dataManager.load();
                activeIds = dataManager.loadActiveIds();

                CategoryController.insertDefaultCategories();

                BadgeManager.resetBadge();
                try {
                    // Screen on and off broadcasts go to a receiver registered at runtime; a
                    // failure here is logged and startup continues.
                    IntentFilter intent = new IntentFilter(Intent.ACTION_SCREEN_ON);
                    intent.addAction(Intent.ACTION_SCREEN_OFF);
                    ScreenReceiver mReceiver = new ScreenReceiver();
                    appContext.registerReceiver(mReceiver, intent);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    // Connectivity changes are handled by a second runtime-registered receiver;
                    // its failure is also logged and skipped.
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                    NetworkChangeReceiver receiver = new NetworkChangeReceiver();
                    appContext.registerReceiver(receiver, filter);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                try {
                    // Upload settings are static: a pool of 10 upload threads and a retry backoff
                    // multiplier of 2, set before any upload is queued from this task.
                    UploadService.NAMESPACE = "com.ringmsg.im";
                    UploadService.UPLOAD_POOL_SIZE = 10;
                    UploadService.BACKOFF_MULTIPLIER = 2;

                    PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
                    // API 20 and later use isInteractive; older releases fall back to isScreenOn.
                    isScreenOn = Build.VERSION.SDK_INT >= 20 ? powerManager.isInteractive() : powerManager.isScreenOn();
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
                AppUtils.prepareStorage();
                AppPrefs _prefs2 = AppPrefs.getInstance();
                // The default of true means a missing key counts as a first launch.
                if (_prefs2.getBoolean("APP_FIRST_LAUNCH", true)) {
                    AppUtils.onFirstLaunch();
                }
                SecurePreferences _prefs3 = SecurePreferences.getInstance();
                // These refreshes run only when a PROPERTY_TOKEN is stored. Each compares the
                // milliseconds since its stored timestamp with a window: 24*60*60*1000 =
                // 86,400,000 ms (one day) for products, categories, server settings and stickers,
                // twice that (172,800,000 ms) for abuse sections, and 7,200,000 ms (two hours) for
                // the wallet. A missing timestamp reads as 0, so the elapsed time is huge and the
                // refresh runs.
                if (!TextUtils.isEmpty(_prefs3.getString("PROPERTY_TOKEN", ""))) {
                    AppPrefs _prefs = AppPrefs.getInstance();
                    if ((System.currentTimeMillis() - _prefs.getLong("LAST_PRODUCTS_CAFEBAZAAR_UPDATE", 0)) > 24 * 60 * 60 * 1000) {
                        ProductsFetcher.fetchProducts();
                    }
                    _prefs = AppPrefs.getInstance();
                    if ((System.currentTimeMillis() - _prefs.getLong("LAST_CATEGORY_SERVICE_UPDATE", 0)) > 24 * 60 * 60 * 1000) {
                        CategoryFetcher.fetchCategories();
                    }
                    _prefs = AppPrefs.getInstance();
                    if ((System.currentTimeMillis() - _prefs.getLong("LAST_ABUSE_SECTIONS_LIST", 0)) > 2 * 24 * 60 * 60 * 1000) {
                        AbuseReportHelper.loadAbuseSections();
                    }
                    SecurePreferences prefs = SecurePreferences.getInstance();
                    if (TextUtils.isEmpty(prefs.getString("SIP_PASSWORD", ""))) {
                        // A new loader is created only when no SIP_PASSWORD is stored; no
                        // reference to it is kept.
                        new DeviceInfoLoader();
                    }
                    prefs = SecurePreferences.getInstance();
                    if ((System.currentTimeMillis() - prefs.getLong("LAST_SERVER_SETTINGS_UPDATE")) > 24 * 60 * 60 * 1000) {
                        new SupportSettingsLoader();
                    }
                    lastSyncTime = dataManager.loadLastSyncTime();
                    _prefs2 = AppPrefs.getInstance();
                    // Set to true on every start with a token, so a local contact sync is
                    // requested each time.
                    _prefs2.put("NEED_CONTACT_LOCAL_SYNC", true);
                    try {
                        // The observer runs on the main looper and watches the whole contacts
                        // tree, since notifyForDescendants is true. If registration fails, the
                        // error is logged and also reported with a message saying whether the
                        // content resolver was null.
                        contactsObserver = new ContactObserver(new Handler(Looper.getMainLooper()));
                        appContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsObserver);
                    } catch (Exception ex) {
                        ErrorLogger.log(ex);

                        Exception nEx = new Exception(
                                (appContext.getContentResolver() == null ? "SmsApp applicationContext.getContentResolver() == null" : "SmsApp getContentResolver() not null->") + ex.getMessage());
                        AppUtils.reportException(nEx);
                    }

                    _prefs3 = SecurePreferences.getInstance();
                    // A DeviceInfoUpdater is created when the stored version code is lower than
                    // the installed one.
                    if (_prefs3.getInt("APP_VERSION_CODE") < AppUtils.getVersionCode()) {
                        new DeviceInfoUpdater();
                    }
                    _prefs2 = AppPrefs.getInstance();
                    if ((System.currentTimeMillis() - _prefs2.getLong("LAST_STICKER_UPDATE", 0)) > 24 * 60 * 60 * 1000) {
                        StickerManager.syncStickers();
                    }
                    _prefs2 = AppPrefs.getInstance();
                    if ((System.currentTimeMillis() - _prefs2.getLong("LAST_WALLET_UPDATE", 0)) > 2 * 60 * 60 * 1000) {
                        new WalletLoader();
                    }

                }
                //init one signal
                try {
                    // The two string literals differ, so this condition is true and OneSignal is
                    // started on every run of this task. Notifications that arrive while the app
                    // is in focus are not displayed by OneSignal.
                    if (!"ring".equals("messenger4b")) {
                        OneSignal.startInit(SmsApp.this.getApplicationContext())
                                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.None)
                                .setNotificationOpenedHandler(new NotificationOpenListener(SmsApp.this, (byte) 0)).disableGmsMissingPrompt(true).init();
                        SecurePreferences sf = SecurePreferences.getInstance();
                        // The OneSignal user id is requested only when none is stored yet; the
                        // callback stores it under the same key. Exceptions anywhere in this block
                        // are swallowed.
                        if (TextUtils.isEmpty(sf.getString("ONESIGNAL_USER_ID", ""))) {
                            OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
                                @Override
                                public void idsAvailable(String userId, String registrationId) {
                                    SecurePreferences prefs = SecurePreferences.getInstance();
                                    prefs.putValue("ONESIGNAL_USER_ID", userId);

                                }
                            });

                        }
                    }
                } catch (Exception unused) {
                }

                final StringBuilder str = new StringBuilder(" token : ");
                SecurePreferences prefs = SecurePreferences.getInstance();
                str.append(prefs.getString("PROPERTY_TOKEN", "")).append(" , ");
                str.append("USERID : ");
                prefs = SecurePreferences.getInstance();
                str.append(prefs.getString("MQTT_USERID", "")).append(" , ");
                str.append("PASSWORD : ");
                prefs = SecurePreferences.getInstance();
                str.append(prefs.getString("MQTT_PASSWORD", "")).append(" , ");
                str.append("CLIENTID : ");
                prefs = SecurePreferences.getInstance();
                str.append(prefs.getString("MQTT_CLIENTID", ""));

                final StringBuilder str1 = new StringBuilder(" phone number : ");
                AppPrefs prefs2 = AppPrefs.getInstance();
                str1.append(prefs2.getString("PHONE_NUMBER", ""));

                new StringBuilder(" user id : ").append((myContact != null) ? String.valueOf(myContact.id) : "");

                StringBuilder str2 = new StringBuilder(" server Address : ");
                prefs = SecurePreferences.getInstance();
                str2.append(prefs.getString("MQTT_SERVER_ADDRESS", ""));

                StringBuilder str3 = new StringBuilder(" ONESIGNAL token : ");
                prefs = SecurePreferences.getInstance();
                str3.append(prefs.getString("ONESIGNAL_USER_ID", ""));


                // Messages still marked unsent in the database are appended to the application
                // instance's messageQueue, after all other startup work in this task.
                List<Message2> unsentMessages = dataManager.loadUnsentMessages();
                for (Message2 message : unsentMessages) {
                    getInstance().messageQueue.add(message);
                }
            }
        });
        AppPrefs prefs2 = AppPrefs.getInstance();
        // Runs on the calling thread; the stored size wins over the current value when present.
        messageTextSize = prefs2.getInt("MSG_TEXT_SIZE", messageTextSize);
        BatteryOptimizationHelper batteryHelper = BatteryOptimizationHelper.getInstance();
        // ACTION_DEVICE_IDLE_MODE_CHANGED exists from API 23 (M), so the idle receiver is
        // registered only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SmsApp.getInstance().getApplicationContext().registerReceiver(new DeviceIdleReceiver(batteryHelper), new IntentFilter(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        }
        // ManagerHolder is touched again only when the own contact is known.
        if (myContact != null) {
            ManagerHolder.getInstance();
        }

    }


    public static Map<Integer, File> fileCache;

    static {
        // The two literals differ, so isCafeBazaarBuild is false for this build.
        if ("ring".equals("cafe_bazaar")) {
            isCafeBazaarBuild = true;
        } else {
            isCafeBazaarBuild = false;
        }
        // A cached pool creates threads on demand and reuses idle ones, so the startup task does
        // not wait for a free thread.
        threadPool = Executors.newCachedThreadPool();
        fileCache = new HashMap<>();
    }


}
