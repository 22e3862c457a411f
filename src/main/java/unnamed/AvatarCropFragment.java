/*
 * Shows a picked image in a crop view, lets the user choose an oval 1:1 crop or a free rectangular
 * one and type a caption, then writes the crop to a private JPEG file and passes its path to the
 * parent fragment. newInstance puts the image Uri in the arguments, and onCreateView reads it
 * back. onAttach must run first, because onCreateView uses activity and the crop-complete handler
 * uses callback. Closing pops the parent fragment's child back stack, so the fragment must be
 * hosted as a child fragment.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.rey.material.widget.CheckBox;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public
class AvatarCropFragment extends BaseFragment
{

    public static final String TAG = "aqo";
    MainActivity     activity;
    /**
     * Set in onAttach by casting the parent fragment to GalleryFragment, so any other parent makes
     * that cast throw ClassCastException.
     */
    AvatarCropCallback callback;
    CropImageView    cropImageView;
    CheckBox         ratioCheckBox;
    EditText         captionInput;

    /**
     * The URL value must be a string Uri.parse accepts; it is later resolved to a file path before
     * loading.
     */
    public static AvatarCropFragment newInstance (String userId, String url)
    {
        Bundle b = new Bundle();
        b.putString("URL", url);
        b.putString("USER_ID", userId);
        AvatarCropFragment fragment = new AvatarCropFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Resize mode makes the window shrink when the keyboard opens; onDetach switches the mode
        // back to hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(R.layout.fragment_crop_image, container, false);
        cropImageView = (CropImageView)view.findViewById(R.id.cropImageView);
        ratioCheckBox = (CheckBox)view.findViewById(R.id.ratioCheckBox);
        captionInput = (EditText)view.findViewById(R.id.captionInput);

        view.findViewById(R.id.addCrop).setOnClickListener(v -> {
            try {
                // The crop runs asynchronously and its result arrives in the completion listener
                // set below; a failure to start is only logged.
                cropImageView.getCroppedImageAsync();
            }
            catch (Exception e) {
                AppUtils.logError(AvatarCropFragment.class, "onCropImageButton");
            }
        });
        view.findViewById(R.id.backBtn).setOnClickListener(v -> close());
        ratioCheckBox.setOnCheckedChangeListener((button, checked) -> {
            // The checked state is also sent as the isAvatar flag when saving, so the checked mode
            // is the avatar crop.
            if (checked) {
                cropImageView.setAspectRatio(1, 1);
                cropImageView.setCropShape(cum.OVAL);
            }
            else {
                // Free aspect ratio with a rectangular crop area
                cropImageView.a.setAspectRatioX(1);
                cropImageView.a.setAspectRatioY(1);
                cropImageView.setFixedAspectRatio(false);
                cropImageView.setCropShape(cum.RECTANGLE);
            }
        });
        // Each crop overwrites the same avatar.jpg in the app's private files directory, at JPEG
        // quality 80. The path is handed on and the fragment closed only while online; offline,
        // the file is written but nothing is passed and the screen stays open.
        cropImageView.setOnCropImageCompleteListener(result -> {
            if (result.b != null) {
                try {
                    FileOutputStream out = activity.openFileOutput("avatar.jpg", Context.MODE_PRIVATE);
                    result.b.compress(Bitmap.CompressFormat.JPEG, 80, out);
                    // The stream is closed before the path is handed on, so the file is complete
                    // when the callback reads it.
                    out.close();
                    result.b.recycle();
                    if (AppUtils.isConnected()) {
                        String path = activity.getFilesDir() + File.separator + "avatar.jpg";
                        callback.saveAvatar(path, captionInput.getText().toString(), ratioCheckBox.isChecked());
                        close();
                    }
                }
                catch (Exception e) {
                    AppUtils.logError(AvatarCropFragment.class, "onCropImageComplete");
                    AppUtils.reportException(new Exception(e.getMessage() + " onCropImageComplete"));
                }
            }
            else {
                AppUtils.showToast(getString(R.string.error));
            }
        });
        // Resolves the Uri with getPath first and falls back to getPathFromUri; if both give an
        // empty path, no image is loaded and the empty crop view is returned.
        Uri uri = Uri.parse(getArguments().getString("URL"));
        String path = AppUtils.getPath(uri);
        if (TextUtils.isEmpty(path)) {
            path = AppUtils.getPathFromUri(uri);
        }
        if (!TextUtils.isEmpty(path)) {
            // The longest side to decode: 520 dp on tablets, otherwise the longer screen side,
            // e.g. 1920 on a 1080×1920 display, used as both bounds.
            float w = (AppUtils.isTablet() ? AppUtils.dp(520.0f) : Math.max(AppUtils.displaySize.x, AppUtils.displaySize.y));
            Bitmap bitmap = AppUtils.getScaledBitmap(path, null, w, w, true, false);
            if (bitmap == null) {
                AppUtils.showToast(getString(R.string.couldNotOpenFile));
                close();
            }
            else {
                cropImageView.setImageBitmap(bitmap);
            }
        }
        return view;
    }

    /**
     * Does nothing when the fragment is not visible, so a close during creation or after hiding
     * leaves the back stack unchanged.
     */
    public final void close()
    {
        if (isVisible()) {
            getParentFragment().getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is assigned only when the context is an Activity, and that Activity is cast to
        // MainActivity.
        if (context instanceof Activity){
            this.activity = (MainActivity) context;
        }
        this.callback = (GalleryFragment) getParentFragment();
    }

    @Override
    public void onDetach ()
    {
        // Restores the hidden soft-input mode before detaching, undoing the resize mode set in
        // onCreateView.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDetach();
    }

}
