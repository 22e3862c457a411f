/*
 * Works out once whether the device can send video in calls and keeps the answer. It needs at
 * least one camera and a video/avc encoder. isSupported reports false until init has run. Both
 * methods lock on the class, so the probe runs at most once.
 */
package unnamed;

import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Whether the device can send video in calls: it needs a camera and an H.264 encoder.
 */
public final class VideoSupport {
    private static boolean initialized;
    private static boolean supported;

    private VideoSupport() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        // This is set before probing, so a probe that throws is not tried again.
        initialized = true;
        try {
            supported = Camera.getNumberOfCameras() > 0 && hasEncoder("video/avc");
        } catch (RuntimeException e) {
            supported = false;
        }
    }

    public static synchronized boolean isSupported() {
        return supported;
    }

    private static boolean hasEncoder(String mimeType) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // MIME types are compared without regard to case.
                if (type.equalsIgnoreCase(mimeType)) {
                    return true;
                }
            }
        }
        return false;
    }
}
