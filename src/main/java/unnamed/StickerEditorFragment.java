/*
 * Lets the user place stickers on an image, tune the selected sticker's opacity, tint strength and
 * color, and save the result as a JPEG. onViewCreated reads the "from", "ImagePath" and
 * "ImageIndex" arguments, loads the base image (preferring an edited file stored in
 * SmsApp.fileCache under that index), and wires the seek bars, color preview and buttons. Sticker
 * buttons open an AssetImageFragment in the child container, and a result with request code 8585
 * adds the sticker. Colors arrive as NamedCount events between onAttach and onDetach. Saving
 * writes editingN.jpg, caches it by index and hands it to the parent fragment's items or to
 * BasePhotoCaptionActivity.photoItems.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.BasePhotoCaptionActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.stickerview.StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Apart from views, the fragment keeps almost no editing state of its own. Each Sticker's
 * borderWidth, borderAlpha and borderColor fields hold the tool values, and the seek bars and
 * color preview are refilled from them whenever the StickerView reports a change.
 */
public class StickerEditorFragment extends BaseFragment{
    /**
     * Replaced by the "from" argument in onViewCreated and compared case-insensitively. "attach"
     * sends loading and saving through the parent PhotoPreviewFragment and images. Any other value
     * saves into the activity's photoItems. "basephotocaption" also toggles the activity's
     * isStickerPickerOpen flag.
     */
    public String source = "";
    StickerView stickerView;
    /**
     * Set only by the list constructor. On the attach path, the item at ImageIndex may supply a
     * ready bitmap, and it receives the saved file's URI.
     */
    List<AttachmentItem> images;
    int stickerCount = 0;

    /**
     * Both bars are used as 0–100 scales by the formulas in their listeners. Their raw progress is
     * written onto the current sticker so it can be restored on reselection.
     */
    SeekBar opacitySeekBar, tintSeekBar;
    ImageView colorPreview;
    /**
     * Shown only while the StickerView reports a selected sticker, so the tools never act with
     * nothing selected.
     */
    LinearLayout toolsLayout;

    public StickerEditorFragment() {
    }

    public StickerEditorFragment(List<AttachmentItem> items) {
        this.images = items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_image_editor, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments bundle must be set before this runs, because ImageIndex, ImagePath and
        // fileNameCounter are read from it both here and later on save.
        source = getArguments().getString("from");

        colorPreview = view.findViewById(R.id.colorPreview);
        toolsLayout = view.findViewById(R.id.toolsLayout);
        // Hidden at start because no sticker exists yet, and so none is selected.
        toolsLayout.setVisibility(View.INVISIBLE);
        // The color dialog opens only when a sticker is selected. The chosen color comes back
        // through the event handled in onEventMainThread.
        colorPreview.setOnClickListener(v -> {
            // stickerView is assigned further down in this method, so any click arrives after it
            // is set. The check only covers the case where it is still null.
            if (stickerView != null) {
                if (stickerView.currentSticker != null) {
                    // The dialog starts on the sticker's current borderColor and disallows typed
                    // color values. Both fonts come from SmsApp.currentFontName.
                    new ColorChooserDialog.Builder(getActivity(), R.string.customTheme)
                            .preselect(stickerView.currentSticker.borderColor)
                            .doneButton(R.string.select)
                            .cancelButton(R.string.cancel)
                            .backButton(R.string.back)
                            .typeface(SmsApp.currentFontName, SmsApp.currentFontName)
                            .allowUserColorInput(false)
                            .dynamicButtonColor(false)
                            .show(getActivity());
                } else {
                    AppUtils.showToast(R.string.selectSticker);
                }
            }
        });

        stickerView = view.findViewById(R.id.sticker_view);
        stickerView.setDrawingCacheEnabled(true);
        // This lambda uses tintSeekBar and opacitySeekBar, which are only assigned a few lines
        // later. That works because the StickerView calls it after onViewCreated has finished.
        stickerView.setCustomEventListener(() -> {
            if (stickerView.currentSticker != null) {
                // This keeps the tool controls in step with the selected sticker, because each
                // sticker stores its own width, alpha and color values.
                tintSeekBar.setProgress(stickerView.currentSticker.borderWidth);
                // setProgress can call the onProgressChanged listeners below. They do not check
                // fromUser, so they rewrite the stored values and reapply the alpha and tint
                // filter for this sticker.
                opacitySeekBar.setProgress(stickerView.currentSticker.borderAlpha);
                colorPreview.setBackgroundColor(stickerView.currentSticker.borderColor);
            }
        });
        stickerView.setSelectEventListener(() -> {
            // INVISIBLE rather than GONE keeps the tools' space in the layout, so the image area
            // does not shift when selection changes.
            toolsLayout.setVisibility(View.VISIBLE);
        });
        stickerView.setDeselectEventListener(() -> {
            toolsLayout.setVisibility(View.INVISIBLE);
        });

        opacitySeekBar = view.findViewById(R.id.opacity_seekbar);
        tintSeekBar = view.findViewById(R.id.tint_seekbar);

        // The MULTIPLY filter with white draws the progress track in white on all API levels.
        // setTint below is only used on 21 and up.
        tintSeekBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
        // Same white MULTIPLY filter for the opacity bar, so both bars look alike.
        opacitySeekBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));

        // Drawable.setTint exists only from API 21. Older devices rely on the color filters set
        // above and keep their default thumb color.
        if (Build.VERSION.SDK_INT >= 21) {
            opacitySeekBar.getProgressDrawable().setTint(Color.WHITE);
            opacitySeekBar.getThumb().setTint(Color.WHITE);
            tintSeekBar.getProgressDrawable().setTint(Color.WHITE);
            tintSeekBar.getThumb().setTint(Color.WHITE);
        }

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the bar with no sticker selected changes nothing, and the value is not
                // stored anywhere.
                if (stickerView == null) return;
                if (stickerView.currentSticker == null) return;
                // Maps the seek bar progress to a drawable alpha of 0–255, e.g. progress 50 gives
                // 50 * 255 / 100 = 127 after integer division.
                int alpha = progress * 255 / 100;
                stickerView.currentSticker.drawable.setAlpha(alpha);
                // The view must be redrawn for the new drawable alpha to appear on screen.
                stickerView.invalidate();
                // This stores the raw progress, not the computed alpha, so the custom event
                // listener can restore the seek bar position directly from borderAlpha.
                stickerView.currentSticker.borderAlpha = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tintSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same guards as the opacity bar: the tint bar has no effect unless a sticker is
                // current.
                if (stickerView == null) return;
                if (stickerView.currentSticker == null) return;
                // borderWidth holds the tint bar progress, which the custom event listener reads
                // back into tintSeekBar when a sticker becomes current.
                stickerView.currentSticker.borderWidth = progress;
                // The overlay keeps the RGB of the sticker's borderColor and takes its alpha from
                // the progress, e.g. progress 40 gives (int) (40 * 2.5) = 100.
                int overlay = Color.argb((int) (progress * 2.5),
                        Color.red(stickerView.currentSticker.borderColor),
                        Color.green(stickerView.currentSticker.borderColor),
                        Color.blue(stickerView.currentSticker.borderColor));
                // SRC_ATOP paints the overlay only where the sticker already has pixels, so
                // transparent areas around it stay clear.
                stickerView.currentSticker.drawable.setColorFilter(
                        new PorterDuffColorFilter(overlay, PorterDuff.Mode.SRC_ATOP));
                // Redraws so the new color filter shows at once.
                stickerView.invalidate();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The save handler renders the whole StickerView, including the base image and all
        // stickers, into a JPEG, then routes the file according to source.
        view.findViewById(R.id.action_save_btn).setOnClickListener(v -> {
            // A click after the fragment has left its activity does nothing.
            if (getActivity() == null) return;
            try {
                // JPEG stores no alpha channel, so a white background is set first to give
                // transparent areas a defined color in the saved file.
                if (stickerView.getBackground() == null) {
                    stickerView.setBackgroundColor(Color.WHITE);
                }
                // This flag is set before the save starts. It stays set even if the save later
                // fails inside this try block.
                PhotoPreviewFragment.discardPending = true;

                // ImageIndex picks both the fileCache key and the list entry that receives the
                // saved file.
                int index = getArguments().getInt("ImageIndex");
                int counter;
                // When the source is attach, the parent's currentIndex is advanced so each save
                // gets a new file name. For example, a currentIndex of 3 becomes 4, giving
                // editing4.jpg.
                if (source.equalsIgnoreCase("attach")) {
                    ((PhotoPreviewFragment) getParentFragment()).currentIndex++;
                    // The incremented value is read back from the parent, so the name always
                    // matches the parent's new currentIndex.
                    counter = ((PhotoPreviewFragment) getParentFragment()).currentIndex;
                } else {
                    counter = getArguments().getInt("fileNameCounter");
                }
                // A repeated counter reuses the same name, and FileOutputStream then overwrites
                // the earlier file.
                String uriString = "editing" + counter + ".jpg";
                // The folder is not created here. If it is missing, opening the stream throws
                // FileNotFoundException, which is handled below by logging and returning.
                String mediaFolder = SmsApp.mediaDirectory +
                        File.separator + "Image" + File.separator + "Sent";

                File file = new File(mediaFolder, uriString);
                Bitmap bitmap = null;
                FileOutputStream fos = null;
                try {
                    // No sticker is current while the view is drawn into the bitmap below.
                    stickerView.currentSticker = null;
                    // The output has the view's on-screen pixel size, not the source image's size.
                    bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
                    // draw paints the background set above, the image and every sticker into the
                    // bitmap's canvas.
                    stickerView.draw(new Canvas(bitmap));
                    fos = new FileOutputStream(file);
                    // The second argument is JPEG quality on a 0–100 scale.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    // make the saved image visible in the system gallery
                    Context context = stickerView.getContext();
                    // The gallery insert and the media scan happen only if the file exists after
                    // compression.
                    if (!file.exists()) {
                        AppLog.log("BitmapUtil", "notifySystemGallery: the file do not exist.");
                    } else {
                        try {
                            // This adds the file to the media store under its file name as the
                            // title, with no description.
                            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    file.getAbsolutePath(), file.getName(), null);
                        } catch (FileNotFoundException e) {
                            ErrorLogger.log(e);
                        }
                        // The scanner broadcast asks the system to index the file at this URI as
                        // well.
                        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                Uri.fromFile(file)));
                    }
                } catch (FileNotFoundException e) {
                    ErrorLogger.log(e);
                    // Returning here skips the fileCache update and all navigation, so the editor
                    // stays open. The finally block below still runs first.
                    return;
                } finally {
                    // The bitmap is recycled and the stream closed on every path, including when
                    // the file cannot be opened.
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

                // The cache is keyed by image index. When the editor reopens for the same index,
                // onViewCreated loads this file instead of the original path.
                SmsApp.fileCache.put(index, file);
                // For attach, the edited file replaces the item's image in the list shared with
                // the parent fragment.
                if (source.equalsIgnoreCase("attach")) {
                    // The previous image URI is kept as the thumbnail before imageUri is pointed
                    // at the edited file.
                    images.get(index).thumbUri = images.get(index).imageUri;
                    // Later readers of this item now get the edited JPEG, while thumbUri keeps the
                    // previous URI.
                    images.get(index).imageUri = Uri.fromFile(file);
                    // The added-sticker count starts again from zero after a successful save.
                    stickerCount = 0;
                    // If a sticker picker is still on the child back stack, back() closes only the
                    // picker, and the editor stays open.
                    back();
                } else {
                    // For other sources the result goes to the activity's shared photo list, and
                    // the editor fragment is removed from editPhotoHolder.
                    BasePhotoCaptionActivity.photoItems.get(index).key = file.getAbsolutePath();
                    // commit() schedules the removal instead of running it at once, so
                    // onEditorClosed is called before the fragment has actually left
                    // editPhotoHolder.
                    getActivity().getSupportFragmentManager().beginTransaction().
                            remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.editPhotoHolder)).commit();
                    ((BasePhotoCaptionActivity) getActivity()).onEditorClosed();
                }

            } catch (Exception e) {
                // Any other exception ends the save here, such as a failed cast of the parent or
                // activity or an index outside the list. Only the class and the word "save" are
                // logged.
                AppUtils.logError(StickerEditorFragment.class, "save");
            }
        });

        // ImagePath is used only when no edited file for this index is in the cache and, for
        // attach, no ready bitmap exists.
        String path = getArguments().getString("ImagePath");
        int index = getArguments().getInt("ImageIndex");
        Bitmap bmp;

        // Load order for attach is: an earlier edited file from the cache, then a bitmap already
        // held by the item, then decoding the path.
        if (source.equalsIgnoreCase("attach")) {
            // The cache is keyed only by index, so an edited file saved for index 2 is reused
            // whenever the editor opens index 2 again.
            if (SmsApp.fileCache.containsKey(index)) {
                File file2 = SmsApp.fileCache.get(index);
                bmp = AppUtils.decodeBitmap(file2.getAbsolutePath(), null,
                        PhotoPreviewFragment.maxImageSize, PhotoPreviewFragment.maxImageSize, true, false);
                // If decoding fails, the problem is only logged and the sticker view is left
                // without an image.
                if (bmp == null) {
                    AppUtils.logException(new Exception("ImageEditorStickerView1 path=" +
                            file2.getAbsolutePath()));
                } else {
                    // Set the Transformation Matrix
                    Matrix m = new Matrix();
                    // CENTER keeps the aspect ratio while fitting the whole image on screen. For
                    // example, a 1000x2000 image on a 1080x1920 screen is scaled by 0.96 to
                    // 960x1920.
                    m.setRectToRect(
                            new RectF
                                    (
                                            0,
                                            0,
                                            bmp.getWidth(),
                                            bmp.getHeight()
                                    ),
                            new RectF
                                    (
                                            0,
                                            0,
                                            AppUtils.screenSize.x,
                                            AppUtils.screenSize.y
                                    ),
                            Matrix.ScaleToFit.CENTER
                    );
                    // createBitmap keeps only the scaled size of the mapped rectangle and drops
                    // the centering offset. The 1000x2000 example becomes a 960x1920 bitmap with
                    // no padding.
                    Bitmap bitmapNew = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                    // The new bitmap becomes the background image that stickers are drawn over and
                    // that is saved with them.
                    stickerView.setImageBitmap(bitmapNew);
                }
            } else if (images != null && images.get(index).bitmap != null) {
                // A bitmap already held by the item is shown as is, with no fit-to-screen scaling.
                stickerView.setImageBitmap(images.get(index).bitmap);
            } else {
                // Without an edited file or a ready bitmap, the original image at ImagePath is
                // decoded with the same limits.
                bmp = AppUtils.decodeBitmap(path, null,
                        PhotoPreviewFragment.maxImageSize, PhotoPreviewFragment.maxImageSize, true, false);
                if (bmp == null) {
                    AppUtils.logException(new Exception("ImageEditorStickerView2 path=" + path));
                } else {
                    // Set the Transformation Matrix
                    Matrix m = new Matrix();
                    // Same fit-to-screen scaling as the cached-file branch above.
                    m.setRectToRect(
                            new RectF
                                    (
                                            0,
                                            0,
                                            bmp.getWidth(),
                                            bmp.getHeight()
                                    ),
                            new RectF
                                    (
                                            0,
                                            0,
                                            AppUtils.screenSize.x,
                                            AppUtils.screenSize.y
                                    ),
                            Matrix.ScaleToFit.CENTER
                    );
                    Bitmap bitmapNew = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                    stickerView.setImageBitmap(bitmapNew);
                }
            }
        } else {
            // Non-attach sources have no item list to take a bitmap from, so only the cache and
            // the path are tried.
            if (SmsApp.fileCache.containsKey(index)) {
                File file = SmsApp.fileCache.get(index);
                bmp = AppUtils.decodeBitmap(file.getAbsolutePath(), null,
                        PhotoPreviewFragment.maxImageSize, PhotoPreviewFragment.maxImageSize, true, false);
                if (bmp == null) {
                    AppUtils.logException(new Exception("ImageEditorStickerView3 path=" + file.getAbsolutePath()));
                } else {
                    // Set the Transformation Matrix
                    Matrix m = new Matrix();
                    // Same fit-to-screen scaling as on the attach path.
                    m.setRectToRect(
                            new RectF
                                    (
                                            0,
                                            0,
                                            bmp.getWidth(),
                                            bmp.getHeight()
                                    ),
                            new RectF
                                    (
                                            0,
                                            0,
                                            AppUtils.screenSize.x,
                                            AppUtils.screenSize.y
                                    ),
                            Matrix.ScaleToFit.CENTER
                    );
                    Bitmap bitmapNew = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                    stickerView.setImageBitmap(bitmapNew);
                }
            } else {
                // Last option: decode the original path, as on the attach path.
                bmp = AppUtils.decodeBitmap(path, null,
                        PhotoPreviewFragment.maxImageSize, PhotoPreviewFragment.maxImageSize, true, false);
                if (bmp == null) {
                    AppUtils.logException(new Exception("ImageEditorStickerView4 path=" + path));
                } else {
                    // Set the Transformation Matrix
                    Matrix m = new Matrix();
                    // Same fit-to-screen scaling as the other branches.
                    m.setRectToRect(
                            new RectF
                                    (
                                            0,
                                            0,
                                            bmp.getWidth(),
                                            bmp.getHeight()
                                    ),
                            new RectF
                                    (
                                            0,
                                            0,
                                            AppUtils.screenSize.x,
                                            AppUtils.screenSize.y
                                    ),
                            Matrix.ScaleToFit.CENTER
                    );
                    Bitmap bitmapNew = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                    stickerView.setImageBitmap(bitmapNew);
                }
            }
        }

        view.findViewById(R.id.editSticker1).setOnClickListener(v -> {
            // Each sticker button opens the picker for one asset folder in the assetImage
            // container and adds it to the back stack, so back() can close it first.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.assetImage, AssetImageFragment.newInstance("sticker_asset/0"),
                            AssetImageFragment.class.getSimpleName())
                    .addToBackStack(AssetImageFragment.class.getSimpleName()).commit();
            // This flag marks the picker as open for the caption activity. onResume clears it when
            // this fragment is shown again.
            if (source.equalsIgnoreCase("basephotocaption")) {
                ((BasePhotoCaptionActivity) getActivity()).isStickerPickerOpen = true;
            }
        });
        // Buttons two to seven repeat the first, with folders sticker_asset/1 to sticker_asset/6.
        // Each click adds another back stack entry, even if a picker is already showing.
        view.findViewById(R.id.editSticker2).setOnClickListener(v -> {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.assetImage, AssetImageFragment.newInstance("sticker_asset/1"),
                            AssetImageFragment.class.getSimpleName())
                    .addToBackStack(AssetImageFragment.class.getSimpleName()).commit();
            if (source.equalsIgnoreCase("basephotocaption")) {
                ((BasePhotoCaptionActivity) getActivity()).isStickerPickerOpen = true;
            }
        });
        view.findViewById(R.id.editSticker3).setOnClickListener(v -> {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.assetImage, AssetImageFragment.newInstance("sticker_asset/2"),
                            AssetImageFragment.class.getSimpleName())
                    .addToBackStack(AssetImageFragment.class.getSimpleName()).commit();
            if (source.equalsIgnoreCase("basephotocaption")) {
                ((BasePhotoCaptionActivity) getActivity()).isStickerPickerOpen = true;
            }
        });
        view.findViewById(R.id.editSticker4).setOnClickListener(v -> {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.assetImage, AssetImageFragment.newInstance("sticker_asset/3"),
                            AssetImageFragment.class.getSimpleName())
                    .addToBackStack(AssetImageFragment.class.getSimpleName()).commit();
            if (source.equalsIgnoreCase("basephotocaption")) {
                ((BasePhotoCaptionActivity) getActivity()).isStickerPickerOpen = true;
            }
        });
        view.findViewById(R.id.editSticker5).setOnClickListener(v -> {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.assetImage, AssetImageFragment.newInstance("sticker_asset/4"),
                            AssetImageFragment.class.getSimpleName())
                    .addToBackStack(AssetImageFragment.class.getSimpleName()).commit();
            if (source.equalsIgnoreCase("basephotocaption")) {
                ((BasePhotoCaptionActivity) getActivity()).isStickerPickerOpen = true;
            }
        });
        view.findViewById(R.id.editSticker6).setOnClickListener(v -> {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.assetImage, AssetImageFragment.newInstance("sticker_asset/5"),
                            AssetImageFragment.class.getSimpleName())
                    .addToBackStack(AssetImageFragment.class.getSimpleName()).commit();
            if (source.equalsIgnoreCase("basephotocaption")) {
                ((BasePhotoCaptionActivity) getActivity()).isStickerPickerOpen = true;
            }
        });
        view.findViewById(R.id.editSticker7).setOnClickListener(v -> {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.assetImage, AssetImageFragment.newInstance("sticker_asset/6"),
                            AssetImageFragment.class.getSimpleName())
                    .addToBackStack(AssetImageFragment.class.getSimpleName()).commit();
            if (source.equalsIgnoreCase("basephotocaption")) {
                ((BasePhotoCaptionActivity) getActivity()).isStickerPickerOpen = true;
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK results are handled, and of those only request code 8585 does anything.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A request with code 8585 carries the chosen sticker source in the "src" extra.
                // The sticker is added when its bitmap finishes loading.
                case 8585:
                    final ImageRequestBuilder requestBuilder = new ImageRequestBuilder();
                    // data must be non-null and carry the "src" extra, since its value is passed
                    // straight to the image request.
                    requestBuilder.setUri(data.getStringExtra("src"))
                            .fetchBitmap(new BitmapCallback() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap) {
                                    // Using the StickerView's resources gives the drawable the
                                    // display density.
                                    Drawable drawable = 
                                            new BitmapDrawable(stickerView.getResources(), bitmap);
                                    // The same drawable is also kept in the sticker's drawable
                                    // field, which the opacity and tint listeners change directly.
                                    // An alpha of 255 means fully opaque.
                                    Sticker sticker = new DrawableSticker(drawable);
                                    sticker.drawable = drawable;
                                    sticker.alpha = 255;

                                    // This centers the sticker in the view. The integer division
                                    // happens before the float cast, e.g. (1080 - 200) / 2 = 440.
                                    float baseTransX = (float) ((stickerView.getWidth() - sticker.getWidth()) / 2);
                                    float baseTransY = (float) ((stickerView.getHeight() - sticker.getHeight()) / 2);
                                    // The translation is applied first, so the later scale about
                                    // the view's center keeps the sticker centered.
                                    sticker.getMatrix().postTranslate(baseTransX, baseTransY);
                                    // Both branches divide by the drawable's intrinsic width. For
                                    // example, a 1080-wide portrait view and a 540-wide drawable
                                    // give a factor of 2.
                                    float scaleFactor = (float) stickerView.getWidth() <
                                            (float) stickerView.getHeight() ?
                                            (float) stickerView.getWidth() / (float) drawable.getIntrinsicWidth()
                                            : (float) stickerView.getHeight() / (float) drawable.getIntrinsicWidth();
                                    // Halving the factor and scaling about the view's center
                                    // leaves the sticker at about half that size, still centered.
                                    sticker.getMatrix().postScale(scaleFactor / 2.0F, scaleFactor / 2.0F, stickerView.getWidth() / 2, stickerView.getHeight() / 2);

                                    // The new sticker becomes the current one, so the tool
                                    // controls act on it straight away.
                                    stickerView.currentSticker = sticker;
                                    // Adding the sticker to the list is what makes the StickerView
                                    // draw it, and it is then included in the saved JPEG.
                                    stickerView.stickers.add(sticker);
                                    // Forces a redraw so the new sticker appears without waiting
                                    // for another change.
                                    stickerView.invalidate();

                                    // This counts stickers added since the last save or reset.
                                    // Both save and reset set it back to 0.
                                    stickerCount++;
                                }
                            });

                    break;
            }
        } else {
            // Only results that are not RESULT_OK are passed to the superclass. OK results with
            // other request codes are dropped.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to this fragment, for example after a picker is dismissed, clears the flag
        // that the sticker buttons set.
        if (source.equalsIgnoreCase("basephotocaption")) {
            ((BasePhotoCaptionActivity) getActivity()).isStickerPickerOpen = false;
        }
    }

    public void back() {
        // getChildFragmentManager can only be used while the fragment is attached, so a detached
        // fragment ignores back.
        if (!isAdded()) return;
        // Back first closes an open sticker picker. Only when the child back stack is empty does
        // it leave the editor.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            // Whatever is on the child back stack is closed through dismiss only when the
            // container holds an AssetImageFragment. Otherwise nothing happens.
            if (getChildFragmentManager().findFragmentById(R.id.assetImage) instanceof AssetImageFragment) {
                ((AssetImageFragment) getChildFragmentManager().findFragmentById(R.id.assetImage)).dismiss();
            }
        } else if (getParentFragment() instanceof PhotoPreviewFragment) {
            // The parent's menu is shown again and its onResume is called before it navigates
            // back.
            getParentFragment().setMenuVisibility(true);
            // onResume is called here by hand so the parent refreshes itself before its own
            // back(false) runs.
            getParentFragment().onResume();
            ((PhotoPreviewFragment) getParentFragment()).back(false);
        } else {
            // Without a PhotoPreviewFragment parent, the editor leaves by popping the activity's
            // back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This check prevents a second registration if the fragment is attached again.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            // Registration is what allows NamedCount color events to reach onEventMainThread.
            SmsApp.getClientConfig().register(this);
        }
    }

    @Override
    public void onDetach() {
        if (SmsApp.getClientConfig().isRegistered(this)) {
            // Unregistering before super.onDetach stops color events from arriving once the
            // fragment no longer has an activity.
            SmsApp.getClientConfig().unregister(this);
        }
        super.onDetach();
    }

    /**
     * The Subscribe annotation asks for delivery on the main thread, so the views can be changed
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NamedCount object) {
        // The event's count field carries the selected color value, which is applied to the
        // preview and to the current sticker.
        colorPreview.setBackgroundColor(object.count);
        // Only borderColor changes here. The tint filter picks up the new color the next time the
        // tint bar's listener runs, and no redraw is requested.
        stickerView.currentSticker.borderColor = object.count;
    }
}
