/*
 * Fetches the broker address and credentials, stores them in SecurePreferences, and asks
 * ConnectionManager to reconnect. launch runs fetch on a new thread. A failed fetch books the next
 * attempt on the main looper, which starts another thread, so the network call never runs on the
 * main thread. There are at most MAX_ATTEMPTS fetches in all, each waiting longer than the one
 * before.
 */
package com.pelbenix.messenger.JobService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.ConnectionManager;
import unnamed.ErrorLogger;
import unnamed.LogDispatcher;
import unnamed.Result;
import unnamed.SecurePreferences;
import unnamed.ServiceHandler;

/**
 * Fetches the broker address and MQTT credentials again (after repeated connect failures or a
 * refused login), stores them where ConnectionManager reads them, and reconnects.
 */
public final class GetServerAddressNew {
    /** Server path of the broker settings of the signed-in device. */
    public static final String PATH = "/device/serverAddress.json";
    /**
     * Counts every fetch, the first one included: attempts 0 to 4, then no more.
     */
    private static final int MAX_ATTEMPTS = 5;
    /**
     * The wait before the next attempt is RETRY_STEP_MS times the number of the next attempt: 5 s,
     * 10 s, 15 s, then 20 s, which is 50 s across all five fetches.
     */
    private static final long RETRY_STEP_MS = 5000;

    private GetServerAddressNew() {
    }

    /** Starts the fetch on a worker thread; attempt counts earlier failed fetches (0 at first). */
    public static void launch(final Context context, final int attempt) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(context, attempt);
            }
        }, "server-address").start();
    }

    static void fetch(final Context context, final int attempt) {
        // A blocking call, which is why fetch runs only on a worker thread.
        Result result = ServiceHandler.getInstance().getSync(ApiConfig.baseUrl + PATH, ServiceHandler.GET, null);
        // All three must hold: no error, HTTP 200, and a reply that contains an address. A 200
        // reply without an address still counts as a failure and is retried.
        if (result.error == null && result.code == 200 && store(result.message)) {
            LogDispatcher.log("GapConnection", "server address renewed");
            // The connection manager is marked as reconnecting before reconnect is called.
            ConnectionManager.getInstance().setReconnecting(true);
            ConnectionManager.getInstance().reconnect();
            return;
        }
        LogDispatcher.log("GapConnection", "server address fetch failed: " + result.code + " " + result.error);
        // Example: attempt 0 fails, so attempt 1 is posted after 5000 ms. When attempt 4 fails, 4
        // + 1 < 5 is false and the retries stop.
        if (attempt + 1 < MAX_ATTEMPTS) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    launch(context, attempt + 1);
                }
            }, RETRY_STEP_MS * (attempt + 1));
        }
    }

    /**
     * Stores the broker settings of a reply {"data": {"address", "schema", "userid", "password",
     * "clientid"}} (or the same under "data.mqtt"); false when the reply has no address.
     */
    static boolean store(String body) {
        try {
            JSONObject data = new JSONObject(body).getJSONObject("data");
            // The settings are read from data.mqtt when that is an object; otherwise they are read
            // from data itself.
            if (data.has("mqtt") && data.get("mqtt") instanceof JSONObject) {
                data = data.getJSONObject("mqtt");
            }
            // "server" is used only when "address" is missing. An empty result leaves every stored
            // value as it was.
            String address = data.optString("address", data.optString("server", ""));
            if (TextUtils.isEmpty(address)) {
                return false;
            }
            SecurePreferences.putValue("MQTT_SERVER_ADDRESS", address);
            String schema = data.optString("schema", "");
            if (!TextUtils.isEmpty(schema)) {
                SecurePreferences.putValue("MQTT_SERVER_ADDRESS_SCHEMA_MAIN", schema.endsWith("://") ? schema : schema + "://");
                SecurePreferences.putValue("MQTT_SERVER_ADDRESS_SCHEMA_IS_MAIN", true);
            }
            // Credentials that are missing or JSON null leave the stored values unchanged, so a
            // partial reply does not erase them.
            putIfPresent(data, "userid", "MQTT_USERID");
            putIfPresent(data, "password", "MQTT_PASSWORD");
            putIfPresent(data, "clientid", "MQTT_CLIENTID");
            return true;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    private static void putIfPresent(JSONObject data, String key, String preference) {
        if (data.has(key) && !data.isNull(key)) {
            SecurePreferences.putValue(preference, data.optString(key));
        }
    }
}
