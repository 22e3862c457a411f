/*
 * Lets the user crop an image passed in by URI, then saves the crop as a private JPEG and returns
 * its file name to the caller. onCreate reads the "uri_" extra, finds a file path for it, loads a
 * bitmap scaled to the screen and shows it in the crop view. onCropImageButton asks the view for
 * the crop, and the listener registered in onCreate receives the result. Any failure while setting
 * up shows an invalid-image toast and closes the activity.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.R;
import com.rey.material.widget.ProgressView;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.FileOutputStream;

import unnamed.AppUtils;
import unnamed.CropImageListener;
import unnamed.CropResult;

public class CropImageActivity extends BaseActivity {
    ProgressView progressView;
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are declared before the try block so the catch handler can put them in its error
        // report.
        Uri uri = null;
        String path = "";
        try {
            // Without a "uri_" extra, the else branch shows a toast and finishes without setting a
            // result.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("uri_")) {
                String uriStr = getIntent().getExtras().getString("uri_");
                if (uriStr != null) {
                    uri = Uri.parse(uriStr);
                }
                progressView = (ProgressView) findViewById(R.id.progress_view);
                cropView = (CropImageView) findViewById(R.id.cropImageView);

                // The crop is locked to a square unless a "free_ratio" extra is present; its value
                // is never read.
                if (!getIntent().hasExtra("free_ratio")) {
                    cropView.setAspectRatio(1, 1);
                }
                // This runs on completion of getCroppedImageAsync, which onCropImageButton starts.
                cropView.setOnCropImageCompleteListener(new CropImageListener() {
                    @Override
                    public void onCropImageComplete(CropResult result) {
                        Bitmap bm = result.b;

                        if (bm != null) {
                            FileOutputStream outputStream = null;
                            try {
                                // The file is opened in MODE_PRIVATE, so each crop replaces the
                                // previous avatar.jpg.
                                outputStream = openFileOutput("avatar.jpg", Context.MODE_PRIVATE);

                                bm.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                                outputStream.close();
                                // The bitmap is recycled only after the stream is closed, because
                                // it is not used again.
                                bm.recycle();

                                Intent intent = new Intent();
                                // The extra named "bitmap" holds the file name, not image data;
                                // the caller reads the file with that name.
                                intent.putExtra("bitmap", "avatar.jpg");
                                setResult(RESULT_OK, intent);

                                finish();
                            } catch (Exception e2) {
                                AppUtils.logError(CropImageActivity.class, "onCropImageComplete");
                                Exception e = new Exception(e2.getMessage() + " onCropImageComplete");
                                AppUtils.reportException(e);
                            }
                        } else {
                            AppUtils.showToast(getString(R.string.uproading_emage_error));
                        }
                    }
                });
                // If the first lookup returns an empty path, a second resolver is tried.
                path = AppUtils.getPathFromUri(uri);
                if (TextUtils.isEmpty(path)) {
                    path = AppUtils.resolvePathFromUri(uri);
                }
                // If both lookups return empty, no image is loaded and the activity stays open.
                if (!TextUtils.isEmpty(path)) {
                    // Tablets use a 520dp bound; other devices use the larger screen side, e.g.
                    // 1920 on a 1080x1920 display.
                    float size = AppUtils.isTablet() ? AppUtils.dpToPx(520) : Math.max(AppUtils.displaySize.x, AppUtils.displaySize.y);
                    Bitmap bitmap = AppUtils.loadBitmap(path, null, size, size, true, false);
                    if (bitmap == null) {
                        AppUtils.showToast(getString(R.string.InvalidInputImage));
                        finish();
                        return;
                    }
                    cropView.setImageBitmap(bitmap);
                }

            } else {
                AppUtils.showToast(getString(R.string.InvalidInputImage));
                finish();
            }
        } catch (Exception e2) {
            AppUtils.logError(CropImageActivity.class, "onCreate");
            Exception e = new Exception(e2.getMessage() + " , CropImageActivity " + uri + " , path =" + path);
            AppUtils.reportException(e);
            AppUtils.showToast(getString(R.string.InvalidInputImage));
            finish();
        }
    }

    @Override
    protected final View getToolbarView() {
        return null;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_crop_image;
    }

    /**
     * Only starts the crop; the result is handled later by the listener registered in onCreate.
     */
    public void onCropImageButton(View view) {
        try {
            cropView.getCroppedImageAsync();
        } catch (Exception e) {
            AppUtils.logError(CropImageActivity.class, "onCropImageButton");
        }
    }
}
