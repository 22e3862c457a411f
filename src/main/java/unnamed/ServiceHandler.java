/*
 * Every call goes through execute: request hands it to a pool of four worker threads and posts the
 * outcome to the main thread, while getSync runs it on the caller's thread. execute builds the
 * query or form body with encode, adds the token from sessionToken, reads the reply with readAll
 * and stores the status, body and any error in a Result, never throwing. The many get, post and
 * request overloads differ only in name and defaults. The verb always comes from the int argument,
 * so post with GET sends a GET. startUpload is separate and hands a file to the upload service
 * library.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import net.gotev.uploadservice.MultipartUploadRequest;
import net.gotev.uploadservice.UploadStatusDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's HTTP client for its REST API. The int argument of each call is the HTTP verb (0 GET,
 * 1 POST, 2 PUT, 3 DELETE); parameters are form fields (in the query for GET and DELETE); the
 * session token goes with every call. Calls with a callback run on a worker thread and answer on
 * the main thread.
 */
public class ServiceHandler {
    /**
     * These are the values of the method argument. verb maps any other number to GET, and execute
     * then puts the parameters in the query string.
     */
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    /** Header that carries the session token (SecurePreferences PROPERTY_TOKEN). */
    public static final String TOKEN_HEADER = "X-Token";
    /**
     * Timeouts in milliseconds: 15 s to open the connection, 60 s waiting on each read of the
     * answer.
     */
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;

    /**
     * At most four calls run at once; further calls wait in the pool's queue.
     */
    private static final ExecutorService workers = Executors.newFixedThreadPool(4);
    /**
     * Created lazily in runOnMain under the class lock.
     */
    private static Handler mainHandler;
    private static ServiceHandler instance;

    /**
     * Unlike getInstance, this returns a new object each time. The class has no instance fields,
     * so both behave alike.
     */
    public static ServiceHandler create() {
        return new ServiceHandler();
    }

    /**
     * Synchronized so that two threads cannot both create the first instance.
     */
    public static synchronized ServiceHandler getInstance() {
        if (instance == null) {
            instance = new ServiceHandler();
        }
        return instance;
    }

    public void get(String url, ResponseCallback callback) {
        request(url, GET, null, callback);
    }

    public void get(String url, int method, ResponseCallback callback) {
        request(url, method, null, callback);
    }

    /**
     * Despite the name, the verb is whatever method holds, and no parameters are sent.
     */
    public void post(String url, int method, ResponseCallback callback) {
        request(url, method, null, callback);
    }

    public void post(String url, int method, Map<String, ?> params, ResponseCallback callback) {
        request(url, method, params, callback);
    }

    public void postWithParams(String url, int method, Map<String, ?> params, ResponseCallback callback) {
        request(url, method, params, callback);
    }

    public void request(String url, int method, ResponseCallback callback) {
        request(url, method, null, callback);
    }

    public void requestWithParams(String url, int method, Map<String, ?> params, ResponseCallback callback) {
        request(url, method, params, callback);
    }

    /**
     * Returns at once. The HTTP work runs on a worker, and the callback, if any, runs later on the
     * main thread: onSuccess for a 2xx answer, onFailure for everything else, including network
     * errors.
     */
    public void request(final String url, final int method, final Map<String, ?> params, final ResponseCallback callback) {
        workers.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = execute(url, method, params);
                // Without a callback the call is fire-and-forget: the result is dropped, although
                // execute has already updated the maintenance flag.
                if (callback == null) {
                    return;
                }
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess(result)) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result);
                        }
                    }
                });
            }
        });
    }

    /** Makes the call on the current thread (never the main one) and returns its result. */
    public Result getSync(String url, int method, Map<String, ?> params) {
        return execute(url, method, params);
    }

    public static boolean isSuccess(Result result) {
        // Requires both no error and a 2xx code. For example, 204 passes while 304 or 404 fail.
        return result.error == null && result.code >= 200 && result.code < 300;
    }

    /**
     * Uploads the file at localPath as the multipart field key to a signed upload url; the delegate
     * hears progress and the server's answer.
     */
    public static void startUpload(String url, String key, String localPath, UploadStatusDelegate delegate) {
        try {
            new MultipartUploadRequest(SmsApp.appContext, UUID.randomUUID().toString(), url)
                    .addFileToUpload(localPath.replace("file://", ""), key)
                    .setMaxRetries(1)
                    .setDelegate(delegate)
                    .startUpload();
        } catch (Exception e) {
            // Errors raised while setting up the upload reach the delegate's onError with null
            // upload info and response, the same path later upload errors take.
            ErrorLogger.log(e);
            if (delegate != null) {
                delegate.onError(SmsApp.appContext, null, null, e);
            }
        }
    }

    static void runOnMain(Runnable runnable) {
        // The lock only guards creating the Handler. A runnable posted from any thread runs on the
        // main looper.
        synchronized (ServiceHandler.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(runnable);
    }

    static String verb(int method) {
        switch (method) {
            case POST:
                return "POST";
            case PUT:
                return "PUT";
            case DELETE:
                return "DELETE";
            default:
                return "GET";
        }
    }

    /** The parameters as form fields: name=value pairs, URL-encoded, joined with "&". */
    static String encode(Map<String, ?> params) {
        // Order follows the map's iteration order. A null map yields the empty string, so no query
        // or body is added.
        StringBuilder form = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Entries with a null key are dropped entirely.
                if (entry.getKey() == null) {
                    continue;
                }
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder turns spaces into + and escapes & and =, so a value cannot split the
                // form.
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                // A null value keeps its key with an empty value, so {a=null, b=x y} gives
                // a=&b=x+y.
                if (entry.getValue() != null) {
                    form.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this cannot happen in practice. Wrapping
            // it keeps the method free of checked exceptions.
            throw new IllegalStateException(e);
        }
        return form.toString();
    }

    static String sessionToken() {
        try {
            // Any failure to read the secure store becomes an empty token, and execute then sends
            // no token header.
            return SecurePreferences.getInstance().getString("PROPERTY_TOKEN", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Runs one call; transport failures and error statuses end up in Result.error, never thrown. */
    static Result execute(String url, int method, Map<String, ?> params) {
        Result result = new Result();
        HttpURLConnection connection = null;
        try {
            String form = encode(params);
            // Only POST and PUT carry a body. GET, DELETE and unknown values put the form in the
            // query string.
            boolean hasBody = method == POST || method == PUT;
            // Only spaces are escaped in the URL itself; every other character is passed as given.
            String target = url.replace(" ", "%20");
            if (!hasBody && form.length() > 0) {
                target = target + (target.contains("?") ? "&" : "?") + form;
            }
            connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestMethod(verb(method));
            connection.setRequestProperty("Accept", "application/json");
            String token = sessionToken();
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty(TOKEN_HEADER, token);
            }
            if (hasBody) {
                byte[] body = form.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Not streamed: a buffered body lets the connection resend it when a kept-alive
                // socket turns out to be closed by the server.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            result.code = connection.getResponseCode();
            // 503 turns the maintenance flag on and any 2xx turns it off. Other codes, such as 404
            // or 500, leave it as it was.
            if (result.code == 503 || isSuccess(result)) {
                AppUtils.setMaintenance(result.code == 503);
            }
            // For codes of 400 and above, getInputStream throws, so the body is read from the
            // error stream. That stream may be null, which gives an empty message.
            InputStream in = result.code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            result.message = in == null ? "" : readAll(in);
            if (!isSuccess(result)) {
                // The body stays in message even on failure, so callers can read the server's
                // error text next to the code.
                result.error = new IOException("HTTP " + result.code);
            }
        } catch (Exception e) {
            // code keeps whatever was set before the failure.
            result.error = e;
            LogDispatcher.log("ServiceHandler", verb(method) + " " + url + " failed: " + e);
        } finally {
            if (connection != null) {
                // Runs on every path, including after errors.
                connection.disconnect();
            }
        }
        return result;
    }

    static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails. The IOException then reaches the catch
            // in execute.
            in.close();
        }
    }
}
