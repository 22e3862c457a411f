/*
 * Resolves the REST and broker hosts, ports and scheme once, while the class is first initialised,
 * through setting(). Every other address is built from serverRoot, so all of them point at one
 * host and port. The fields are final, so a preference changed later only applies in a new
 * process. The message-type lists are fixed. getInstance gives an object whose int values live in
 * the separate "api_config" preference file.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbenix.messenger.app.SmsApp;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The server's addresses and the message-type sets of the protocol. The addresses come from the
 * settings "server.host", "server.port", "mqtt.host", "mqtt.scheme" and "mqtt.port": a system
 * property "messenger.&lt;name&gt;" wins over the "server" preference file, and without either they
 * point at this machine. Also a small store for version-check values.
 */
public final class ApiConfig {

    public static final String PREFS_NAME = "server";

    public static final String serverHost = setting("server.host", "127.0.0.1");
    /**
     * The port setting must be digits: Integer.parseInt throws NumberFormatException, and thrown
     * here it fails class initialisation, so every later use of ApiConfig throws as well.
     */
    public static final int serverPort = Integer.parseInt(setting("server.port", "8080"));
    public static final String serverRoot = "http://" + serverHost + ":" + serverPort;

    /**
     * The broker host falls back to the REST host, so one server.host setting serves both unless
     * mqtt.host is given.
     */
    public static final String mqttHost = setting("mqtt.host", serverHost);
    /**
     * The scheme value carries its own "://" separator, so a host is appended to it directly.
     */
    public static final String mqttScheme = setting("mqtt.scheme", "tcp://");
    public static final int mqttPort = Integer.parseInt(setting("mqtt.port", "1883"));

    /** REST root; every endpoint path is appended to it with a leading "/". */
    public static final String baseUrl = serverRoot + "/v1";
    /**
     * Aliases of baseUrl under the names different callers use; all three hold the same string.
     */
    public static final String apiUrl = baseUrl;
    public static final String API_URL = baseUrl;
    public static final String BASE_URL = baseUrl;

    /** Web pages opened in the in-app browser. */
    public static final String webUrl = serverRoot + "/web";
    public static final String walletUrl = webUrl + "/wallet";
    public static final String paymentUrl = webUrl + "/payment";
    /**
     * altPaymentUrl and PAYMENT_URL are the same string as paymentUrl.
     */
    public static final String altPaymentUrl = paymentUrl;
    public static final String PAYMENT_URL = paymentUrl;
    public static final String gatewayUrl = webUrl + "/gateway";
    public static final String invoiceUrl = webUrl + "/invoice";
    public static final String secureInvoiceUrl = invoiceUrl;
    /**
     * Unlike its siblings this ends with "/", so the caller's segment follows it directly.
     */
    public static final String chargeUrl = webUrl + "/charge/";

    public static final String downloadUrl = serverRoot + "/download";
    public static final String appDownloadUrl = downloadUrl;
    public static final String updateUrl = downloadUrl;

    /** Prefix of a public group, channel or user link. */
    public static final String linkBase = serverRoot + "/";
    public static final String linkPrefix = linkBase;
    public static final String LINK_PREFIX = linkBase;

    /**
     * Link hosts the app opens itself instead of in a browser. EmojiTextView wants a dot before
     * each, so it is the server host past its first label (0.0.1 for 127.0.0.1, example.com for
     * chat.example.com).
     */
    public static final List<String> domains = Collections.singletonList(serverHost.substring(serverHost.indexOf('.') + 1));

    /** No crash reports leave the device, so the reporter has no key. */
    public static final String crashReportKey = "";

    public static final CharSequence upgradeMessage = "This message needs a newer version of the app.";

    /** Message types whose content is a file that is uploaded and downloaded. */
    public static final List<String> mediaTypes = Arrays.asList("msgImage", "msgVideo", "msgAudio", "msgVoice", "msgFile", "msgGif");
    /** Media types fetched without the user asking. */
    public static final List<String> autoDownloadTypes = Arrays.asList("msgImage", "msgVoice", "msgGif", "msgSticker");
    /** Receipts, published at QoS 0. */
    public static final List<String> viewMessageTypes = Arrays.asList("view", "seen", "delivery", "typing");
    /** Call signalling, published at QoS 1. */
    public static final List<String> callMessageTypes = Arrays.asList("msgCall", "msgCallModel");
    /** Types whose failed publish is retried. */
    public static final List<String> retryMessageTypes = Arrays.asList("msgText", "msgImage", "msgVideo", "msgAudio",
            "msgVoice", "msgFile", "msgGif", "msgSticker", "msgLocation", "msgContact");
    /** Chat types (1 user, 2 group, 3 channel) whose secret-chat media may be saved. */
    public static final HashMap<Integer, Boolean> saveAllowedByType = new HashMap<>();

    /** Tone type of SipCallActivity.startRingtone for the outgoing dial tone. */
    public static final int MESSAGE_LOOP = 1;
    /**
     * Mutable switches, false until some caller sets them; they are not read from any setting.
     */
    public static boolean riphoneMode;
    public static boolean directCall;
    public static boolean skipLinphoneInfo;

    /**
     * The instance holds no fields; its getInt and putValue work on the preference file alone.
     */
    private static ApiConfig instance;

    static {
        // Only chat type 1 allows saving; types 2 and 3 are stored as false, and any other type is
        // absent, so get returns null for it.
        saveAllowedByType.put(1, true);
        saveAllowedByType.put(2, false);
        saveAllowedByType.put(3, false);
    }

    private ApiConfig() {
    }

    /**
     * Lazy creation under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized ApiConfig getInstance() {
        if (instance == null) {
            instance = new ApiConfig();
        }
        return instance;
    }

    /**
     * Order: the system property "messenger.<name>", then the "server" preference under the bare
     * name, then the fallback; an empty value counts as unset at both levels. Example: no property
     * and an empty "mqtt.port" preference give "1883". This runs during static initialisation, so
     * when SmsApp.appContext is still null the preference step is skipped and only property and
     * fallback count.
     */
    static String setting(String name, String fallback) {
        String value = System.getProperty("messenger." + name);
        if (value != null && !value.isEmpty()) {
            return value;
        }
        Context context = SmsApp.appContext;
        if (context != null) {
            // The preference key is the bare name, without the "messenger." prefix the system
            // property uses.
            value = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(name, null);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return fallback;
    }

    /**
     * SmsApp.appContext must be set before getInt or putValue runs, since the preferences are
     * opened through it.
     */
    private static SharedPreferences store() {
        return SmsApp.appContext.getSharedPreferences("api_config", Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // A key never written reads as 0.
        return store().getInt(key, 0);
    }

    public void putValue(String key, int value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getInt right after already sees the value.
        store().edit().putInt(key, value).apply();
    }
}
