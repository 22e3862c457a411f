/*
 * Shows toasts and opens links in an external browser. Every link path ends in openLink(Context,
 * Uri, Bundle), with openUri and openUrl as plain aliases of it.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Shows short messages and opens web links in a browser, passing request headers (such as the
 * X-Token of the web pages) along.
 */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void openLink(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String withScheme = url.contains("://") ? url : "http://" + url;
        openLink(context, Uri.parse(withScheme), null);
    }

    public static void openLink(Context context, Uri uri, Bundle headers) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (headers != null) {
            intent.putExtra(Browser.EXTRA_HEADERS, headers);
        }
        intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
        if (!(context instanceof Activity)) {
            // Without this flag, starting an activity from a context that is not an Activity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorLogger.log(e);
            // When no app can open the link, the error is logged and the address is shown as a
            // toast instead.
            show(context, uri.toString());
        }
    }

    public static void openUri(Context context, Uri uri, Bundle headers) {
        openLink(context, uri, headers);
    }

    public static void openUrl(Context context, Uri uri, Bundle headers) {
        openLink(context, uri, headers);
    }
}
