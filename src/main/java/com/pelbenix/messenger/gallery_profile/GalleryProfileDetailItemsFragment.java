/*
 * Shows one gallery media item, an image or a video, as a full-screen page hosted by an
 * AddMediaFragment, with like, caption editing, profile-photo selection through an oval crop,
 * delete, and save-to-device actions. newInstance packs the Media, title and position into
 * arguments, onAttach unpacks them, and onCreateView wires every listener and loads the image, so
 * onAttach must run before the view is built. An editing flag switches the header buttons between
 * display and edit mode, and resetToDisplayMode rebuilds the display from the model. Every
 * confirmed server change saves the model locally, posts a GalleryChangedEvent and may ask the
 * parent to refresh. For videos, DownloadManager events reach the progress frame through
 * playbackListener and the task callback, which both end in updateProgress or updateVideoState.
 */
package com.pelbenix.messenger.gallery_profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ExoplayerActivity;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;
import com.pelbenix.messenger.view.ProgressPercent;
import com.pelbenix.messenger.view.SmoothCheckBox;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AddMediaFragment;
import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.BaseDownloadListener;
import unnamed.BaseFragment;
import unnamed.ChatroomCache;
import unnamed.CheckedChangeListener;
import unnamed.CropImageListener;
import unnamed.CropResult;
import unnamed.CropShape;
import unnamed.DownloadCallback;
import unnamed.DownloadListener;
import unnamed.DownloadManager;
import unnamed.DownloadTask;
import unnamed.ErrorLogger;
import unnamed.GalleryChangedEvent;
import unnamed.GalleryUtils;
import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.LogDispatcher;
import unnamed.Media;
import unnamed.PermissionManager;
import unnamed.ProgressListener;
import unnamed.ResponseCallback;
import unnamed.Result;
import unnamed.ServiceHandler;
import unnamed.StorageHelper;

/**
 * One page of the gallery pager; the parent fragment must be an AddMediaFragment for refreshParent
 * and video playback to work.
 */
public class GalleryProfileDetailItemsFragment extends BaseFragment {

    public static final String TAG = "GalleryProfileDetailItemsFragment";
    @BindView(R.id.iv_like)
    ImageView mIv_Like;
    @BindView(R.id.iv_top_right)
    ImageView mIv_Top_Right;
    @BindView(R.id.iv_top_left)
    ImageView mIv_Top_Left;
    @BindView(R.id.sdv)
    ZoomableDraweeView mDraweeView;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_caption)
    TextView mTvCaption;
    @BindView(R.id.et_caption_edit)
    EditText mEtCaptionEdit;
    @BindView(R.id.tv_count_like)
    TextView mTvCountLike;
    @BindView(R.id.layout_bottom)
    View mLayoutBottom;
    @BindView(R.id.layout_edit)
    View mLayoutEdit;
    @BindView(R.id.iv_delete)
    View mIvDelete;
    @BindView(R.id.control_frame)
    ProgressPercent mControlFrame;
    @BindView(R.id.cropImageView)
    CropImageView mCropImageView;
    @BindView(R.id.layout_drawe_view)
    View mLayoutDraweeView;
    @BindView(R.id.layout_cheke_box)
    View mLayoutCheckBox;
    @BindView(R.id.smooth_check_box_select_profile_photo)
    SmoothCheckBox mSmoothCheckBox_select_profile_photo;

    /**
     * Host activity, cast in onAttach and used for dialogs, private file output and the crop
     * upload.
     */
    MainActivity activity;
    /**
     * True while the edit layout is shown; the top-left and top-right click handlers branch on it
     * to cancel or commit instead of navigating.
     */
    boolean editing = false;
    /**
     * Item shown by this page, deserialized from the arguments; like, caption and avatar changes
     * mutate it in place before it is saved through dataManager.
     */
    Media model;
    /**
     * Index of this item in the parent's mediaList, used to find the starting entry of the video
     * playlist.
     */
    int position;
    /**
     * Full image location taken from the attachment value; it is the image request URI and,
     * through AppUtils.resolvePath, the file decoded for cropping and saving.
     */
    String filePath;
    /**
     * One progress dialog shared by the update, delete and crop-upload calls; it is created on
     * first use and only re-shown afterwards.
     */
    MaterialDialog dialog;


    /**
     * The keys "Model", "Title" and "POSITION" must match the reads in onAttach and onCreateView;
     * the Media travels as a Serializable.
     */
    public static GalleryProfileDetailItemsFragment newInstance(
            String title, Media media, int position) {
        Bundle args = new Bundle();
        args.putSerializable("Model", media);
        args.putString("Title", title);
        args.putInt("POSITION", position);
        GalleryProfileDetailItemsFragment fragment = new GalleryProfileDetailItemsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity for this cast to succeed.
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
        // onCreateView dereferences model straight away, so the fragment has to be created through
        // newInstance for these arguments to exist.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            model = (Media) bundle.getSerializable("Model");
            position = bundle.getInt("POSITION");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_profile_detail_items, container, false);
        ButterKnife.bind(this, view);
        // Avatars are always cropped square with an oval mask, whatever the source image's shape.
        mCropImageView.setAspectRatio(1, 1);
        mCropImageView.setCropShape(CropShape.OVAL);

        AppUtils.setupZoom(mDraweeView);

        mTvTitle.setTypeface(SmsApp.secondaryTypeface);
        mTvCaption.setTypeface(SmsApp.secondaryTypeface);
        mEtCaptionEdit.setTypeface(SmsApp.secondaryTypeface);
        mTvCountLike.setTypeface(SmsApp.secondaryTypeface);


        // In edit mode this button cancels the edit; otherwise it acts as back by asking the
        // parent to reload its items.
        mIv_Top_Left.setOnClickListener(v -> {
            if (editing) {
                resetToDisplayMode();
            } else {
                refreshParent();
            }
        });
        // The first tap enters edit mode and hides this button; afterTextChanged or
        // onCheckedChanged makes it visible again as a done button once something changes. A tap
        // while editing commits.
        mIv_Top_Right.setOnClickListener(v -> {
            if (!editing) {
                editing = true;
                mLayoutBottom.setVisibility(View.GONE);
                mLayoutEdit.setVisibility(View.VISIBLE);
                mIv_Top_Right.setImageResource(R.drawable.ic_done);
                mIv_Top_Left.setImageResource(R.drawable.ic_close);
                mIv_Top_Right.setVisibility(View.GONE);
                mIvDelete.setVisibility(View.GONE);
            } else {
                // True only for images whose checkbox differs from the stored flag. Example:
                // avatar "no" with the box checked gives true; avatar "yes" with the box still
                // checked gives false.
                boolean isAvatar = "image".equalsIgnoreCase(model.type)
                        && (("yes".equalsIgnoreCase(model.avatar) &&
                        !mSmoothCheckBox_select_profile_photo.isChecked()) ||
                        ("no".equalsIgnoreCase(model.avatar) &&
                                mSmoothCheckBox_select_profile_photo.isChecked()));
                // The comparison ignores case, so changing only the letter case of a caption does
                // not count as a change and is not sent.
                boolean isCaption = !mEtCaptionEdit.getText().toString().equalsIgnoreCase(model.caption);
                // While the cropper is visible, the avatar change goes through the crop instead.
                // The cropped bitmap arrives later in onCropComplete, which uploads it as a new
                // image carrying the edited caption, so no update call is made here.
                if (isAvatar && mCropImageView.getVisibility() == View.VISIBLE) {
                    try {
                        mCropImageView.getCroppedImageAsync();
                    } catch (Exception e) {
                        AppUtils.logError(GalleryProfileDetailItemsFragment.class, "onCropImageButton");
                    }
                } else if (isCaption || isAvatar) {
                    if (dialog == null) {
                        dialog = AppUtils.createProgressDialog(activity, R.string.msgPleaseWait).show();
                    } else {
                        dialog.show();
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("id", model.id);
                    if (isCaption) {
                        params.put("caption", mEtCaptionEdit.getText().toString());
                    }
                    if (isAvatar) {
                        params.put("is_avatar", mSmoothCheckBox_select_profile_photo.isChecked() ? "yes" : "no");
                    }

                    ServiceHandler.create().post(ApiConfig.baseUrl + "/gallery/update.json", 2, params, new ResponseCallback() {
                        @Override
                        public void onSuccess(Result result) {
                            // The model is changed only after the server accepts, so a failed
                            // update leaves it and the edit fields as they were for another try.
                            if (isCaption) {
                                model.caption = mEtCaptionEdit.getText().toString();
                                mTvCaption.setText(model.caption);
                                mEtCaptionEdit.setText(model.caption);
                            }
                            // Setting or clearing the avatar clears the stored avatar flags and pushes
                            // the new avatar into my profile and the chatroom cache; when the box is
                            // unchecked my avatar and the chatroom avatar are both cleared with nulls.
                            if (isAvatar) {
                                // The existing comment covers the avatar branch; the cache is
                                // flushed before the new flag is written so that stale avatar
                                // flags are not read back.
                                SmsApp.dataManager.flushCache();
                                model.avatar = mSmoothCheckBox_select_profile_photo.isChecked() ? "yes" : "no";
                                AppUtils.setMyAvatar(mSmoothCheckBox_select_profile_photo.isChecked() ? model.attachment.value : null,
                                        mSmoothCheckBox_select_profile_photo.isChecked() ? model.attachment.key : null);
                                ChatroomCache.updateAvatar(SmsApp.myContact.id, mSmoothCheckBox_select_profile_photo.isChecked() ? SmsApp.myContact.avatarLarge : null,
                                        mSmoothCheckBox_select_profile_photo.isChecked() ? SmsApp.myContact.avatarSmall : null, new boolean[]{true});
                            }
                            // The saved copy and the event let other gallery views reflect the
                            // edit without a reload.
                            SmsApp.dataManager.saveMedia(model.toContentValues());
                            SmsApp.getClientConfig().post(new GalleryChangedEvent());
                            // The dialog is dismissed only while the fragment is visible;
                            // resetToDisplayMode then leaves edit mode.
                            if (isVisible() && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            resetToDisplayMode();
                            LogDispatcher.log("avatar",model.avatar);
                        }

                        @Override
                        public void onFailure(Result result) {
                            // Error bodies are expected as JSON with a "message" field; a non-JSON
                            // body is only logged. The fragment stays in edit mode.
                            try {
                                JSONObject json = new JSONObject(result.message);
                                if (json.has("message") && !TextUtils.isEmpty(json.getString("message"))) {
                                    AppUtils.showToast(json.getString("message"));
                                }
                            } catch (JSONException e) {
                                ErrorLogger.log(e);
                            }
                            if (isVisible() && dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                } else {
                    resetToDisplayMode();
                }
            }
        });

        mEtCaptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any caption change, including the setText calls made while building or resetting
                // the view, shows the done button, but only when the item belongs to the current
                // user.
                if (SmsApp.myContact.id == model.userId) {
                    mIv_Top_Right.setVisibility(View.VISIBLE);
                }
            }
        });

        // Deletion needs a confirmation; the positive action runs the delete request.
        mIvDelete.setOnClickListener(v -> AppUtils.createDialogBuilder((Context) activity)
                .title(R.string.titleConfirmation)
                .content(R.string.confirm_delete_media)
                .positiveText(R.string.msgOk)
                .negativeText(R.string.msgNo)
                .onPositive((dialog, which) -> {
                    // The lambda's own dialog parameter shadows the field, so the field is reached
                    // through the qualified this.
                    if (GalleryProfileDetailItemsFragment.this.dialog == null) {
                        GalleryProfileDetailItemsFragment.this.dialog = AppUtils.createProgressDialog(activity, R.string.msgPleaseWait).show();
                    } else {
                        GalleryProfileDetailItemsFragment.this.dialog.show();
                    }
                    String endpoint;
                    try {
                        // The id is URL-encoded as a query parameter; UTF-8 is always supported on
                        // Java, so the raw-id fallback only satisfies the checked exception.
                        endpoint = "/gallery/delete.json?id=" + URLEncoder.encode(model.id, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        endpoint = "/gallery/delete.json?id=" + model.id;
                    }
                    ServiceHandler.create().post(ApiConfig.baseUrl + endpoint, 3, new ResponseCallback() {
                        @Override
                        public void onSuccess(Result result) {
                            // On success the local record is removed, the owner's gallery flag is
                            // updated with false, other views are notified, and the parent reloads
                            // so this page leaves the pager.
                            SmsApp.dataManager.removeMedia(model.id);
                            SmsApp.dataManager.updateMedia(String.valueOf(model.userId), false);
                            SmsApp.getClientConfig().post(new GalleryChangedEvent());
                            MaterialDialog progressDialog = GalleryProfileDetailItemsFragment.this.dialog;
                            if (isVisible() && progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            refreshParent();

                        }

                        @Override
                        public void onFailure(Result result) {
                            try {
                                JSONObject json = new JSONObject(result.message);
                                if (json.has("message") && !TextUtils.isEmpty(json.getString("message"))) {
                                    AppUtils.showToast(json.getString("message"));
                                }
                            } catch (JSONException e) {
                                ErrorLogger.log(e);
                            }
                            MaterialDialog progressDialog = GalleryProfileDetailItemsFragment.this.dialog;
                            if (isVisible() && progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });

                }).show());


        // Videos cannot become the profile photo, so the selection row is hidden for them.
        if ("video".equalsIgnoreCase(model.type)) {
            mLayoutCheckBox.setVisibility(View.GONE);
        }


        // Tapping anywhere on the row toggles the box with animation; the change listener below
        // does the work.
        mLayoutCheckBox.setOnClickListener(v -> {
            if (mSmoothCheckBox_select_profile_photo.isChecked()) {
                mSmoothCheckBox_select_profile_photo.setChecked(false, true);
            } else {
                mSmoothCheckBox_select_profile_photo.setChecked(true, true);
            }
        });

        mSmoothCheckBox_select_profile_photo.setOnCheckedChangeListener(new CheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Only the owner's changes show the done button or swap in the cropper; for other
                // users the box toggles visually and nothing else happens.
                if (SmsApp.myContact.id == model.userId) {
                    // The done button appears only when the box now differs from the stored avatar
                    // flag.
                    if (("yes".equalsIgnoreCase(model.avatar) && !isChecked) ||
                            ("no".equalsIgnoreCase(model.avatar) && isChecked)) {
                        mIv_Top_Right.setVisibility(View.VISIBLE);
                    }
                    // Unchecking always returns to the zoomable viewer and drops any crop in
                    // progress.
                    if (!isChecked) {
                        mCropImageView.setVisibility(View.GONE);
                        mLayoutDraweeView.setVisibility(View.VISIBLE);
                    }
                    // Only a non-square image needs cropping. Example: 800x600 decodes the local
                    // file into the cropper and hides the viewer; 600x600 keeps the viewer and is
                    // later sent as a plain is_avatar update.
                    if (isChecked && "image".equalsIgnoreCase(model.type) && model.width != model.height) {
                        Bitmap bitmap = BitmapFactory.decodeFile(AppUtils.resolvePath(filePath));
                        mCropImageView.setImageBitmap(bitmap);
                        mCropImageView.setVisibility(View.VISIBLE);
                        mLayoutDraweeView.setVisibility(View.GONE);
                    }
                }
            }
        });

        mCropImageView.setOnCropImageCompleteListener(new CropImageListener() {
            @Override
            public void onCropComplete(CropResult result) {
                // A null bitmap means the crop produced nothing, which ends in the generic error
                // toast below.
                Bitmap cropped = result.bitmap;
                if (cropped != null) {
                    try {
                        // The crop is written as JPEG at quality 80 to the app-private avatar.jpg,
                        // replacing any earlier one, and the bitmap is recycled once written.
                        FileOutputStream outputStream = activity.openFileOutput("avatar.jpg", Context.MODE_PRIVATE);
                        cropped.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
                        outputStream.close();
                        cropped.recycle();
                        // When offline the file is written but nothing is uploaded or shown.
                        if (AppUtils.isOnline()) {
                            String avatarPath = activity.getFilesDir() + File.separator + "avatar.jpg";
                            if (dialog == null) {
                                dialog = AppUtils.createProgressDialog(activity, R.string.msgPleaseWait).show();
                            } else {
                                dialog.show();
                            }
                            // The cropped file is uploaded as a new image with the current caption
                            // text; the server's new gallery item in "data" is parsed and saved,
                            // and the owner's gallery flag is updated with true.
                            GalleryUtils.uploadWithProgress(GalleryProfileDetailItemsFragment.this,
                                    "image", avatarPath, mEtCaptionEdit.getText().toString(), new ResponseCallback() {
                                        @Override
                                        public void onSuccess(Result result) {
                                            if (isVisible() && dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            try {
                                                JSONObject json = new JSONObject(result.message);
                                                if (json.has("data") && !json.isNull("data")) {
                                                    SmsApp.dataManager.saveMedia(GalleryUtils
                                                            .parseGalleryItem(json.getJSONObject("data")).toContentValues());
                                                    SmsApp.dataManager.updateMedia(String.valueOf(model.userId), true);
                                                    SmsApp.getClientConfig().post(new GalleryChangedEvent());
                                                }
                                            } catch (Exception e) {
                                                ErrorLogger.log(e);
                                            }
                                            // The parent reloads even when the response cannot be
                                            // parsed, so the new item can still appear from the
                                            // server.
                                            refreshParent();
                                        }

                                        @Override
                                        public void onFailure(Result result) {
                                            if (isVisible() && dialog != null && dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                            try {
                                                JSONObject json = new JSONObject(result.message);
                                                if (json.has("message") && !json.isNull("message")) {
                                                    AppUtils.showToast(json.getString("message"));
                                                }
                                            } catch (JSONException e) {
                                            }
                                        }
                                    });
                        }
                    } catch (Exception e) {
                        AppUtils.logError(GalleryProfileDetailItemsFragment.class, "onCropImageComplete");
                        AppUtils.logError(new Exception(e.getMessage() + " onCropImageComplete"));
                    }
                } else {
                    AppUtils.showToast(getString(R.string.unknown_error));
                }
            }
        });


        // The page title comes only from the arguments; there is no fallback text.
        if (getArguments() != null) {
            mTvTitle.setText(getArguments().getString("Title"));
        }

        mTvCaption.setText(model.caption);

        mEtCaptionEdit.setText(model.caption);

        // A zero count leaves the text untouched, matching the like handler, which clears it when
        // the count drops to zero.
        if (model.likes > 0) {
            mTvCountLike.setText(String.valueOf(model.likes));
        }
        // The filled icon with a red tint marks a liked item; the outlined icon with a white tint
        // marks one not liked.
        if (model.liked) {
            mIv_Like.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_favorite));
            mIv_Like.setColorFilter(0xffff0000);
        } else {
            mIv_Like.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_favorite_border));
            mIv_Like.setColorFilter(0xffffffff);
        }

        // Images and videos load from the attachment's full URL (gallery items have no url); both
        // use the attachment thumbnail as the low-resolution placeholder.
        filePath = model.attachment.value;
        String thumb = model.attachment.key;

        // Videos get the download and play frame; images only get the zoomable viewer below.
        if ("video".equalsIgnoreCase(model.type)) {
            filePath = model.attachment.value;
            thumb = model.attachment.key;
            // The download callback holds the page weakly, so a pending update does not keep a
            // destroyed fragment alive.
            WeakReference<GalleryProfileDetailItemsFragment> reference =
                    new WeakReference<>(GalleryProfileDetailItemsFragment.this);
            mControlFrame.setVisibility(View.VISIBLE);
            mControlFrame.setListener(new ProgressListener() {
                @Override
                public void onOpen() {
                    try {
                        // Builds a playlist of every finished video download in the parent's list.
                        // Example: mediaList [video A done, image, video B done, video C pending]
                        // with this page at position 2 gives [A, B] and start index 1.
                        if (getParentFragment() != null && getParentFragment() instanceof AddMediaFragment) {
                            AddMediaFragment fragment = (AddMediaFragment) getParentFragment();
                            int position = GalleryProfileDetailItemsFragment.this.position;

                            List<String> urlList = new ArrayList<>();
                            for (int i = 0; i < fragment.mediaList.size(); i++) {
                                Media item = fragment.mediaList.get(i);
                                if ("video".equalsIgnoreCase(item.type) && !TextUtils.isEmpty(item.path)) {
                                    // -3: download finished
                                    if (-3 ==
                                            DownloadManager.getInstance().getStatus(item.downloadId, item.path)) {
                                        urlList.add(item.path);
                                    }
                                }
                            }
                            if (urlList.size() != 0) {
                                // indexOf gives -1 when this item's own path is not among the
                                // finished downloads.
                                position = urlList.indexOf(fragment.mediaList.get(position).path);
                                String[] fileUrls = urlList.toArray(new String[urlList.size()]);
                                // When the parent sits inside a ComposeFragment the player is
                                // started from there, otherwise from the parent itself.
                                if (fragment.getParentFragment() != null &&
                                        fragment.getParentFragment() instanceof ComposeFragment) {

                                    ComposeFragment parentFragment = (ComposeFragment) fragment.getParentFragment();
                                    if (fileUrls.length != 0) {
                                        parentFragment.startActivity(new Intent(parentFragment.activity, ExoplayerActivity.class)
                                                .putExtra("uri_list", fileUrls)
                                                .putExtra("position", position)
                                                .setAction("com.google.android.exoplayer.demo.action.VIEW_LIST"));
                                        // overridePendingTransition(0, 0) turns off the activity
                                        // transition animation.
                                        parentFragment.activity.overridePendingTransition(0, 0);
                                    }
                                } else {
                                    fragment.startActivity(new Intent(fragment.activity, ExoplayerActivity.class)
                                            .putExtra("uri_list", fileUrls)
                                            .putExtra("position", position)
                                            .setAction("com.google.android.exoplayer.demo.action.VIEW_LIST"));
                                    fragment.activity.overridePendingTransition(0, 0);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while building the playlist or starting the player shows the
                        // video error.
                        AppUtils.showError(activity, "msgVideo");
                    }
                }

                @Override
                public void onDownload() {
                    // Downloads the attachment to model.path; progress and completion reach the
                    // frame through playbackListener.
                    DownloadManager.getInstance()
                            .createTask(model.attachment.value)
                            .setPath(model.path)
                            .setBufferSize(100)
                            .setListener(playbackListener)
                            .start();
                }

                @Override
                public void onCancel() {
                    // Cancelling also deletes the partial file and its cache copy, so
                    // updateVideoState will later show the download button.
                    DownloadManager.getInstance().cancel(model.downloadId);
                    new File(model.path).delete();
                    new File(StorageHelper.getCachePath(model.path)).delete();
                }

                @Override
                public void onRetry() {
                }
            });
            // If the manager is ready the frame is updated now. Otherwise it is bound and a
            // callback waits for updates, re-running updateVideoState on the main thread; any
            // earlier callback is removed first so only one stays registered.
            if (DownloadManager.getInstance().isReady()) {
                updateVideoState();
            } else {
                DownloadManager.getInstance().bind();
                if (task != null)
                    DownloadManager.getInstance().removeListener(task);
                task = new DownloadCallback() {
                    @Override
                    public void onUpdate() {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (reference != null && reference.get() != null) {
                                    reference.get().updateVideoState();
                                }
                            }
                        });
                    }

                    @Override
                    public void onIdle() {

                    }
                };
                DownloadManager.getInstance().addListener(task);
            }
        }


        // The low-resolution thumbnail shows first and the full image replaces it, center-cropped
        // with a fade.
        new ImageRequestBuilder()
                .setUri(filePath)
                .setControllerUri(thumb)
                .setHierarchyBuilder(new ImageBuilder()
                        .setScaleType(ImageScale.CENTER_CROP)
                        .useFadeAnimation())
                .into(mDraweeView);

        // The initial state is set without animation and reflects the stored avatar flag.
        mSmoothCheckBox_select_profile_photo.setChecked("yes".equalsIgnoreCase(model.avatar), false);

        // The edit and delete buttons are made visible here only for the owner's own items.
        if (SmsApp.myContact.id == model.userId) {
            mIv_Top_Right.setVisibility(View.VISIBLE);
            mIvDelete.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Saves the item to the device, if the storage permission check passes. Images are decoded
     * from the local file and re-encoded as JPEG at quality 80 into the public Pictures folder
     * under the app name, with a timestamp file name; the media scanner is then told about the
     * file so gallery apps list it.
     */
    @OnClick(R.id.iv_bottom_right)
    public void IvBottomRight_OnClick() {
        if ("image".equalsIgnoreCase(model.type)) {
            try {
                if (PermissionManager.getInstance().checkStoragePermission(getActivity())) {
                    Bitmap bitmap = BitmapFactory.decodeFile(AppUtils.resolvePath(filePath));
                    File sd = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    File dir = new File(sd, getString(R.string.app_name));

                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String path = dir.getAbsolutePath() + File.separator + AppUtils.timestamp() + ".jpg";
                    FileOutputStream fos = new FileOutputStream(new File(path));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    fos.close();
                    MediaScannerConnection.scanFile(SmsApp.appContext, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                        }
                    });

                    AppUtils.showToast(SmsApp.appContext.getString(R.string.msgPictureSaved));
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            // Returning here keeps the video branch from running for images.
            return;
        }
        // A video can be saved only once its download has finished; it is then opened through
        // AppUtils.openFile. Otherwise a cannot-save message is shown.
        if ("video".equalsIgnoreCase(model.type)) {
            // -3: download finished
            if (DownloadManager.getInstance().getStatus(model.downloadId, model.path) == -3) {
                if (PermissionManager.getInstance().checkStoragePermission(getActivity())) {
                    File file = new File(model.path);
                    AppUtils.openFile(activity, file, "msgVideo");
                    AppUtils.showToast(SmsApp.appContext.getString(R.string.msgVideoSaved));
                }
            } else {
                AppUtils.showToast(SmsApp.appContext.getString(R.string.cannot_save_media));
            }
        }
    }

    /**
     * Toggles the like optimistically: the icon, count and model change first, then the server
     * call follows. Success replaces the count with the server's value; failure flips the model's
     * flag and count back. Example: liked with 5 likes, tapping shows 4, and a failure puts the
     * model back to liked with 5.
     */
    @OnClick(R.id.layout_like)
    public void LayoutLike_OnClick() {
        String apiUrl;
        if (model.liked) {
            apiUrl = "/gallery/unlike.json";
            mIv_Like.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_favorite_border));
            mIv_Like.setColorFilter(0xffffffff);
            model.liked = false;
            model.likes--;
            // A count that drops to zero clears the text instead of showing "0".
            if (model.likes > 0) {
                mTvCountLike.setText(String.valueOf(model.likes));
            } else {
                mTvCountLike.setText("");
            }
        } else {
            apiUrl = "/gallery/like.json";
            model.liked = true;
            model.likes++;
            mTvCountLike.setText(String.valueOf(model.likes));
            // On like, the filled icon is swapped in when the animation starts, so it appears
            // together with the animation.
            mIv_Like.startAnimation(GalleryUtils.createAnimation(activity, new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mIv_Like.setImageDrawable(AppUtils.getDrawable(R.drawable.ic_favorite));
                    mIv_Like.setColorFilter(0xffff0000);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            }));
        }
        GalleryUtils.postWithId(apiUrl, model.id, new ResponseCallback() {
            @Override
            public void onSuccess(Result result) {
                try {
                    JSONObject json = new JSONObject(result.message);
                    if (json.has("data") && !json.isNull("data")) {
                        JSONObject jsonData = json.getJSONObject("data");
                        if (jsonData.has("likes") && !jsonData.isNull("likes")) {
                            model.likes = jsonData.getInt("likes");
                            mTvCountLike.setText(String.valueOf(model.likes));
                        }
                    }
                } catch (JSONException e) {
                    ErrorLogger.log(e);
                }
                SmsApp.dataManager.saveMedia(model.toContentValues());
                SmsApp.getClientConfig().post(new GalleryChangedEvent());
            }

            @Override
            public void onFailure(Result result) {
                if (model.liked) {
                    model.liked = false;
                    model.likes--;
                } else {
                    model.liked = true;
                    model.likes++;
                }
            }
        });
    }

    /**
     * When the owner swipes back to this page, unsaved edits are dropped; the isVisible check
     * keeps this from touching views before they exist.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisible() && isVisibleToUser && SmsApp.myContact.id == model.userId) {
            resetToDisplayMode();
        }
    }

    /**
     * Restores display mode from the model, discarding unsaved caption text and checkbox changes
     * and hiding the cropper. The checkbox is reset without animation.
     */
    final void resetToDisplayMode() {
        editing = false;
        mLayoutBottom.setVisibility(View.VISIBLE);
        mLayoutEdit.setVisibility(View.GONE);
        mIv_Top_Right.setImageResource(R.drawable.ic_more_vert);
        mIv_Top_Left.setImageResource(R.drawable.ic_arrow_back);
        mIv_Top_Right.setVisibility(View.VISIBLE);
        mIvDelete.setVisibility(View.VISIBLE);
        mCropImageView.setVisibility(View.GONE);
        mLayoutDraweeView.setVisibility(View.VISIBLE);
        mSmoothCheckBox_select_profile_photo.setChecked("yes".equalsIgnoreCase(model.avatar), false);
        mTvCaption.setText(model.caption);
        mEtCaptionEdit.setText(model.caption);
    }

    /**
     * The parent is cast without a type check, so it has to be an AddMediaFragment.
     */
    public final void refreshParent() {
        if (getParentFragment() != null) {
            ((AddMediaFragment) getParentFragment()).refreshItems();
        }
    }

    /**
     * Callback registered with DownloadManager while it is not ready; onDestroy removes it and
     * clears it.
     */
    private DownloadCallback task;
    /**
     * Maps download events to the frame: progress, resume and pause update the fraction,
     * completion shows the finished state, and stop or error show the download button again.
     */
    DownloadListener playbackListener = new BaseDownloadListener() {
        @Override
        protected final void onProgress(DownloadTask task, int completed, int total) {
            super.onProgress(task, completed, total);
            updateProgress(completed, total);
        }

        @Override
        protected final void onResumed(DownloadTask task, String ref, boolean blockChanged, int completed, int total) {
            super.onResumed(task, ref, blockChanged, completed, total);
            updateProgress(completed, total);
        }

        @Override
        protected final void onPaused(DownloadTask task, int completed, int total) {
            super.onPaused(task, completed, total);
            updateProgress(completed, total);
        }

        @Override
        protected final void onCompleted(DownloadTask task) {
            super.onCompleted(task);
            mControlFrame.showCompleted();
        }

        @Override
        protected final void onStopped(DownloadTask task, int completed, int total) {
            super.onStopped(task, completed, total);
            mControlFrame.showDownload();
        }

        @Override
        protected final void onError(DownloadTask task, Throwable err) {
            super.onError(task, err);
            mControlFrame.showDownload();
        }
    };

    /**
     * Unregisters the pending manager callback so the manager stops calling into this page.
     */
    @Override
    public void onDestroy() {
        DownloadManager.getInstance().removeListener(task);
        task = null;
        super.onDestroy();
    }

    /**
     * Switches the frame to progress display. The fraction is set only when both values are
     * positive, which avoids dividing by zero. Example: 250 of 1000 gives 0.25.
     */
    final void updateProgress(long completed, long total) {
        mControlFrame.showProgress();

        if (completed > 0 && total > 0) {
            mControlFrame.setProgress((float) completed / total);
        }
    }

    /**
     * Chooses the frame state from the manager's status for this item. Statuses 1, 6 and 2 show
     * progress. When neither the file nor its cache copy exists, the download button is shown.
     */
    final void updateVideoState() {
        byte status = DownloadManager.getInstance().getStatus(model.downloadId, model.path);

        if (status == 1
                || status == 6
                || status == 2) {
            updateProgress(
                    DownloadManager.getInstance().getDownloaded(model.downloadId),
                    DownloadManager.getInstance().getTotal(model.downloadId)
            );
        } else if (new File(model.path).exists() || new File(StorageHelper.getCachePath(model.path)).exists()) {
            // With a file present, -3 shows the finished state, 3 shows progress, and any other
            // status shows the download button.
            if (status == -3) {
                mControlFrame.showCompleted();
            } else if (status == 3) {
                updateProgress(
                        DownloadManager.getInstance().getDownloaded(model.downloadId),
                        DownloadManager.getInstance().getTotal(model.downloadId)
                );
            } else {
                long check1 = DownloadManager.getInstance().getDownloaded(model.downloadId);
                long check2 = DownloadManager.getInstance().getTotal(model.downloadId);
                mControlFrame.showDownload();
            }
        } else {
            mControlFrame.showDownload();
        }
    }
}
