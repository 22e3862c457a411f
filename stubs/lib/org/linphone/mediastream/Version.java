/*
 * Stand-in for Linphone's org.linphone.mediastream.Version, which Maven Central does not serve: the SDK level tests
 * and device facts (CPU ABIs, video capability) the app asks of it, answered from android.os.Build and the camera
 * count.
 */
package org.linphone.mediastream;

import android.os.Build;

import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

import java.util.Arrays;
import java.util.List;

/** Platform version and device capabilities. */
public final class Version {

    private Version() {
    }

    public static boolean sdkAboveOrEqual(int value) {
        return Build.VERSION.SDK_INT >= value;
    }

    public static boolean sdkStrictlyBelow(int value) {
        return Build.VERSION.SDK_INT < value;
    }

    public static List<String> getCpuAbis() {
        return Arrays.asList(Build.SUPPORTED_ABIS);
    }

    public static boolean isVideoCapable() {
        return AndroidCameraConfiguration.retrieveCameras().length > 0;
    }
}
