/*
 * Wraps the platform permission calls for fragments and activities. requestPermissions either asks
 * straight away or first shows the rationale dialog, whose cancel button reports an all-denied
 * result without asking the system. handlePermissionResult sorts a result into granted and denied
 * lists and calls the matching PermissionCallbacks forms. handleResult, onRequestPermissionsResult
 * and onResult all lead to it, so a screen's own result hook must forward to one of them for its
 * callbacks to run.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests: checks, a rationale dialog before asking again, and the split of
 * a request's result into granted and denied permissions for the screen's PermissionCallbacks.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static boolean hasPermission(Context context, String permission) {
        // True only for PERMISSION_GRANTED; any other answer counts as not granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context counts as lacking permission, and an empty list counts as all granted.
        if (context == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Fragment fragment, String rationale, int requestCode, String permission) {
        requestPermissions(fragment, rationale, requestCode, permission);
    }

    /** Asks for the permissions; when the system advises it, the rationale is shown first. */
    public static void requestPermissions(final Fragment fragment, String rationale, final int requestCode,
                                          final String... permissions) {
        // Set if any one of the permissions would have its rationale shown, so one dialog covers
        // the whole group.
        boolean explain = false;
        for (String permission : permissions) {
            explain |= fragment.shouldShowRequestPermissionRationale(permission);
        }
        // Without an attached activity the dialog is skipped and the request is made directly,
        // even when a rationale is due.
        if (explain && fragment.getActivity() != null) {
            new AlertDialog.Builder(fragment.getActivity())
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> fragment.requestPermissions(permissions, requestCode))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> deliver(fragment, requestCode, permissions))
                    .show();
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    public static void requestPermissions(final Activity activity, String rationale, final int requestCode,
                                          final String... permissions) {
        boolean explain = false;
        for (String permission : permissions) {
            explain |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        }
        // Same flow as the fragment form, but the dialog is shown whenever any rationale is due.
        if (explain) {
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> ActivityCompat.requestPermissions(activity, permissions, requestCode))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> deliver(activity, requestCode, permissions))
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /** A declined rationale counts as a denial of all the permissions. */
    private static void deliver(Object target, int requestCode, String[] permissions) {
        // Only a target that implements PermissionCallbacks learns of the cancel; for any other
        // target the dialog closes with no result.
        if (target instanceof PermissionCallbacks) {
            int[] results = new int[permissions.length];
            // Every entry is set to denied, so a cancel reaches the same callbacks as a denial by
            // the system.
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            handlePermissionResult(requestCode, permissions, results, (PermissionCallbacks) target);
        }
    }

    /**
     * Hands a request's result to the callbacks: every granted/denied form is called, so each
     * screen gets the one it overrides.
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults,
                                              PermissionCallbacks callbacks) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // A permission with no matching entry in grantResults counts as denied. For example,
        // permissions A and B with results {GRANTED} give granted [A] and denied [B].
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // The list form for granted permissions runs even when some were denied, so a partial
        // grant still reaches it.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            // All three denial forms run for any denial, so a screen that overrides more than one
            // is told more than once.
            callbacks.onPermissionsDenied(requestCode, denied);
            callbacks.onPermissionDenied(requestCode, denied);
            callbacks.onPermissionsDenied(requestCode);
        }
        // The code-only granted forms run only when every permission was granted. With empty
        // arrays, no callback runs at all.
        if (denied.isEmpty() && !granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode);
            callbacks.onPermissionGranted(requestCode);
        }
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallbacks callbacks) {
        handlePermissionResult(requestCode, permissions, grantResults, callbacks);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallbacks callbacks) {
        handlePermissionResult(requestCode, permissions, grantResults, callbacks);
    }

    public static void onResult(int requestCode, String[] permissions, int[] grantResults, PermissionCallbacks callbacks) {
        handlePermissionResult(requestCode, permissions, grantResults, callbacks);
    }

    /**
     * True when one of the denied permissions was denied for good (the system no longer shows its
     * request), so only the app settings can grant it.
     */
    public static boolean shouldShowRationale(Fragment fragment, List<String> deniedPermissions) {
        // Returns at the first permission whose rationale flag is false; an empty list gives
        // false.
        for (String permission : deniedPermissions) {
            if (!fragment.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }
}
