/*
 * Wraps an opened Camera with its id and the flash modes it supports among off, on and auto. The
 * constructor builds that list once. getNextFlashMode walks the list in a cycle, and
 * setCurrentFlashMode writes a mode to the camera only when the list holds it.
 */
package com.pelbenix.messenger.view.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * An open camera of a CameraView and its flash mode.
 */
public class CameraSession {

    public final Camera camera;
    public final int cameraId;
    public String currentFlashMode = Camera.Parameters.FLASH_MODE_OFF;
    private final List<String> flashModes = new ArrayList<>();

    public CameraSession(Camera camera, int cameraId) {
        this.camera = camera;
        this.cameraId = cameraId;
        List<String> supported = camera.getParameters().getSupportedFlashModes();
        if (supported != null) {
            // Keeps this fixed order whatever order the camera reports, so cycling always runs
            // off, on, auto.
            for (String mode : new String[]{Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO}) {
                if (supported.contains(mode)) {
                    flashModes.add(mode);
                }
            }
        }
    }

    /** The flash mode after the current one, in the order off, on, auto; the same one when the camera has no flash. */
    public String getNextFlashMode() {
        int index = flashModes.indexOf(currentFlashMode);
        if (index < 0 || flashModes.isEmpty()) {
            return currentFlashMode;
        }
        // Wraps around: with off, on and auto supported, auto goes to off; with only off and auto,
        // off goes to auto.
        return flashModes.get((index + 1) % flashModes.size());
    }

    public void setCurrentFlashMode(String mode) {
        // The mode is recorded even when unsupported, and getNextFlashMode then returns that same
        // mode.
        currentFlashMode = mode;
        if (flashModes.contains(mode)) {
            // Parameters are read, changed and written back because a change reaches the camera
            // only through setParameters.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }
}
