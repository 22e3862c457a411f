/*
 * Saves the image editor's work when the dialog button is pressed. The sticker view is drawn into
 * a bitmap, the bitmap is written as a JPEG into the app's sent-images folder, and the file is
 * then registered with the system gallery. The file's name number comes from the parent
 * PhotoPreviewFragment when the source is "attach", and from the fragment arguments otherwise.
 * After saving, attach mode points the image entry at the new file and goes back. Other modes
 * update BasePhotoCaptionActivity's photo item, remove the editor fragment and notify that
 * activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.NonNull;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.BasePhotoCaptionActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.stickerview.StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class SaveDialogCallback implements MaterialDialog.SingleButtonCallback {
    final ImageEditorFragment fragment;

    SaveDialogCallback(ImageEditorFragment imageEditorFragment) {
        fragment = imageEditorFragment;
    }

    @Override
    public final void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which){

        // Returns early if the fragment is detached, because the non-attach branch needs the
        // activity to get its fragment manager.
        if (fragment.getActivity() == null){
            return;
        }

        try {
            // -1 is opaque white as an ARGB color int. It gives the drawing a solid base, since
            // JPEG stores no transparency.
            if (fragment.stickerView.getBackground() == null) {
                fragment.stickerView.setBackgroundColor(-1);
            }
            PhotoPreviewFragment.discardPending = true;

            int imageIndex = fragment.getArguments().getInt("ImageIndex");
            int fileNameCounter;
            // Example: in attach mode with the parent's currentIndex at 2, the counter becomes 3
            // and the file is "editing3.jpg". The increment stays on the parent, so each later
            // save gets a new name.
            if (fragment.source.equalsIgnoreCase("attach")) {
                ((PhotoPreviewFragment)fragment.getParentFragment()).currentIndex++;
                fileNameCounter = ((PhotoPreviewFragment)fragment.getParentFragment()).currentIndex;
            } else {
                fileNameCounter = fragment.getArguments().getInt("fileNameCounter");
            }
            String fileName = "editing" + fileNameCounter + ".jpg";
            StringBuilder append = new StringBuilder().append(SmsApp.mediaDirectory);
            // The path is mediaDirectory/Image/Sent. No folder is created here, so if it is
            // missing, FileOutputStream throws FileNotFoundException and the save ends in the
            // catch below.
            String mediaFolder = append.append(File.separator).append("Image").append(File.separator).append("Sent").toString();

            File file = new File(mediaFolder, fileName);

            StickerView stickerView = fragment.stickerView;
            Bitmap bitmap = null;
            FileOutputStream fos = null;
            try {
                // Cleared before drawing, so the bitmap is captured with no sticker marked as
                // current.
                stickerView.currentSticker = null;
                // The bitmap is sized to the view's current width and height. ARGB_8888 uses 4
                // bytes per pixel, so a 1080x1920 view takes about 8.3 MB.
                bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
                stickerView.draw(new Canvas(bitmap));
                fos = new FileOutputStream(file);
                // JPEG quality 80 on the 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                // make the saved image visible in the system gallery
                Context context = stickerView.getContext();
                if (!file.exists()) {
                    AppLog.log("BitmapUtil", "notifySystemGallery: the file do not exist.");
                } else {
                    try {
                        MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                file.getAbsolutePath(), file.getName(), null);
                    } catch (FileNotFoundException e) {
                        ErrorLogger.log(e);
                    }
                    // Asks the media scanner to index the file, in addition to inserting it into
                    // MediaStore above.
                    context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            Uri.fromFile(file)));
                }
            } catch (FileNotFoundException e) {
                // Failing to open or insert the file ends the save here, skipping the cache update
                // and navigation; the finally block still runs.
                ErrorLogger.log(e);
                return;
            } finally {
                // The bitmap is recycled on both the success and the failure path, and it is not
                // used after this block.
                if (bitmap != null) {
                    bitmap.recycle();
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            // Records the saved file under the image's index in the shared file cache.
            SmsApp.fileCache.put(imageIndex, file);
            if (fragment.source.equalsIgnoreCase("attach")) {
                // The original URI is copied to thumbUri before imageUri is overwritten with the
                // edited file; swapping these two lines would lose it.
                fragment.images.get(imageIndex).thumbUri = fragment.images.get(imageIndex).imageUri;
                fragment.images.get(imageIndex).imageUri = Uri.fromFile(file);
                fragment.stickerCount = 0;
                fragment.back();
            } else {
                BasePhotoCaptionActivity.photoItems.get(imageIndex).key = file.getAbsolutePath();
                // Removes whatever fragment occupies editPhotoHolder, then tells the activity that
                // the editor has closed.
                fragment.getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .remove(fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.editPhotoHolder))
                        .commit();
                ((BasePhotoCaptionActivity) fragment.getActivity()).onEditorClosed();
            }
        } catch (Exception e) {
            // Catch-all for the whole save: only the class and the word "save" are passed on, not
            // the exception itself.
            AppUtils.logError(ImageEditorFragment.class, "save");
        }
    }
}
