/*
 * Shows a camera preview in a TextureView that fills this layout. The preview needs both an open
 * camera and a surface, which can arrive in either order. initCamera starts the preview at once if
 * the surface exists; otherwise onSurfaceTextureAvailable starts it. frontFace must be set before
 * initCamera, which picks the camera. initialized turns true once the preview starts, and false
 * when setting the texture fails or the surface is destroyed.
 */
package com.pelbenix.messenger.view.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Live camera preview: opens the back or the front camera and shows its picture.
 */
public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener {

    public boolean initialized;
    public boolean frontFace;
    public CameraSession cameraSession;
    private final TextureView textureView;
    private SurfaceTexture surface;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static boolean hasFrontFaceCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Checks each camera's info until one faces the front; with no such camera the result is
        // false.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }

    public CameraSession getCameraSession() {
        return cameraSession;
    }

    /** Opens the camera that frontFace asks for and starts its preview once the surface is there. */
    public void initCamera() {
        if (cameraSession != null) {
            // An open camera must be released before it can be opened again, as happens when
            // initCamera runs twice for the same side.
            cameraSession.camera.release();
            cameraSession = null;
        }
        int wanted = frontFace ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            // Takes the first camera facing the wanted side; if none does, cameraSession stays
            // null and no preview starts.
            if (info.facing == wanted) {
                try {
                    cameraSession = new CameraSession(Camera.open(i), i);
                } catch (RuntimeException e) {
                    // The camera is in use by another app.
                    return;
                }
                // Stops at the first match, so a later camera with the same facing does not
                // replace it.
                break;
            }
        }
        if (cameraSession != null && surface != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            cameraSession.camera.setPreviewTexture(surface);
            cameraSession.camera.startPreview();
            initialized = true;
        } catch (IOException e) {
            // A preview texture that cannot be set leaves the view not initialized.
            initialized = false;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.surface = surface;
        // A session opened before the surface existed is reused rather than reopened.
        if (cameraSession == null) {
            initCamera();
        } else {
            startPreview();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.surface = null;
        if (cameraSession != null) {
            // The camera is stopped but kept open, so a new surface restarts the preview on the
            // same session.
            cameraSession.camera.stopPreview();
        }
        initialized = false;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
