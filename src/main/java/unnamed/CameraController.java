/*
 * Shared controller that captures stills and video from a CameraSession and shuts sessions down.
 * Picture bytes are written and cameras released on one background thread, in the order those jobs
 * were queued. Preview restarts and completion callbacks go back to the main thread. The recorder
 * and the session it belongs to are held here, so only one recording runs at a time and only its
 * own session can stop it; close stops that recording before it queues the release.
 */
package unnamed;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelbenix.messenger.view.camera.CameraSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Takes pictures and records videos with the camera of a {@link CameraSession}, and closes
 * sessions; files are written and cameras released off the main thread.
 */
public final class CameraController {
    private static final String TAG = "CameraController";
    private static CameraController instance;

    /**
     * One thread runs writes and releases in submission order, so a release queued after a
     * picture's write job runs only after that file is written.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private CameraSession recordingSession;

    private CameraController() {
    }

    public static synchronized CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    /**
     * Takes a JPEG picture into the file and runs onSaved on the main thread once it is written.
     * Returns false when no capture could be started.
     */
    public boolean takePicture(final File file, final CameraSession session, final Runnable onSaved) {
        if (session == null || file == null) {
            return false;
        }
        try {
            // Shutter and raw callbacks are null, so only the JPEG bytes come back.
            session.camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(final byte[] data, final Camera camera) {
                    worker.execute(new Runnable() {
                        @Override
                        public void run() {
                            writeFile(file, data);
                            // The camera stops its preview after a capture, so the preview is
                            // restarted on the main thread before onSaved runs there. writeFile
                            // only logs errors, so onSaved runs whether or not the file was
                            // written.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        camera.startPreview();
                                    } catch (RuntimeException e) {
                                        // The camera may be closed by now.
                                    }
                                    if (onSaved != null) {
                                        onSaved.run();
                                    }
                                }
                            });
                        }
                    });
                }
            });
            // true means only that the capture was requested; the file is ready no earlier than
            // onSaved.
            return true;
        } catch (RuntimeException e) {
            Log.e(TAG, "takePicture", e);
            return false;
        }
    }

    private static void writeFile(File file, byte[] data) {
        File parent = file.getParentFile();
        // A folder that cannot be created shows up as the IOException from the open below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
        } finally {
            // Closing in finally frees the stream even when the write fails.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /** Starts recording a video of the session's camera into the file. */
    public boolean startRecording(File file, CameraSession session) {
        // A null session, or a recording already running, makes this return false.
        if (session == null || recorder != null) {
            return false;
        }
        try {
            // MediaRecorder can use the camera only after the app unlocks it; the camera is locked
            // again when recording stops or fails to start.
            session.camera.unlock();
            MediaRecorder mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(session.camera);
            // MediaRecorder needs its sources set before the profile, and the profile and output
            // file set before prepare, so this order must stay.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setProfile(CamcorderProfile.get(session.cameraId, CamcorderProfile.QUALITY_HIGH));
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            // The fields are set only after start succeeds, so a failed start leaves no recording
            // marked as running.
            recorder = mediaRecorder;
            recordingSession = session;
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "startRecording", e);
            try {
                // Gives the camera back to the app after a failed start, so preview and pictures
                // keep working.
                session.camera.lock();
            } catch (RuntimeException ignore) {
            }
            return false;
        }
    }

    /** Stops the recording of the session, if one runs. */
    public void stopRecording(CameraSession session) {
        // Only the session that started the recording can stop it; any other call does nothing.
        if (recorder == null || session != recordingSession) {
            return;
        }
        MediaRecorder mediaRecorder = recorder;
        // The fields are cleared before stop, so a stop that throws cannot leave a recording
        // marked as running.
        recorder = null;
        recordingSession = null;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // Stopping right after the start leaves no valid file.
        }
        // The recorder is released in every case, including after a failed stop.
        mediaRecorder.release();
        try {
            // Relocking returns the camera from the recorder to the app before the preview
            // restarts.
            session.camera.lock();
            session.camera.startPreview();
        } catch (RuntimeException ignore) {
        }
    }

    /** Stops the preview and releases the camera of the session; beforeDestroy runs first. */
    public void close(final CameraSession session, final Runnable beforeDestroy) {
        if (session == null) {
            return;
        }
        // Runs on the caller's thread before the release is queued, so the recorder lets go of the
        // camera first.
        stopRecording(session);
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // beforeDestroy runs on the worker thread, not the caller's, just before the
                // camera goes away.
                if (beforeDestroy != null) {
                    beforeDestroy.run();
                }
                try {
                    session.camera.stopPreview();
                    session.camera.setPreviewCallbackWithBuffer(null);
                } catch (RuntimeException ignore) {
                }
                // Stopping and releasing each have their own catch, so a failure while stopping
                // the preview still lets release run.
                try {
                    session.camera.release();
                } catch (RuntimeException ignore) {
                }
            }
        });
    }
}
