/*
 * Stand-in for Linphone's AndroidCameraConfiguration, which Maven Central does not serve: lists the device's cameras
 * (through android.hardware.Camera's camera info) so the call screen can cycle the video device.
 */
package org.linphone.mediastream.video.capture.hwconf;

import android.hardware.Camera;

/** The cameras of the device. */
public final class AndroidCameraConfiguration {

    /** One camera: its id and whether it faces the user. */
    public static final class AndroidCamera {

        public final int id;
        public final boolean frontFacing;

        AndroidCamera(int id, boolean frontFacing) {
            this.id = id;
            this.frontFacing = frontFacing;
        }
    }

    private AndroidCameraConfiguration() {
    }

    @SuppressWarnings("deprecation")
    public static AndroidCamera[] retrieveCameras() {
        int count;
        try {
            count = Camera.getNumberOfCameras();
        } catch (RuntimeException e) {
            count = 0;
        }
        AndroidCamera[] cameras = new AndroidCamera[count];
        for (int i = 0; i < count; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, info);
            } catch (RuntimeException e) {
                info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            cameras[i] = new AndroidCamera(i, info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        return cameras;
    }
}
