/*
 * Builds a QR bitmap of the current username off the UI thread, then posts a second task to the UI
 * thread that wraps the bitmap in an ImageView and shows it in a dialog titled with the same
 * username.
 */
package com.pelbenix.messenger.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.QrCodeGenerator;

/**
 * Runs on the QR thread: draws the QR code of the user's username (QR pay reads it) and shows it in a dialog.
 */
public final class MainActivity$11 implements Runnable {
    final MainActivity activity;

    public MainActivity$11(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // If generation throws, the catch below logs it and no dialog is shown.
            final Bitmap bitmap = QrCodeGenerator.generate(SmsApp.myContact.username);
            AppUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    // The activity may have finished while the bitmap was being built, so the
                    // dialog is skipped in that case.
                    if (activity.isFinishing()) {
                        return;
                    }
                    ImageView imageView = new ImageView(activity);
                    // This keeps the bitmap's aspect ratio when the dialog sizes the view.
                    imageView.setAdjustViewBounds(true);
                    imageView.setImageBitmap(bitmap);
                    AppUtils.createDialogBuilder(activity)
                            .title("@" + SmsApp.myContact.username)
                            .customView(imageView, false)
                            .positiveText(com.pelbenix.messenger.R.string.ok)
                            .show();
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
