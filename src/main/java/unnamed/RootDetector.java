/*
 * Checks two signs of rooting in turn: a test-keys build tag, then whether any listed su binary or
 * superuser app file exists. The first match returns true.
 */
package unnamed;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device looks rooted (test-signed build or an su binary on the path); the
 * registration request reports it.
 */
public final class RootDetector {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    private RootDetector() {
    }

    public static boolean isRooted() {
        // The null check lets a build without tags fall through to the file checks.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
