/*
 * Shows one photo in a CropImageView and writes the crop to disk. onCreateView reads the from
 * argument, wires the back, crop and ratio controls, sets the square window and loads the image.
 * The crop button starts an asynchronous crop whose listener hands the bitmap to save. save picks
 * a file number, writes a JPEG at quality 80, records the file in SmsApp.fileCache under the
 * photo's index so a later edit starts from it, updates the attachment or caption list, then
 * returns. The source argument picks the list to update; the parent fragment decides how back
 * leaves.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.BasePhotoCaptionActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.CheckBox;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Crop editor for one photo of an attachment list (ImageIndex argument): the ratio box switches
 * between a square and a free window, and the cropped image is saved as "editing<n>.jpg" and put
 * in place of the photo, as the drawing editor does with its result.
 */
public class ImageCropFragment extends BaseFragment {
    public static final String TAG = "ImageCropFragment";

    /**
     * The attachment list shared with the opener; save rewrites the entry at ImageIndex when the
     * source is attach.
     */
    public List<AttachmentItem> images;
    /**
     * The from argument, such as attach or basephotocaption, always compared ignoring case.
     */
    String source;
    CropImageView cropImageView;
    CheckBox ratioCheckBox;

    public ImageCropFragment(List<AttachmentItem> images) {
        this.images = images;
    }

    /** Whether the window starts as a fixed square. */
    boolean startsSquare() {
        // Always true here; onCreateView uses it for both the checkbox and the first window.
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop_image, container, false);
        // A missing argument bundle or from key gives an empty source, which matches neither
        // branch of save's list update.
        source = getArguments() != null ? getArguments().getString("from", "") : "";
        // Only the caption screen gets a reference back to this fragment.
        if ("basephotocaption".equalsIgnoreCase(source) && getActivity() instanceof BasePhotoCaptionActivity)
            register((BasePhotoCaptionActivity) getActivity());
        cropImageView = (CropImageView) view.findViewById(R.id.cropImageView);
        ratioCheckBox = (CheckBox) view.findViewById(R.id.ratioCheckBox);
        // The layout's caption field is not used by this editor.
        view.findViewById(R.id.captionInput).setVisibility(View.GONE);
        view.findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        view.findViewById(R.id.addCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop runs asynchronously; the result arrives in the listener set below.
                cropImageView.getCroppedImageAsync();
            }
        });
        ratioCheckBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(android.widget.CompoundButton button, boolean checked) {
                setSquare(checked);
            }
        });
        // setChecked fires the listener only when the state changes, so setSquare is also called
        // directly to set the window even when the box was already checked.
        ratioCheckBox.setChecked(startsSquare());
        setSquare(startsSquare());
        cropImageView.setOnCropImageCompleteListener(new CropImageListener() {
            @Override
            public void onCropComplete(CropResult result) {
                // A null bitmap means the crop failed; only a toast is shown and the editor stays
                // open.
                if (result.bitmap == null)
                    AppUtils.showToast(getString(R.string.error));
                else
                    save(result.bitmap);
            }
        });
        loadImage();
        return view;
    }

    void register(BasePhotoCaptionActivity activity) {
        activity.imageCropper = this;
    }

    /**
     * Square mode fixes a 1:1 window; free mode turns the fixed ratio off. The shape is a
     * rectangle either way.
     */
    void setSquare(boolean square) {
        if (square) {
            cropImageView.setAspectRatio(1, 1);
        } else {
            cropImageView.a.setAspectRatioX(1);
            cropImageView.a.setAspectRatioY(1);
            cropImageView.setFixedAspectRatio(false);
        }
        cropImageView.setCropShape(cum.RECTANGLE);
    }

    /**
     * An image edited before in this session (fileCache) is cropped further; otherwise the
     * ImagePath argument.
     */
    void loadImage() {
        // A missing ImageIndex reads as 0.
        int index = getArguments().getInt("ImageIndex");
        String path;
        // A cached file at this index is an earlier crop or drawing, so edits build on each other.
        if (SmsApp.fileCache.get(index) != null)
            path = SmsApp.fileCache.get(index).getAbsolutePath();
        else {
            path = getArguments().getString("ImagePath", "");
            if (path.startsWith("content:") || path.startsWith("file:")) {
                String resolved = AppUtils.getPathFromUri(Uri.parse(path));
                path = !TextUtils.isEmpty(resolved) ? resolved : Uri.parse(path).getPath();
            }
        }
        // Decode bound: 520 dp on tablets, else the longer screen side; e.g. a 1080 by 2340 phone
        // decodes to fit 2340 by 2340.
        float edge = AppUtils.isTablet() ? AppUtils.dp(520.0f) : Math.max(AppUtils.displaySize.x, AppUtils.displaySize.y);
        Bitmap bitmap = TextUtils.isEmpty(path) ? null : AppUtils.getScaledBitmap(path, null, edge, edge, true, false);
        // An empty path or a failed decode leaves the view blank with a toast.
        if (bitmap == null) {
            AppUtils.showToast(getString(R.string.couldNotOpenFile));
            return;
        }
        cropImageView.setImageBitmap(bitmap);
    }

    /**
     * Writes the crop next to the other edits and swaps it in for the photo.
     */
    void save(Bitmap bitmap) {
        // Sets PhotoPreviewFragment's static discardPending flag first, so it is set even if the
        // write below fails.
        PhotoPreviewFragment.discardPending = true;
        int index = getArguments().getInt("ImageIndex");
        int n;
        // Inside the attach preview the number comes from the parent's currentIndex, raised first
        // so each save gets a new name, e.g. currentIndex 3 writes editing4.jpg; otherwise the
        // fileNameCounter argument gives it.
        if ("attach".equalsIgnoreCase(source) && getParentFragment() instanceof PhotoPreviewFragment) {
            ((PhotoPreviewFragment) getParentFragment()).currentIndex++;
            n = ((PhotoPreviewFragment) getParentFragment()).currentIndex;
        } else
            n = getArguments().getInt("fileNameCounter");
        File dir = new File(SmsApp.mediaDirectory + "" + File.separator + "Image" + File.separator + "Sent");
        // Creates the folder if needed; if it cannot, opening the stream below fails and is
        // handled there.
        dir.mkdirs();
        // The same number gives the same name, and FileOutputStream overwrites an existing file
        // with it.
        File file = new File(dir, "editing" + n + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // JPEG at quality 80; on any write error a toast shows and the cache and lists are
            // left as they were.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (Exception e) {
            ErrorLogger.log(e);
            AppUtils.showToast(getString(R.string.error));
            return;
        }
        // Recorded before the lists are changed, so loadImage starts from this file next time.
        SmsApp.fileCache.put(index, file);
        if ("attach".equalsIgnoreCase(source)) {
            // The previous image URI is kept as the thumbnail and the crop becomes the image.
            images.get(index).thumbUri = images.get(index).imageUri;
            images.get(index).imageUri = Uri.fromFile(file);
        } else if (BasePhotoCaptionActivity.photoItems != null && getActivity() instanceof BasePhotoCaptionActivity) {
            BasePhotoCaptionActivity.photoItems.get(index).key = file.getAbsolutePath();
            ((BasePhotoCaptionActivity) getActivity()).updateView();
        }
        // Leaves only after a successful save.
        back();
    }

    /**
     * Back to the photo preview or caption screen that opened the editor.
     */
    public void back() {
        // Inside a PhotoPreviewFragment its menu is shown again and it handles the return;
        // otherwise the activity pops its back stack, and with no activity nothing happens.
        if (getParentFragment() instanceof PhotoPreviewFragment) {
            getParentFragment().setMenuVisibility(true);
            ((PhotoPreviewFragment) getParentFragment()).back(false);
        } else if (getActivity() != null)
            getActivity().getSupportFragmentManager().popBackStack();
    }
}
