/*
 * Runs a drawing panel whose toolbar buttons all pass through one onClick switch that drives a
 * DrawingView, and keeps the chosen color, brush size and eraser size in AppPrefs. A background
 * image comes from a media picker (request code 1) or the camera (request code 2), and
 * onActivityResult loads it through decodeScaledBitmap. Saving writes the view's drawing cache as
 * a JPEG file, hands its file URI to the parent fragment's onActivityResult under the request code
 * stored in the arguments, and closes the panel. Between onAttach and onDetach the fragment is
 * registered with SmsApp.getClientConfig(), so NamedCount events reach onEventMainThread and set
 * the drawing color.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.media.ExifInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.BubbleSeekBar.BubbleSeekBar;
import com.pelbenix.messenger.view.DrawingView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DoodleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Target of every toolbar action; it is assigned in onCreateView, so clicks and events rely on
     * the view having been created.
     */
    DrawingView drawingView;
    public View contentView;
    public ImageView colorPreview,brushButton;
    private MainActivity activity;
    private BubbleSeekBar brushSizeBar,eraserSizeBar;
    /**
     * Caps the shorter side, in pixels, of decoded background images; onCreateView sets it to 1500
     * before any image can be picked.
     */
    private int maxImageSize;
    /**
     * Holds the camera output location from the moment the camera is launched until its result
     * arrives.
     */
    Uri imageUri;

    /**
     * Request code 66 is kept in the arguments and handed back to the parent with the saved image,
     * so the parent can tell this result apart from others.
     */
    public static DoodleFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", 66);
        DoodleFragment doodleFragment = new DoodleFragment();
        doodleFragment.setArguments(bundle);
        return doodleFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A context that is an Activity but not a MainActivity would fail this cast with
        // ClassCastException.
        if (context instanceof Activity)
            activity = (MainActivity) context;
        // The isRegistered check keeps a reattach from registering the same fragment twice.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_doodle, container, false);

        maxImageSize = 1500;
        colorPreview= view.findViewById(R.id.img_selected_color);
        brushButton = view.findViewById(R.id.btn_select_brush);
        contentView= view.findViewById(R.id.rl_doodle_content);
        drawingView = view.findViewById(R.id.drawing);
        // The save button reads getDrawingCache, so the cache is turned on as soon as the view
        // exists.
        drawingView.setDrawingCacheEnabled(true);
        Drawable selectImage;
        // Runs only on API 17 and above; it expects the drawable to be a LayerDrawable whose
        // selection_indicator layer is a GradientDrawable, and it strokes that layer 3dp wide in
        // the first theme color.
        if (Build.VERSION.SDK_INT > 16) {
            selectImage = AppUtils.getDrawable(R.drawable.ic_color_black_24dp);
            ((GradientDrawable) ((LayerDrawable) selectImage).findDrawableByLayerId(R.id.selection_indicator)).setStroke(AppUtils.dpToPx(3), AppUtils.getThemeColors((Context) activity)[0]);
            colorPreview.setImageDrawable(selectImage);
        }
        // Shows the saved color, or the DrawingView's current color when none is stored, as a
        // filled circle behind the preview icon.
        AppUtils.setBackground(colorPreview,makeColorDot(AppPrefs.getInstance().getInt("DOODLE_DEFAULT_COLOR",drawingView.getColor())));
        view.findViewById(R.id.btn_close).setOnClickListener(this);
        brushButton.setOnClickListener(this);
        view.findViewById(R.id.btn_eraser).setOnClickListener(this);
        view.findViewById(R.id.btn_select_image).setOnClickListener(this);
        view.findViewById(R.id.btn_delete).setOnClickListener(this);
        view.findViewById(R.id.btn_undo).setOnClickListener(this);
        view.findViewById(R.id.btn_redo).setOnClickListener(this);
        view.findViewById(R.id.btn_save).setOnClickListener(this);
        view.findViewById(R.id.btn_color).setOnClickListener(this);
        return view;
    }

    /**
     * Builds an oval filled with the given color, used as the color preview swatch.
     */
    private static Drawable makeColorDot(int color) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        return circle;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_color:
                // The color, brush and image buttons pass true here; only the eraser button passes
                // false.
                drawingView.setPaintWithEraser(true);
                ColorChooserDialog.Builder d= new ColorChooserDialog.Builder(activity, R.string.md_color_picker)
                        .customColors(R.array.brand_cold_colors, null);
                AppPrefs.getInstance();
                d.preselect(AppPrefs.getInt("DOODLE_DEFAULT_COLOR", drawingView.getColor()))
                        .doneButton(R.string.md_done_label)
                        .cancelButton(R.string.md_cancel_label)
                        .typeface(SmsApp.currentFontName, SmsApp.currentFontName)
                        .backButton(R.string.md_back_label)
                        .allowUserColorInput(false)
                        .dynamicButtonColor(false)
                        .show(activity);

                break;
            case R.id.btn_select_brush:
                drawingView.setPaintWithEraser(true);
                // The bar is built once and kept, so later taps reuse the same listener and
                // configuration.
                if (brushSizeBar == null) {
                    brushSizeBar = new BubbleSeekBar(activity);
                    brushSizeBar.setOnProgressChangedListener(new OnProgressChangedListener() {
                        @Override
                        public final void onProgressChanged(int progress, boolean fromUser) {
                            if (fromUser)
                            {
                                // Converts the bar position to a pixel size before storing it, so
                                // the preference holds pixel sizes such as 30 rather than
                                // positions such as 3.
                                progress = toBrushSize(progress);
                                drawingView.setSizeBrish(progress);
                                AppPrefs.getInstance();
                                AppPrefs.put("DOODLE_DEFAULT_BRUSH_SIZE",progress);
                            }
                        }
                    });
                    BubbleConfig brushSizeBarConfig = brushSizeBar.getConfigBuilder().touchToSeek();
                    // Max 5 matches the five sizes in toBrushSize.
                    brushSizeBarConfig.max = 5;
                    AppPrefs.getInstance();
                    // Converts the stored pixel size back to a bar position, for example 30 to 3;
                    // with nothing stored, the DrawingView's eraser size is converted instead.
                    brushSizeBarConfig.progress = toBrushSize(AppPrefs.getInt("DOODLE_DEFAULT_BRUSH_SIZE", drawingView.getSizeEraser()));
                    brushSizeBarConfig.sectionCount = 4;
                    brushSizeBarConfig =brushSizeBarConfig.trackColor(SmsApp.getAccentColor()).secondTrackColor(SmsApp.getPrimaryColor());
                    brushSizeBarConfig.thumbColor = SmsApp.getPrimaryColor();
                    brushSizeBarConfig.showSectionText = true;
                    brushSizeBarConfig.sectionTextColor = SmsApp.getPrimaryColor();
                    brushSizeBarConfig =brushSizeBarConfig.showThumbText();
                    brushSizeBarConfig.showSectionMark = true;
                    brushSizeBarConfig.seekStepSection = true;
                    brushSizeBarConfig.thumbTextColor = SmsApp.getPrimaryColor();
                    brushSizeBarConfig= brushSizeBarConfig.seekBySection();
                    brushSizeBarConfig.bubbleColor= SmsApp.getPrimaryColor();
                    brushSizeBarConfig= brushSizeBarConfig.autoAdjustSectionMark();
                    brushSizeBarConfig.alwaysShowBubble = true;
                    brushSizeBarConfig.showThumbShadow = true;
                    brushSizeBarConfig.autoAdjust = true;
                    brushSizeBarConfig.sectionTextPosition = 2;
                    // build applies all of the settings above to the bar.
                    brushSizeBarConfig.build();
                }
                // The bar is the dialog's custom view, and the dialog has only an exit button;
                // sizes take effect as the bar moves.
                AppUtils.dialogBuilder((Context) activity)
                        .title(activity.getString(R.string.change_brush_size))
                        .negativeText(activity.getString(R.string.exit))
                        .customView(brushSizeBar, false)
                        .show();
                break;
            case R.id.btn_undo:
                drawingView.undo();

                break;
            case R.id.btn_redo:
                drawingView.redo();

                break;
            case R.id.btn_delete:
                AppUtils.dialogBuilder((Context) activity)
                        .title(getString(R.string.delete_item))
                        .content(getString(R.string.are_you_sure_delete_item))
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                // Clears the drawing only after OK is pressed; Cancel leaves it as
                                // it is.
                                drawingView.clear();
                               materialDialog.cancel();
                            }
                        })
                        .show();

                break;
            case R.id.btn_eraser:
                // Passes false, unlike every other tool button.
                drawingView.setPaintWithEraser(false);
                if (eraserSizeBar == null) {
                    eraserSizeBar = new BubbleSeekBar(activity);
                    eraserSizeBar.setOnProgressChangedListener(new OnProgressChangedListener() {
                        @Override
                        public final void onProgressChanged(int progress, boolean fromUser) {
                            if (fromUser)
                            {
                                progress = toBrushSize(progress);
                                drawingView.setSizeEraser(progress);
                                AppPrefs.getInstance();
                                AppPrefs.put("DOODLE_DEFAULT_ERASER_SIZE",progress);
                            }
                        }
                    });
                    BubbleConfig brushSizeBarConfig = eraserSizeBar.getConfigBuilder().touchToSeek();
                    brushSizeBarConfig.max = 5;
                    AppPrefs.getInstance();
                    // Same conversion as for the brush: a stored pixel size such as 50 becomes
                    // position 4.
                    brushSizeBarConfig.progress = toBrushSize(AppPrefs.getInt("DOODLE_DEFAULT_ERASER_SIZE", drawingView.getSizeEraser()));
                    brushSizeBarConfig.sectionCount = 4;
                    brushSizeBarConfig =brushSizeBarConfig.trackColor(SmsApp.getAccentColor()).secondTrackColor(SmsApp.getPrimaryColor());
                    brushSizeBarConfig.thumbColor = SmsApp.getPrimaryColor();
                    brushSizeBarConfig.showSectionText = true;
                    brushSizeBarConfig.sectionTextColor = SmsApp.getPrimaryColor();
                    brushSizeBarConfig =brushSizeBarConfig.showThumbText();
                    brushSizeBarConfig.showSectionMark = true;
                    brushSizeBarConfig.seekStepSection = true;
                    brushSizeBarConfig.thumbTextColor = SmsApp.getPrimaryColor();
                    brushSizeBarConfig= brushSizeBarConfig.seekBySection();
                    brushSizeBarConfig.bubbleColor= SmsApp.getPrimaryColor();
                    brushSizeBarConfig= brushSizeBarConfig.autoAdjustSectionMark();
                    brushSizeBarConfig.alwaysShowBubble = true;
                    brushSizeBarConfig.showThumbShadow = true;
                    brushSizeBarConfig.autoAdjust = true;
                    brushSizeBarConfig.sectionTextPosition = 2;
                    brushSizeBarConfig.build();
                }
                AppUtils.dialogBuilder((Context) activity)
                        .title(activity.getString(R.string.change_eraser_size))
                        .negativeText(activity.getString(R.string.exit))
                        .customView(eraserSizeBar, false)
                        .show();
                break;
            case R.id.btn_select_image:
                drawingView.setPaintWithEraser(true);
                String selectImage = getString(R.string.select_image);
                CharSequence[] items = {getString(R.string.image_from_content), getString(R.string.image_from_camera)};
                // A third option to remove the image is offered only while a background is set, so
                // position 2 can only be picked in that case.
                if (drawingView.getBackground() != null) {
                    selectImage = getString(R.string.change_image);
                    items = new String[]{getString(R.string.image_from_content), getString(R.string.image_from_camera), getString(R.string.remove_image)};
                }
                AppUtils.dialogBuilder((Context) activity)
                        .title(selectImage)
                        .items(items)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public final void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Position 1 opens the camera, as its label reads. The camera
                                // result comes back as request code 2 and is read from imageUri.
                                if (position == 1) {
                                    // Request code 2 sends the result to the camera branch of
                                    // onActivityResult.
                                    imageUri = Uri.parse(AppUtils.openCamera(DoodleFragment.this, 2, 12));
                                }
                                if (position == 0) {
                                    // Request code 1 sends the selection to the media branch of
                                    // onActivityResult.
                                    MediaPickerFragment.show(DoodleFragment.this, 1);
                                }
                             if (position == 2) {
                                 AppUtils.setBackground(drawingView, null);
                             }
                            }
                        })
                        .show();
                break;
            case R.id.btn_close:
                closePanel();
                break;
            case R.id.btn_save: {

                Drawable background = drawingView.getBackground();
                // JPEG stores no transparency, so a plain white background is set before capture
                // whenever no image is behind the drawing.
                if (background == null) {
                    drawingView.setBackgroundColor(Color.WHITE);
                }
                    Bitmap bitmap = drawingView.getDrawingCache();
                    File photoFile;
                Date now = new Date();
                // The name has second resolution, so two saves within the same second write to the
                // same file, and the second overwrites the first.
                String name = (new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.SIMPLIFIED_CHINESE)).format(now) + ".JPEG";
                File imagesFolder = new File(SmsApp.mediaDirectory + File.separator + "Image" + File.separator + "Sent");
                photoFile = new File(imagesFolder, name);
                try {
                    if (!imagesFolder.exists()) {
                        imagesFolder.mkdirs();
                    }
                    if (!photoFile.exists()) {
                        photoFile.createNewFile();
                    }
                    FileOutputStream out = new FileOutputStream(photoFile);
                    // The drawing cache is encoded as JPEG at quality 80.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    out.close();
                     drawingView.invalidate();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    // The return skips reporting and leaves the panel open; the finally block
                    // still runs.
                    return;
                } finally {
                    // The cache is turned off after every save attempt, whether it succeeded or
                    // failed.
                    drawingView.setDrawingCacheEnabled(false);
                }

                // The file URI is reported only when the file was written; a failed write keeps
                // the panel open.
                String imageUri="file://" + photoFile.toString();
                Intent intent=new Intent();
                intent.putExtra("IMAGEURI", imageUri);
                // Needs arguments set by newInstance and a parent fragment; the parent receives
                // RESULT_OK with the file URI in the IMAGEURI extra.
                getParentFragment().onActivityResult( (int) getArguments().getInt("requestCode"), Activity.RESULT_OK, intent);
                closePanel();
                }
                break;
        }
    }

    /**
     * Converts in both directions between a pixel size and a 1-based position in the list. A
     * listed size returns its position (50 gives 4); any other value is read as a position and
     * returns that size (4 gives 50). When the position is out of range, the exception falls back
     * to 20 (9 gives 20, and 0 gives 20 as well). Sizes and positions never overlap, so the
     * direction is never ambiguous.
     */
    public static int toBrushSize(int temp) {
        List<Integer> brushes = Arrays.asList(10, 20, 30, 50, 80);

        if (brushes.contains(temp)) {
            return brushes.indexOf(temp) + 1;
        } else {
            try {
                return brushes.get(temp - 1);
            } catch (Exception e) {
                return brushes.get(1);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results return before the super call as well.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                try {
                    // Only the first selected item is used; a missing extra, an empty list or a
                    // decode failure is caught and logged.
                    List<MediaItem> selectedMedia = (List<MediaItem>) data.getSerializableExtra("MEDIA");
                    String url = selectedMedia.get(0).path;
                    File imageFile = new File(url);
                    // A path that no longer exists shows a toast and leaves the current background
                    // unchanged.
                    if (!imageFile.exists()) {
                        AppUtils.showToast(R.string.file_does_not_exist);
                        return;
                    }
                    Uri uri = Uri.parse(selectedMedia.get(0).path);
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), decodeScaledBitmap(uri.getPath(), maxImageSize));
                    AppUtils.setBackground(drawingView, drawable);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
            case 2:
                try {
                    // Reads the location that was stored when the camera was launched.
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), decodeScaledBitmap(imageUri.getPath(), maxImageSize));
                    AppUtils.setBackground(drawingView, drawable);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Reads the EXIF rotation, bounds-decodes the file to find a target size whose shorter side is
     * at most necessaryWidth, decodes with a sample size, rotates, and then re-encodes. For a
     * 3000x4000 portrait with a cap of 1500, the target is 1500x2000. For a 4000x3000 landscape,
     * neccW2 = 1500*4000/3000 = 2000, so the target is 2000x1500. Images whose shorter side is
     * already within the cap keep their size.
     */
    private static Bitmap decodeScaledBitmap(String pathName, int necessaryWidth) {
        int orientation = -1;
        try {
            File fileImage = new File(pathName);
            ExifInterface exif = new ExifInterface(fileImage.getAbsolutePath());
            // Only the three rotation tags are turned into degrees; every other tag, including the
            // mirror tags, gives 0.
            int rotation = Integer.valueOf(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                orientation = 90;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                orientation = 180;
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                orientation = 270;
            } else {
                orientation = 0;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int w = options.outWidth;
        int h = options.outHeight;
        List<Integer> listOfDimens = new ArrayList<>();
        int neccW = necessaryWidth;
        int neccH = neccW * h / w;

        int neccH2 = neccW;
        int neccW2 = neccH2 * w / h;

        // In portrait the width is capped. In landscape, the test w > neccW2 reduces to h >
        // necessaryWidth, so the height is capped instead.
        if (h >= w) {
            if (w > neccW) {
                listOfDimens.add(neccW);
                listOfDimens.add(neccH);
            } else {
                listOfDimens.add(w);
                listOfDimens.add(h);
            }
        } else {
            if (w > neccW2) {
                listOfDimens.add(neccW2);
                listOfDimens.add(neccH2);
            } else {
                listOfDimens.add(w);
                listOfDimens.add(h);
            }
        }
        int necessaryHeight = listOfDimens.get(1);
        necessaryWidth = listOfDimens.get(0);
        BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options2);
        final int height = options2.outHeight;
        final int width = options2.outWidth;
        int inSampleSize = 1;
        // The smaller of the two rounded ratios is used, so neither side shrinks far below its
        // target. For 4000x3000 aimed at 2000x1500, both ratios are 2, so the sample size is 2.
        // The decoder rounds a sample size down to a power of two, so a ratio of 3 acts as 2.
        if (height > necessaryHeight || width > necessaryWidth) {
            final int halfHeight = Math.round((float) height / necessaryHeight);
            final int halfWidth = Math.round((float) width / necessaryWidth);
            inSampleSize = Math.min(halfHeight, halfWidth);
        }
        options2.inSampleSize = inSampleSize;
        options2.inJustDecodeBounds = false;
        Bitmap original = BitmapFactory.decodeFile(pathName, options2);
        Matrix matrix = new Matrix();
        if ((float) orientation != 0) {
            matrix.preRotate(orientation);
        }
        if (orientation != 0) {
            try {
                // A failed rotation is logged, and the unrotated bitmap is kept.
                Bitmap temp = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
                original = temp;
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A JPEG round trip at quality 70 produces the returned bitmap; the bitmap it came from is
        // recycled just below.
        original.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        InputStream in = new ByteArrayInputStream(baos.toByteArray());
        Bitmap ret = BitmapFactory.decodeStream(in);
        original.recycle();
        original = ret;
        return original;
    }


    @Override
    public void onDetach() {
        // Mirrors the registration in onAttach, so events stop once the fragment is detached.
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final NamedCount namedCount ) {
        drawingView.setColor(namedCount.count);
        AppUtils.setBackground(colorPreview,makeColorDot(namedCount.count));
        AppPrefs.getInstance();
        AppPrefs.put("DOODLE_DEFAULT_COLOR",namedCount.count);
    }
    /**
     * If a media picker is open in rl_frag_holder, only that picker is closed. Otherwise the
     * parent's back stack is popped to remove this panel. With entries on the back stack but some
     * other fragment in the holder, nothing happens.
     */
    public final void closePanel() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getChildFragmentManager().findFragmentById(R.id.rl_frag_holder) instanceof MediaPickerFragment)
                ((MediaPickerFragment) getChildFragmentManager().findFragmentById(R.id.rl_frag_holder)).close();
        }else
            getParentFragment().getChildFragmentManager().popBackStack();
    }
}
