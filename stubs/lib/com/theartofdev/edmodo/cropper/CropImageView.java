/*
 * Stand-in for Android-Image-Cropper's CropImageView, which Maven Central does not serve: a view inflated from the
 * crop layouts that shows a bitmap under a crop window (see CropOverlayView, reached as the obfuscated field a) with
 * an optional fixed aspect ratio and a rectangle or oval shape, and that crops the bitmap on a background thread,
 * handing the result to the project's listener types (unnamed.CropImageListener, or a lambda) as an
 * unnamed.CropResult whose b and bitmap fields hold the cropped bitmap (null when cropping failed).
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.CropImageListener;
import unnamed.CropResult;
import unnamed.CropShape;
import unnamed.cum;

/** Shows an image with a crop window and crops it. */
public class CropImageView extends FrameLayout {

    /** Receives the result of {@link #getCroppedImageAsync()}. */
    public interface OnCropImageCompleteListener {

        /**
         * Takes only the result, while the library's listener is also passed the CropImageView.
         */
        void onCropImageComplete(CropResult result);
    }

    public final CropOverlayView a;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap bitmap;
    private CropImageListener cropImageListener;
    private OnCropImageCompleteListener completeListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        a = new CropOverlayView(context);
        addView(a, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateImageBounds();
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        a.setAspectRatioX(aspectRatioX);
        a.setAspectRatioY(aspectRatioY);
        a.setFixedAspectRatio(true);
    }

    public void setFixedAspectRatio(boolean fixed) {
        a.setFixedAspectRatio(fixed);
    }

    public void setCropShape(CropShape shape) {
        a.setOval(shape == CropShape.OVAL);
    }

    public void setCropShape(cum shape) {
        a.setOval(shape == cum.OVAL);
    }

    public void setOnCropImageCompleteListener(CropImageListener listener) {
        cropImageListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        completeListener = listener;
    }

    /** Crops the shown bitmap to the window on a background thread and reports it to the listener. */
    public void getCroppedImageAsync() {
        final Bitmap source = bitmap;
        final RectF window = new RectF(a.getCropWindow());
        final RectF shown = imageRect();
        final boolean oval = a.isOval();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap cropped = null;
                try {
                    cropped = crop(source, window, shown, oval);
                } catch (RuntimeException | OutOfMemoryError e) {
                    cropped = null;
                }
                final Bitmap result = cropped;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result);
                    }
                });
            }
        }, "CropImageView").start();
    }

    private void deliver(Bitmap cropped) {
        CropResult result = new CropResult(cropped);
        if (cropImageListener != null) {
            cropImageListener.onCropImageComplete(result);
        }
        if (completeListener != null) {
            completeListener.onCropImageComplete(result);
        }
    }

    private static Bitmap crop(Bitmap source, RectF window, RectF shown, boolean oval) {
        if (source == null || source.isRecycled() || window.isEmpty() || shown.isEmpty()) {
            return null;
        }
        float scale = source.getWidth() / shown.width();
        Rect area = new Rect(
                Math.round((window.left - shown.left) * scale),
                Math.round((window.top - shown.top) * scale),
                Math.round((window.right - shown.left) * scale),
                Math.round((window.bottom - shown.top) * scale));
        if (!area.intersect(0, 0, source.getWidth(), source.getHeight()) || area.isEmpty()) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(source, area.left, area.top, area.width(), area.height());
        if (cropped == source) {
            // The callers recycle the result, which must not take the shown bitmap with it.
            cropped = source.copy(source.getConfig(), false);
        }
        // Oval crops come back masked to the oval with transparent corners; the library returns
        // the rectangle and leaves the masking to CropImage.toOvalBitmap.
        if (!oval) {
            return cropped;
        }
        Bitmap round = Bitmap.createBitmap(area.width(), area.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, area.width(), area.height()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        cropped.recycle();
        return round;
    }

    /** Where the bitmap is drawn: fitted inside the padded view and centred. */
    private RectF imageRect() {
        RectF rect = new RectF();
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return rect;
        }
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min(availableWidth / bitmap.getWidth(), availableHeight / bitmap.getHeight());
        float width = bitmap.getWidth() * scale;
        float height = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (availableWidth - width) / 2;
        float top = getPaddingTop() + (availableHeight - height) / 2;
        rect.set(left, top, left + width, top + height);
        return rect;
    }

    private void updateImageBounds() {
        a.setImageBounds(imageRect());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageBounds();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, imageRect(), null);
        }
    }
}
