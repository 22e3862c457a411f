/*
 * Holds the permission groups and request codes in one lazily created instance. The check* methods
 * return true when every permission of the group is granted. Otherwise they start the system
 * request and return false, and the answer later reaches the activity's permission result hook
 * under the group's request code. The has* methods only test and never ask. requestAudioPermission
 * asks through the fragment, so its result goes to that fragment.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * The app's permission groups and request codes: each check answers whether the permission is
 * granted and, for the check* forms, asks for it when it is not.
 */
public final class PermissionManager {

    public final int RECORD_AUDIO_CALL_REQUEST_CODE = 110;
    public static final int STORAGE_REQUEST_CODE = 112;
    public static final int CAMERA_REQUEST_CODE = 113;
    public static final int ALL_REQUEST_CODE = 114;

    public final String[] contactsPermissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /**
     * The same array object as contactsPermissions, under a second name.
     */
    public final String[] contactPermissions = contactsPermissions;
    public final String[] fingerprintPermission = {Manifest.permission.USE_FINGERPRINT};
    final String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    final String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};
    final String[] cameraPermissions = {Manifest.permission.CAMERA};
    final String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};

    private static PermissionManager instance;

    private PermissionManager() {
    }

    /**
     * Synchronized so that two threads cannot each create an instance on first use.
     */
    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * A false result means a request is now pending, not that the permission was refused.
     */
    private boolean check(Activity activity, String[] permissions, int requestCode) {
        if (PermissionHelper.hasPermissions(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    public boolean checkStoragePermission(Activity activity) {
        return check(activity, storagePermissions, STORAGE_REQUEST_CODE);
    }

    public boolean checkCameraPermission(Activity activity) {
        return check(activity, cameraPermissions, CAMERA_REQUEST_CODE);
    }

    /**
     * The boolean is dropped, so the caller learns the outcome only from the request result with
     * code 110.
     */
    public void checkAudioPermission(Activity activity) {
        check(activity, audioPermissions, RECORD_AUDIO_CALL_REQUEST_CODE);
    }

    /** The permissions the app needs from the start: contacts, storage and microphone. */
    public boolean checkAllPermissions(Activity activity) {
        // One request for all five permissions, so a single result under ALL_REQUEST_CODE covers
        // them.
        String[] all = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        return check(activity, all, ALL_REQUEST_CODE);
    }

    public boolean hasAudioPermission(Fragment fragment) {
        return PermissionHelper.hasPermissions(fragment.getContext(), audioPermissions);
    }

    public void requestAudioPermission(Fragment fragment, int requestCode) {
        fragment.requestPermissions(audioPermissions, requestCode);
    }

    public boolean hasLocationPermission(Activity activity) {
        return PermissionHelper.hasPermissions(activity, locationPermissions);
    }

    public boolean hasFingerprintPermission(Context context) {
        // Below API level M the answer is false and no check is made.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionHelper.hasPermissions(context, fingerprintPermission);
    }
}
