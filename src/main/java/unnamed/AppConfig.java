/*
 * Each getter reads SecurePreferences at every call, so a switch written by storeSwitches applies
 * at once without a restart. The fallback passed to flag() is used only while the key is absent.
 * getInstance serves the instance getters, whose only field is googleApiKey; the static and
 * instance getters read the same store.
 */
package unnamed;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The app's feature switches and keyed settings. They are kept in the secure preference store
 * (where the server's settings and the maintenance flag are written); a switch nobody has set
 * keeps the default given here.
 */
public final class AppConfig {

    /** Message types whose JSON payload has a "desc" field. */
    public static final List<String> describedTypes = Arrays.asList("msgImage", "msgVideo", "msgAudio", "msgVoice",
            "msgFile", "msgGif", "msgSticker", "msgLocation", "msgContact");
    /** Service notices written into a chat by the server. */
    public static final List<String> serviceMessageTypes = AppConstants.SYSTEM_TYPES;
    /** Whether each market service (by id) is free. */
    public static final HashMap<Integer, Boolean> freeServices = new HashMap<>();

    /** No Google sign-in key is configured for this build. */
    public String googleApiKey = "";

    private static AppConfig instance;

    private AppConfig() {
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    private static boolean flag(String key, boolean fallback) {
        // The single read path for all switches: passing the fallback through means an unset key
        // yields the default written in the getter.
        return SecurePreferences.getInstance().getBoolean(key, fallback);
    }

    public static boolean getBoolean(String key, boolean fallback) {
        return flag(key, fallback);
    }

    public static String getString(String key, String fallback) {
        // The instance is created first, then the static read runs, the same order used for every
        // static SecurePreferences read in this code.
        SecurePreferences.getInstance();
        return SecurePreferences.getString(key, fallback);
    }

    public static String getLanguage() {
        // "en" is used while no config_language has been stored.
        return getString("config_language", "en");
    }

    public String getAppName() {
        return SmsApp.appContext.getString(R.string.app_name);
    }

    /** The server's settings reply carries the switches under data.switches (config_* name to on/off). */
    public static void storeSwitches(String body) {
        // The body must be a JSON object with a "data" object: a missing "data" throws
        // JSONException, which is logged, and nothing is stored. Example:
        // {"data":{"switches":{"config_ads":true}}} stores config_ads as true, and getAdsEnabled
        // returns true from then on.
        try {
            org.json.JSONObject switches = new org.json.JSONObject(body).getJSONObject("data").optJSONObject("switches");
            // Without "switches" the iterator is null, so the condition ends the loop before its
            // first pass.
            for (java.util.Iterator<String> keys = switches == null ? null : switches.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                // org.json's getBoolean takes a JSON boolean or the strings "true" and "false";
                // any other value throws, which stops the loop with the earlier keys already
                // stored.
                SecurePreferences.getInstance().putValue(key, switches.getBoolean(key));
            }
        } catch (org.json.JSONException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Static getters first; they and the instance getters below differ only in key and default,
     * e.g. config_channels reads true until storeSwitches writes false.
     */
    public static boolean getAdsEnabled() {
        return flag("config_ads", false);
    }

    public static boolean getChannels() {
        return flag("config_channels", true);
    }

    public static boolean getDebugLogs() {
        return flag("config_debug_logs", false);
    }

    public static boolean getInAppBrowser() {
        return flag("config_in_app_browser", true);
    }

    public static boolean getProfileEdit() {
        return flag("config_profile_edit", true);
    }

    public static boolean getSearchEnabled() {
        return flag("config_search", true);
    }

    /**
     * Instance getters: reached through getInstance(), though they read the same static store as
     * the getters above.
     */
    public boolean getAlternateServer() {
        return flag("config_alternate_server", false);
    }

    public boolean getAnalytics() {
        return flag("config_analytics", false);
    }

    public boolean getAutoLogin() {
        return flag("config_auto_login", true);
    }

    public boolean getBackgroundSync() {
        return flag("config_background_sync", true);
    }

    public boolean getBots() {
        return flag("config_bots", true);
    }

    public boolean getCallLog() {
        return flag("config_call_log", true);
    }

    public boolean getContactSync() {
        return flag("config_contact_sync", true);
    }

    public boolean getCrashReporting() {
        return flag("config_crash_reporting", false);
    }

    public boolean getFileSharing() {
        return flag("config_file_sharing", true);
    }

    public boolean getGroupChat() {
        return flag("config_group_chat", true);
    }

    public boolean getInviteEnabled() {
        return flag("config_invite", true);
    }

    public boolean getLocationSharing() {
        return flag("config_location_sharing", true);
    }

    public boolean getLoginByPhone() {
        return flag("config_login_by_phone", true);
    }

    public boolean getMultiAccount() {
        return flag("config_multi_account", false);
    }

    /** No payment provider is set up, so payments are off unless the server turns them on. */
    public boolean getPaymentEnabled() {
        return flag("config_payment", false);
    }

    public boolean getReconnectEnabled() {
        return flag("config_reconnect", true);
    }

    /** True selects the Latin font families (see SmsApp.initFonts). */
    public boolean getRtlLayout() {
        return flag("config_rtl_layout", true);
    }

    public boolean getSecureConnection() {
        return flag("config_secure_connection", false);
    }

    public boolean getSmsEnabled() {
        return flag("config_sms", true);
    }

    public boolean getUpdateCheck() {
        return flag("config_update_check", true);
    }

    public boolean getVoiceCalls() {
        return flag("config_voice_calls", true);
    }

    public boolean isCategoryEnabledByDefault() {
        return flag("config_category_default", true);
    }
}
