/*
 * Hosts a doodle editor for one image: it loads a picture into a DrawingView and lets the user
 * draw, erase, undo, redo, clear, recolor and rotate. It then writes the result as a JPEG and
 * hands the path back to the screen that opened it. The "from" argument picks the flow: "attach"
 * updates the shared attachment list under a PhotoPreviewFragment parent, and any other value
 * updates BasePhotoCaptionActivity.photoItems. SmsApp.fileCache, keyed by the "ImageIndex"
 * argument, is the first place an image is loaded from and is also where each save is recorded, so
 * reopening an index shows its last saved edit.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelbenix.messenger.activity.BasePhotoCaptionActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.stickerview.StickerView;
import com.pelbenix.messenger.view.BubbleSeekBar.BubbleSeekBar;
import com.pelbenix.messenger.view.DrawingView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageEditorFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "abs";
    /**
     * Canvas being edited; the helper listeners in this package read it directly, and it is null
     * until onViewCreated runs.
     */
    DrawingView drawingView;
    public View topPanel, bottomPanel;
    public ImageView brushButton, colorPreview;
    /**
     * Sliders are built on the first click of the pencil or eraser button. Each later dialog
     * reuses the same instance, so its settings carry over between openings.
     */
    private BubbleSeekBar brushSizeBar, eraserSizeBar;
    /**
     * Edit counter: EditCountListener adds one per completed drawing event, undo subtracts one,
     * and saving or discarding resets it to 0.
     */
    int editCount = 0;
    /**
     * Caller tag read from the "from" argument and compared case-insensitively against "attach"
     * and "basephotocaption".
     */
    String source = "";
    private List<AttachmentItem> attachments;
    // The save and reset dialogs read the edited images, the sticker layer and its sticker count.
    public List<AttachmentItem> images;
    public int stickerCount;
    public StickerView stickerView;

    public ImageEditorFragment() {
    }

    /**
     * Both fields refer to the same list, so changes that saveEditedImage makes through
     * attachments are visible to readers of images.
     */
    public ImageEditorFragment(List<AttachmentItem> attachments) {
        this.attachments = attachments;
        this.images = attachments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_image_editor, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        source = getArguments().getString("from");
        topPanel = view.findViewById(R.id.tool_bar);
        bottomPanel = (View) view.findViewById(R.id.bottom_panel);
        brushButton = (ImageView) view.findViewById(R.id.pencil_button);
        // When the editor is opened from the photo caption screen, that activity keeps a reference
        // to this editor.
        if (source.equalsIgnoreCase("basephotocaption"))
            ((BasePhotoCaptionActivity) getActivity()).editor = this;
        colorPreview = (ImageView) view.findViewById(R.id.selected_color_preview);

        drawingView = (DrawingView) view.findViewById(R.id.drawing_view);
        // saveEditedImage reads pixels through getDrawingCache, which needs this on; the cache is
        // switched off again after every save attempt.
        drawingView.setDrawingCacheEnabled(true);

        // Above API 16, the preview gets the circle drawable with a 3dp stroke in the first theme
        // color.
        if (Build.VERSION.SDK_INT > 16) {
            LayerDrawable shape = (LayerDrawable) AppUtils.getLayerDrawable(R.drawable.btn_circle);
            GradientDrawable solidColor = (GradientDrawable) shape.findDrawableByLayerId(R.id.circle_color);
            solidColor.setStroke(AppUtils.dp(3), AppUtils.getThemeColors(getActivity())[0]);
            colorPreview.setImageDrawable(shape);
        }

        // Shows the stored doodle color in the preview, falling back to the canvas's current color
        // when nothing is stored.
        AppUtils.setImageDrawable(colorPreview, createOvalDrawable(AppPrefs.getInstance().getInt("DOODLE_DEFAULT_COLOR", drawingView.getColor())));

        brushButton.setOnClickListener(this);
        view.findViewById(R.id.eraser_button).setOnClickListener(this);
        view.findViewById(R.id.erase_button).setOnClickListener(this);
        view.findViewById(R.id.undo_button).setOnClickListener(this);
        view.findViewById(R.id.redo_button).setOnClickListener(this);
        view.findViewById(R.id.done_button).setOnClickListener(this);
        view.findViewById(R.id.color_button).setOnClickListener(this);

        drawingView.setCustomEventListener(new EditCountListener(this));

        // For "attach", images are tried in this order: a previously saved edit in fileCache, then
        // an in-memory bitmap on the attachment, then the file at "ImagePath"; other callers skip
        // the bitmap step. A failed decode is logged and leaves the canvas without an image.
        if (source.equalsIgnoreCase("attach")) {
            final int index = getArguments().getInt("ImageIndex");
            if (SmsApp.fileCache.containsKey(index)) {
                File f = SmsApp.fileCache.get(index);
                Bitmap image = AppUtils.decodeFile(f.getAbsolutePath(), null, PhotoPreviewFragment.maxImageSize, PhotoPreviewFragment.maxImageSize, true, false);
                if (image == null) {
                    AppUtils.logError(new Exception("ImageEditor1 path=" + f.getAbsolutePath()));
                } else {
                    Matrix matrix = new Matrix();
                    // Scales the decoded image to fit the screen while keeping its aspect ratio.
                    // For example, 1000x500 on a 1080x1920 screen scales by min(1.08, 3.84) =
                    // 1.08, giving a 1080x540 bitmap.
                    matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, AppUtils.screenSize.x, AppUtils.screenSize.y), Matrix.ScaleToFit.CENTER);
                    Bitmap transformed = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    drawingView.setImageBitmap(transformed);
                }
            } else if (attachments != null && attachments.get(index).bitmap != null) {
                drawingView.setImageBitmap(attachments.get(index).bitmap);
            } else {
                String fileName = getArguments().getString("ImagePath");
                Bitmap image = AppUtils.decodeFile(fileName, null, PhotoPreviewFragment.maxImageSize, PhotoPreviewFragment.maxImageSize, true, false);
                if (image == null) {
                    AppUtils.logError(new Exception("ImageEditor2 path=" + fileName));
                } else {
                    Matrix matrix = new Matrix();
                    matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, AppUtils.screenSize.x, AppUtils.screenSize.y), Matrix.ScaleToFit.CENTER);
                    Bitmap transformed = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    drawingView.setImageBitmap(transformed);
                }
            }
        } else {
            final int index = getArguments().getInt("ImageIndex");
            if (SmsApp.fileCache.containsKey(index)) {
                File f = SmsApp.fileCache.get(index);
                Bitmap image = AppUtils.decodeFile(f.getAbsolutePath(), null, PhotoPreviewFragment.maxImageSize, PhotoPreviewFragment.maxImageSize, true, false);
                if (image == null) {
                    AppUtils.logError(new Exception("ImageEditor3 path=" + f.getAbsolutePath()));
                } else {
                    Matrix matrix = new Matrix();
                    matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, AppUtils.screenSize.x, AppUtils.screenSize.y), Matrix.ScaleToFit.CENTER);
                    Bitmap transformed = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    drawingView.setImageBitmap(transformed);
                }
            } else {
                String fileName = getArguments().getString("ImagePath");
                Bitmap image = AppUtils.decodeFile(fileName, null, PhotoPreviewFragment.maxImageSize, PhotoPreviewFragment.maxImageSize, true, false);
                if (image == null) {
                    AppUtils.logError(new Exception("ImageEditor4 path=" + fileName));
                } else {
                    Matrix matrix = new Matrix();
                    matrix.setRectToRect(new RectF(0, 0, image.getWidth(), image.getHeight()), new RectF(0, 0, AppUtils.screenSize.x, AppUtils.screenSize.y), Matrix.ScaleToFit.CENTER);
                    Bitmap transformed = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    drawingView.setImageBitmap(transformed);
                }
            }
        }

        view.findViewById(R.id.rotate).setOnClickListener(this);
    }

    private static Drawable createOvalDrawable(int color) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(color);
        return drawable;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pencil_button:
                // The pencil and color buttons pass true here, and the eraser button passes false.
                drawingView.setPaintWithEraser(true);
                if (brushSizeBar == null) {
                    brushSizeBar = new BubbleSeekBar(getActivity());
                    brushSizeBar.setOnProgressChangedListener(new BrushSizeListener(this));

                    // The slider runs to 5 in 4 sections. Its start position is the stored brush
                    // size passed through DoodleFragment.toBrushSize, with the canvas's eraser
                    // size as the fallback.
                    BubbleConfig builder = brushSizeBar.getConfigBuilder().build();
                    builder.max = 5.0F;
                    builder.progress = DoodleFragment.toBrushSize(AppPrefs.getInstance().getInt("DOODLE_DEFAULT_BRUSH_SIZE", drawingView.getSizeEraser()));
                    builder.sectionCount = 4;
                    builder = builder.setTrackColor(SmsApp.getAccentColor())
                            .setThumbColor(SmsApp.getPrimaryColor());
                    builder.textColor = SmsApp.getPrimaryColor();
                    builder.showSectionText = true;
                    builder.sectionColor = SmsApp.getPrimaryColor();
                    builder = builder.showSectionMark();
                    builder.showSectionTexts = true;
                    builder.showBubble = true;
                    builder.markColor = SmsApp.getPrimaryColor();
                    builder = builder.showThumbText();
                    builder.bubbleColor = SmsApp.getPrimaryColor();
                    builder = builder.showSections();
                    builder.showLabels = true;
                    builder.hideBubble = true;
                    builder.touchToSeek = true;
                    builder.style = 2;
                    builder.apply();
                }
                // Each new dialog shows the same slider instance. BrushSizeListener applies and
                // stores size changes as the user drags.
                AppUtils.createDialogBuilder(getActivity())
                        .title(getActivity().getString(R.string.change_brush))
                        .negativeText(getActivity().getString(R.string.close))
                        .customView(brushSizeBar, false)
                        .show();
                break;
            case R.id.eraser_button:
                drawingView.setPaintWithEraser(false);
                if (eraserSizeBar == null) {
                    eraserSizeBar = new BubbleSeekBar(getActivity());
                    eraserSizeBar.setOnProgressChangedListener(new EraserSizeListener(this));

                    BubbleConfig builder = eraserSizeBar.getConfigBuilder().build();
                    builder.max = 5.0F;
                    // Same configuration as the brush slider, but the start position comes from
                    // the stored eraser size.
                    builder.progress = DoodleFragment.toBrushSize(AppPrefs.getInstance().getInt("DOODLE_DEFAULT_ERASER_SIZE", drawingView.getSizeEraser()));
                    builder.sectionCount = 4;
                    builder = builder.setTrackColor(SmsApp.getAccentColor())
                            .setThumbColor(SmsApp.getPrimaryColor());
                    builder.textColor = SmsApp.getPrimaryColor();
                    builder.showSectionText = true;
                    builder.sectionColor = SmsApp.getPrimaryColor();
                    builder = builder.showSectionMark();
                    builder.showSectionTexts = true;
                    builder.showBubble = true;
                    builder.markColor = SmsApp.getPrimaryColor();
                    builder = builder.showThumbText();
                    builder.bubbleColor = SmsApp.getPrimaryColor();
                    builder = builder.showSections();
                    builder.showLabels = true;
                    builder.hideBubble = true;
                    builder.touchToSeek = true;
                    builder.style = 2;
                    builder.apply();
                }
                // Changes on this slider go to EraserSizeListener, which sets the canvas eraser
                // size and stores it.
                AppUtils.createDialogBuilder(getActivity())
                        .title(getActivity().getString(R.string.change_eraser))
                        .negativeText(getActivity().getString(R.string.close))
                        .customView(eraserSizeBar, false)
                        .show();
                break;
            case R.id.redo_button:
                drawingView.redo();
                break;
            case R.id.undo_button:
                // Undo also lowers the edit counter, while redo leaves it unchanged.
                drawingView.undo();
                editCount--;
                break;
            case R.id.rotate:
                // Animates the view to an absolute -90 degrees over 250 ms. RotateAnimatorListener
                // then bakes the turn into the bitmap and resets the rotation to 0, so every click
                // turns the image one more quarter.
                drawingView.animate().rotation(-90).setInterpolator(new AccelerateDecelerateInterpolator()).setDuration(250).setListener(new RotateAnimatorListener(this)).start();
                break;
            case R.id.erase_button:
                // The canvas is cleared only on the positive button, through ClearDrawingCallback.
                AppUtils.createDialogBuilder(getActivity())
                        .title(getString(R.string.erase_all))
                        .content(getString(R.string.erase_drawing_message))
                        .positiveText(R.string.select)
                        .negativeText(R.string.cancel)
                        .onPositive(new ClearDrawingCallback(this))
                        .show();
                break;
            case R.id.done_button:
                saveEditedImage();
                break;
            case R.id.color_button:
                // Choosing a color also switches the canvas to painting, and the chooser
                // preselects the stored doodle color.
                drawingView.setPaintWithEraser(true);
                new ColorChooserDialog.Builder(getActivity(), R.string.select_color_title)
                        .customColors(R.array.md_color_chooser, null)
                        .preselect(AppPrefs.getInstance().getInt("DOODLE_DEFAULT_COLOR", drawingView.getColor()))
                        .doneButton(R.string.select)
                        .cancelButton(R.string.cancel)
                        .typeface(SmsApp.currentFontName, SmsApp.currentFontName)
                        .backButton(R.string.all_colors)
                        .allowUserColorInput(false)
                        .dynamicButtonColor(false)
                        .show(getActivity());
                break;
        }
    }

    /**
     * Saves the canvas as mediaDirectory/Image/Sent/editingN.jpg and records it in
     * SmsApp.fileCache under the image index. It then points the caller's item at the new file and
     * leaves the editor. On a write error it returns early: the editor stays open and no caller
     * data changes.
     */
    public final void saveEditedImage() {
        editCount = 0;
        // JPEG has no alpha channel, so a canvas without a background is given white to keep
        // transparent areas from turning black in the file.
        if (drawingView.getBackground() == null) {
            drawingView.setBackgroundColor(Color.WHITE);
        }

        PhotoPreviewFragment.discardPending = true;
        final int index = getArguments().getInt("ImageIndex");
        Bitmap bitmap = drawingView.getDrawingCache();
        int n;
        // For "attach", the parent's currentIndex is incremented first and then used, so each save
        // gets a new name (currentIndex 2 gives editing3.jpg). Other callers take N from the
        // "fileNameCounter" argument.
        if (source.equalsIgnoreCase("attach")) {
            ((PhotoPreviewFragment) getParentFragment()).currentIndex++;
            n = ((PhotoPreviewFragment) getParentFragment()).currentIndex;
        } else {
            n = getArguments().getInt("fileNameCounter");
        }
        String name = "editing" + n + ".jpg";
        File file = new File(SmsApp.mediaDirectory + "" + File.separator + "Image" + File.separator + "Sent");
        File f = new File(file, name);
        // Creates the Sent folder and any missing parents before the file is opened.
        file.mkdirs();

        try {
            FileOutputStream outputStream = new FileOutputStream(f);
            // Quality 80 JPEG. On any write error the exception is logged, the file is removed
            // and nothing is registered.
            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.close();
            // compress reports failure through its return value, and throwing here sends that case
            // into the same delete-and-return path.
            if (!written) {
                throw new Exception("JPEG write failed path=" + f.getAbsolutePath());
            }
            drawingView.invalidate();
        } catch (Exception e) {
            ErrorLogger.log(e);
            f.delete();
            return;
        } finally {
            // Runs on success and on failure alike, so the drawing cache is off after every
            // attempt.
            drawingView.setDrawingCacheEnabled(false);
        }

        // Later opens of this index load this file first.
        SmsApp.fileCache.put(index, f);
        new StringBuilder("SmsApp.EditedImage.put ").append(index).append(" , ").append(f.getAbsolutePath());
        if (source.equalsIgnoreCase("attach")) {
            // Order matters: the previous imageUri is kept as thumbUri before imageUri is pointed
            // at the new file.
            attachments.get(index).thumbUri = attachments.get(index).imageUri;
            attachments.get(index).imageUri = Uri.fromFile(f);
            back();
        } else {
            // Caption flow: stores the new path on the photo item and removes the fragment held in
            // the editor container. It then refreshes the activity's view before navigating back.
            BasePhotoCaptionActivity.photoItems.get(index).key = f.getAbsolutePath();
            getActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .remove(getActivity().getSupportFragmentManager().findFragmentById(R.id.andFileEditorContainer))
                    .commit();
            ((BasePhotoCaptionActivity) getActivity()).updateView();
            back();
        }
    }

    /**
     * Inside a PhotoPreviewFragment, shows the parent's menu again and lets the parent go back
     * with false; otherwise pops the activity's fragment back stack.
     */
    public void back() {
        if(getParentFragment() instanceof PhotoPreviewFragment){
            getParentFragment().setMenuVisibility(true);
            ((PhotoPreviewFragment)getParentFragment()).back(false);
        }else{
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Returns a new bitmap turned 90 degrees counterclockwise, so width and height swap: 1080x540
     * becomes 540x1080.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap) {
        Matrix m = new Matrix();
        m.postRotate(-90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The check keeps a repeated attach from registering twice. Registration lets the
        // @Subscribe handler below receive events while the fragment is attached.
        if (!SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().register(this);
    }

    @Override
    public void onDetach() {
        // Unregisters before detaching so the handler stops receiving events once the fragment
        // leaves its activity.
        if (SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ColorChangedEvent event) {
        // Applies a picked color to the canvas and the preview and stores it, so later preselects
        // and the next editor start from it.
        drawingView.setColor(event.color);
        AppUtils.setImageDrawable(colorPreview, createOvalDrawable(event.color));
        AppPrefs.getInstance().put("DOODLE_DEFAULT_COLOR", event.color);
    }
}
