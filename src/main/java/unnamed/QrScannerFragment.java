/*
 * Builds its screen in code: a full-size camera preview, a framing square, a prompt and a gallery
 * button. The camera opens when the surface exists and closes on pause or when the surface is
 * lost. Frames are requested one at a time through the one-shot preview callback and decoded on a
 * background thread. The result is checked on the UI thread, which asks for the next frame after a
 * failure. The first text found, from the camera or a picked image, sets finished, which stops
 * further decoding and camera restarts, and deliver pops the fragment and passes the text on.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Code scanner: reads a QR code (SCAN_MODE "QR_CODE_MODE") or a one-dimensional barcode
 * ("ONE_D_MODE") from the camera preview or from a picked image, and hands the text to its target
 * fragment (or its parent, or MainActivity) in the "result" extra under the REQUEST_CODE argument.
 */
public class QrScannerFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Request code for the gallery picker; onActivityResult ignores results that come back with
     * any other code.
     */
    static final int PICK_IMAGE_REQUEST = 1;

    String scanMode = "QR_CODE_MODE";
    String promptMessage;
    int requestCode;
    int scanWidth;
    int scanHeight;

    SurfaceView previewView;
    Camera camera;
    /**
     * True while a frame is being decoded in the background, so a second frame is not started
     * meanwhile.
     */
    boolean decoding;
    /**
     * Set once a code has been delivered and never cleared, so the camera is not reopened
     * afterwards.
     */
    boolean finished;
    private final MultiFormatReader reader = new MultiFormatReader();

    public static QrScannerFragment newInstance(Bundle args) {
        QrScannerFragment fragment = new QrScannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // A missing SCAN_MODE keeps the QR default; any value other than ONE_D_MODE also scans
            // for QR codes only, as formats shows.
            if (args.getString("SCAN_MODE") != null)
                scanMode = args.getString("SCAN_MODE");
            promptMessage = args.getString("PROMPT_MESSAGE");
            requestCode = args.getInt("REQUEST_CODE", 0);
            scanWidth = args.getInt("SCAN_WIDTH", 0);
            scanHeight = args.getInt("SCAN_HEIGHT", 0);
        }
        // The frame becomes square when either size is missing: 70% of the screen width, at most
        // 600 px. Example: a 1080 px wide screen gives 756, capped to 600, and a 720 px screen
        // gives 504. A screen width of 0 falls back to 240 dp.
        if (scanWidth <= 0 || scanHeight <= 0) {
            scanWidth = scanHeight = (int) Math.min(600, Math.round(AppUtils.screenSize.x * 0.7));
            if (scanWidth <= 0)
                scanWidth = scanHeight = AppUtils.dp(240);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats());
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        // The hints are set once here; the decodeWithState call in decode reuses them on every
        // attempt.
        reader.setHints(hints);
    }

    List<BarcodeFormat> formats() {
        List<BarcodeFormat> formats = new ArrayList<>();
        if ("ONE_D_MODE".equals(scanMode)) {
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.CODABAR);
        } else {
            formats.add(BarcodeFormat.QR_CODE);
        }
        return formats;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        // A clickable root consumes the touches, so they do not reach views below the fragment.
        root.setClickable(true);
        previewView = new SurfaceView(getActivity());
        previewView.getHolder().addCallback(this);
        root.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        View frame = new View(getActivity());
        GradientDrawable border = new GradientDrawable();
        border.setStroke(AppUtils.dp(2), Color.WHITE);
        border.setColor(Color.TRANSPARENT);
        frame.setBackground(border);
        // Only a visual guide: decoding always reads the whole preview frame, not just this
        // square.
        root.addView(frame, new FrameLayout.LayoutParams(scanWidth, scanHeight, Gravity.CENTER));

        TextView prompt = new TextView(getActivity());
        prompt.setTextColor(Color.WHITE);
        prompt.setGravity(Gravity.CENTER);
        prompt.setTypeface(SmsApp.primaryTypeface);
        prompt.setPadding(AppUtils.dp(16), AppUtils.dp(24), AppUtils.dp(16), 0);
        if (!TextUtils.isEmpty(promptMessage))
            prompt.setText(promptMessage);
        root.addView(prompt, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        TextView galleryButton = new TextView(getActivity());
        galleryButton.setText(R.string.choose_from_gallery);
        galleryButton.setTextColor(Color.WHITE);
        galleryButton.setTypeface(SmsApp.boldTypeface);
        galleryButton.setGravity(Gravity.CENTER);
        galleryButton.setPadding(AppUtils.dp(16), AppUtils.dp(16), AppUtils.dp(16), AppUtils.dp(16));
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                try {
                    startActivityForResult(intent, PICK_IMAGE_REQUEST);
                } catch (Exception e) {
                    // Starting the picker throws when no app handles the intent; a toast is shown
                    // instead of letting it crash.
                    AppUtils.showToast(getString(R.string.no_default_app));
                }
            }
        });
        root.addView(galleryButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        stopCamera();
    }

    @Override
    public void onPause() {
        stopCamera();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the surface outlived the pause, surfaceCreated will not run again, so the camera is
        // restarted here.
        if (camera == null && previewView != null && previewView.getHolder().getSurface() != null
                && previewView.getHolder().getSurface().isValid())
            startCamera(previewView.getHolder());
    }

    void startCamera(SurfaceHolder holder) {
        // Guards against opening a second camera and against restarting after a result has been
        // delivered.
        if (camera != null || finished)
            return;
        try {
            // Opens the first back-facing camera, or gives null when the device has none.
            camera = Camera.open();
            if (camera == null)
                return;
            // The preview is shown turned 90 degrees for a portrait screen; frame data still
            // arrives in the sensor's own orientation.
            camera.setDisplayOrientation(90);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            // One-shot: only the next frame is delivered, and onDecoded asks again after each
            // failed attempt, so frames never queue up.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            // Any failure during setup releases whatever was opened and leaves camera null, so a
            // later start can try again.
            ErrorLogger.log(e);
            stopCamera();
        }
    }

    void stopCamera() {
        if (camera == null)
            return;
        try {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Cleared even when release threw, so startCamera will open a camera afresh.
        camera = null;
    }

    @Override
    public void onPreviewFrame(final byte[] data, final Camera frameCamera) {
        // A frame is ignored after a result has been found and while the previous frame is still
        // being decoded.
        if (finished || decoding || data == null)
            return;
        final Camera.Size size;
        try {
            size = frameCamera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return;
        }
        // Set before the background task starts, so a frame arriving in between is dropped.
        decoding = true;
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                String text = decodeFrame(data, size.width, size.height);
                // Cleared before onDecoded posts to the UI thread, where a new frame may be
                // requested.
                decoding = false;
                onDecoded(text);
            }
        });
    }

    /**
     * Decodes a camera frame (NV21); a barcode is tried across and, as the preview is shown
     * turned by 90 degrees, turned as well.
     */
    String decodeFrame(byte[] data, int width, int height) {
        // Only the luminance plane is read; the source covers the full frame with no crop and no
        // mirroring.
        String text = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        // One-dimensional readers scan along rows, so a code whose bars run the other way is found
        // only in the turned copy.
        if (text == null && "ONE_D_MODE".equals(scanMode)) {
            byte[] rotated = new byte[width * height];
            // Turns the luminance plane 90 degrees clockwise: pixel (x, y) moves to row x, column
            // height − 1 − y. Example: with width 4 and height 3, pixel (1, 2) lands at index 1·3
            // + 3 − 2 − 1 = 3, which is row 1, column 0.
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    rotated[x * height + height - y - 1] = data[x + y * width];
            // Width and height swap places for the turned image.
            text = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        }
        return text;
    }

    /**
     * Decodes a picked image.
     */
    String decodeBitmap(Bitmap bitmap) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The int array holds the whole bitmap, and the source turns each ARGB pixel into a
        // luminance value.
        return decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
    }

    String decode(LuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            // Not-found, checksum and format errors all come back as null, meaning no code was
            // read from this image.
            return null;
        } finally {
            // Resets the reader between attempts, whether or not the attempt succeeded.
            reader.reset();
        }
    }

    void onDecoded(final String text) {
        AppUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The fragment may have been removed while decoding ran; in that case the result
                // is dropped.
                if (finished || !isAdded())
                    return;
                if (text == null) {
                    // Asks for one more frame; if the camera was closed meanwhile, scanning
                    // resumes only when the camera is started again.
                    if (camera != null)
                        camera.setOneShotPreviewCallback(QrScannerFragment.this);
                    return;
                }
                // Set before delivering, so any decode still running is ignored when it returns.
                finished = true;
                deliver(text);
            }
        });
    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        // Only a successful gallery pick that carries an image URI is handled.
        if (code != PICK_IMAGE_REQUEST || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;
        try {
            String path = AppUtils.getPathFromUri(data.getData());
            Bitmap bitmap = AppUtils.decodeBitmap(path, data.getData(), 1024, 1024, false, false);
            String text = bitmap != null ? decodeBitmap(bitmap) : null;
            // A bitmap that could not be loaded and an image without a code lead to the same
            // toast.
            if (text == null)
                AppUtils.showToast(getString(R.string.InvalidInputImage));
            else {
                finished = true;
                deliver(text);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            AppUtils.showToast(getString(R.string.InvalidInputImage));
        }
    }

    /**
     * Closes the scanner and hands the text to whoever asked for it.
     */
    void deliver(String text) {
        stopCamera();
        Intent data = new Intent();
        data.putExtra("result", text);
        data.putExtra("SCAN_MODE", scanMode);
        // Target, parent, activity and fragment manager are all read before the pop, so the pop
        // cannot change which receiver gets the result.
        Fragment target = getTargetFragment();
        Fragment parent = getParentFragment();
        Activity activity = getActivity();
        // A target fragment's own request code wins; otherwise the REQUEST_CODE argument is used,
        // which defaults to 0.
        int code = target != null ? getTargetRequestCode() : requestCode;
        FragmentManager manager = getFragmentManager();
        if (manager != null)
            manager.popBackStack();
        // Only one receiver is told, in this order; a host activity other than MainActivity gets
        // nothing.
        if (target != null)
            target.onActivityResult(code, Activity.RESULT_OK, data);
        else if (parent != null)
            parent.onActivityResult(code, Activity.RESULT_OK, data);
        else if (activity instanceof MainActivity)
            ((MainActivity) activity).onActivityResult(code, Activity.RESULT_OK, data);
    }
}
