/*
 * Lets the user pick the background image for chat messages and saves the choice in AppPrefs when
 * OK is pressed. The choice can be one of ten bundled drawables, a gallery item or a camera photo,
 * and it is previewed before saving. The fields status, resourceId and imagePath hold the current
 * choice: the two loaders set them as they draw the preview, and the OK handler writes only the
 * keys that match status. onCreateView wires the buttons, starts a chain of LoadThumbnailTask runs
 * that fill the preset thumbnails one at a time, and restores the saved choice. Picker and camera
 * results come back through onActivityResult, which sends each file into loadPathImage.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatImageFragment extends BaseFragment {
    public static final String TAG = "zk";

    /**
     * Request codes passed to the picker and the camera so that onActivityResult can tell their
     * results apart.
     */
    private final int mediaRequestCode = 101;
    private final int cameraRequestCode = 102;

    /**
     * Kind of the current choice: -1 before anything is loaded, 0 for the plain preset, 1 for a
     * bundled drawable held in resourceId, 2 for a file held in imagePath. The OK handler saves
     * nothing while it is negative.
     */
    int status = -1;
    int resourceId = -1;
    String imagePath = "";

    private ImageView preview, thumbnail;
    ImageView preset3, preset4, preset5, preset6, preset7, preset8, preset9, preset10, preset11, preset12;
    MainActivity activity;
    /**
     * Camera output path returned by AppUtils.openCamera; the camera result handler reads the file
     * from here rather than from the result intent.
     */
    String pendingFilePath;
    public static ChatImageFragment newInstance() {
        return new ChatImageFragment();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
            pendingFilePath = savedInstanceState.getString("pendingFilePath");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pendingFilePath", pendingFilePath);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host is cast straight to MainActivity, so any other Activity would make this cast
        // throw; the dialog, back-stack and files-dir calls below all go through this field.
        if (activity instanceof Activity)
            this.activity = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_image, container, false);

        TextView title = (TextView)view.findViewById(R.id.item_title);
        title.setTypeface(SmsApp.primaryTypeface);

        preview = (ImageView)view.findViewById(R.id.preview_image);
        thumbnail = (ImageView)view.findViewById(R.id.thumbnail);
        preset3 = (ImageView)view.findViewById(R.id.preset3);
        preset4 = (ImageView)view.findViewById(R.id.preset4);
        preset5 = (ImageView)view.findViewById(R.id.preset5);
        preset6 = (ImageView)view.findViewById(R.id.preset6);
        preset7 = (ImageView)view.findViewById(R.id.preset7);
        preset8 = (ImageView)view.findViewById(R.id.preset8);
        preset9 = (ImageView)view.findViewById(R.id.preset9);
        // preset10 to preset12 are bound to the ids preset01, preset02 and preset03.
        preset10 = (ImageView)view.findViewById(R.id.preset01);
        preset11 = (ImageView)view.findViewById(R.id.preset02);
        preset12 = (ImageView)view.findViewById(R.id.preset03);

        final View.OnClickListener customImageClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Item order matters: the selection callback maps position 0 to the gallery and 1
                // to the camera.
                List<String> selectedItems = new ArrayList<>();
                selectedItems.add(getString(R.string.gallery));
                selectedItems.add(getString(R.string.camera));

                AppUtils.dialogBuilder(activity)
                        .items(selectedItems)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                switch (position){
                                    case 0:
                                        // Each action starts only while the fragment is visible,
                                        // so a selection that arrives after it has left the screen
                                        // is dropped.
                                        if(isVisible()) {
                                            MediaPickerFragment.startPicker(ChatImageFragment.this, mediaRequestCode);
                                        }
                                        break;
                                    case 1:
                                        if(isVisible()) {
                                            // The returned path is kept so that the camera result
                                            // can load the file once the photo has been taken.
                                            pendingFilePath = AppUtils.openCamera(ChatImageFragment.this, cameraRequestCode, 12);
                                        }
                                        break;
                                }
                            }
                        })
                        .show();
            }
        };

        View.OnClickListener thumbnailClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the last file image; if imagePath is still empty or the file is gone,
                // loadPathImage falls back to the plain preset and rewrites the stored choice.
                loadPathImage(imagePath);
            }
        };

        view.findViewById(R.id.custom_image).setOnClickListener(customImageClicked);

        thumbnail.setOnClickListener(thumbnailClicked);

        preset3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadResourceImage sets status to 1, so status is set to 0 after it to mark the
                // plain preset; the other presets stay at 1 with resourceId.
                loadResourceImage(R.drawable.msg_in_plain);
                status = 0;
            }
        });

        preset4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResourceImage(R.drawable.msg_in_flower_alt_1);
            }
        });

        preset5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResourceImage(R.drawable.msg_in_flower_alt_2);
            }
        });

        preset6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResourceImage(R.drawable.msg_in_flower_alt_3);
            }
        });

        preset7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResourceImage(R.drawable.msg_in_hexagon);
            }
        });

        preset8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResourceImage(R.drawable.msg_in_spades);
            }
        });

        preset9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResourceImage(R.drawable.msg_in_beetroot);
            }
        });

        preset10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResourceImage(R.drawable.msg_in_aplel);
            }
        });

        preset11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResourceImage(R.drawable.msg_in_bubblegum);
            }
        });

        preset12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadResourceImage(R.drawable.msg_in_plain_banana);
            }
        });

        view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the key matching status is written, so a path or resource saved earlier
                // under the other key is left in place. Example: status 2 writes
                // CHAT_IMAGE_STATUS=2 and CHAT_IMAGE_PATH and leaves CHAT_IMAGE_RESOURCE
                // unchanged.
                if(status >= 0){
                    AppPrefs.getInstance().put("CHAT_IMAGE_STATUS", status);
                    if(status == 0){
                        AppPrefs.getInstance().put("CHAT_IMAGE_RESOURCE", R.drawable.msg_in_plain);
                    }

                    if(status == 1){
                        AppPrefs.getInstance().put("CHAT_IMAGE_RESOURCE",  resourceId);
                    }

                    if(status == 2){
                        AppPrefs.getInstance().put("CHAT_IMAGE_PATH",  imagePath);
                    }
                    AppUtils.showToast(R.string.success_update);
                }
                // The screen closes whether or not anything was saved.
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        // Thumbnail loading starts at index 3 to match preset3; each task schedules the next one
        // until index 12 is done.
        loadIndex = 3;
        new LoadThumbnailTask().execute(new Void[0]);

        // Restores the saved choice into the preview. The loaders set status themselves, so after
        // a stored 0 the fragment ends at status 1 with resourceId set to the plain drawable.
        status = AppPrefs.getInstance().getInt("CHAT_IMAGE_STATUS", 0);

        if(status == 0)
            loadResourceImage(R.drawable.msg_in_plain);
        else {
            if(status == 1) {
                // If loading the stored resource id throws, the stored value is replaced by the
                // plain drawable so the next open does not fail the same way.
                try {
                    loadResourceImage(AppPrefs.getInstance().getInt("CHAT_IMAGE_RESOURCE", R.drawable.msg_in_plain));
                } catch (Exception e){
                    AppPrefs.getInstance().put("CHAT_IMAGE_RESOURCE", R.drawable.msg_in_plain);
                    loadResourceImage( R.drawable.msg_in_plain);
                }
            }

            if(status == 2) {
                // A path that no longer exists on disk is handled by the fallback in
                // loadPathImage, which switches to the plain preset.
                imagePath = AppPrefs.getInstance().getString("CHAT_IMAGE_PATH", "z:/abc");
                loadPathImage(imagePath);
            }
        }
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, leaving the current preview and status unchanged.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == mediaRequestCode) {
                    // Only the first selected media item is used; a null extra or an empty list
                    // throws and is reported by the catch below.
                    List<MediaItem> imgs = (List<MediaItem>) data.getSerializableExtra("MEDIA");
                    MediaItem mi = imgs.get(0);
                    loadPathImage(mi.path);
                } else if (requestCode == cameraRequestCode) {
                    // pendingFilePath was set when the camera was opened and is kept in the
                    // instance state if the fragment is recreated before the result comes back.
                    AppUtils.processCameraImage(pendingFilePath);
                    loadPathImage(pendingFilePath);
                } else if (requestCode == 103) {
                    // This result carries a file name in the bitmap extra, which is resolved
                    // against the app's internal files directory.
                    loadPathImage(activity.getFilesDir() + File.separator + data.getStringExtra("bitmap"));
                }
            } catch (Exception e) {
                // Any failure while handling the result is reported here instead of propagating
                // out of the callback.
                AppUtils.reportException();
            }
        }
    }

    /**
     * Decodes a bundled drawable at a 1000 by 1000 target for the preview and records it as the
     * current choice with status 1; callers that want status 0 must set it after this call.
     */
    private void loadResourceImage(int resId){
        Bitmap bitmap = AppUtils.decodeScaledBitmap(null,
                AppUtils.fromResource(resId), 1000f, 1000f, true, false);
        preview.setImageBitmap(bitmap);
        status = 1;
        resourceId = resId;
    }

    /**
     * Index of the preset the running LoadThumbnailTask fills, from 3 to 12. Both halves of a task
     * read it, so only one task may run at a time, and the chain in onPostExecute keeps it that
     * way.
     */
    int loadIndex;

    // Loads one preset thumbnail per run and starts the next run until all presets are filled.
    private class LoadThumbnailTask extends AsyncTask<Void, Void, Void> {
        /**
         * Decoded in doInBackground and applied in onPostExecute on the UI thread.
         */
        private Bitmap bitmap = null;

        @Override
        protected Void doInBackground(Void[] objects) {
            int resourceId;
            // This index-to-drawable mapping must match the click handlers in onCreateView so that
            // each thumbnail shows the image it selects; any other index falls back to the plain
            // drawable.
            switch (loadIndex) {
                case 3:
                    resourceId = R.drawable.msg_in_plain;
                    break;
                case 4:
                    resourceId = R.drawable.msg_in_flower_alt_1;
                    break;
                case 5:
                    resourceId = R.drawable.msg_in_flower_alt_2;
                    break;
                case 6:
                    resourceId = R.drawable.msg_in_flower_alt_3;
                    break;
                case 7:
                    resourceId = R.drawable.msg_in_hexagon;
                    break;
                case 8:
                    resourceId = R.drawable.msg_in_spades;
                    break;
                case 9:
                    resourceId = R.drawable.msg_in_beetroot;
                    break;
                case 10:
                    resourceId = R.drawable.msg_in_aplel;
                    break;
                case 11:
                    resourceId = R.drawable.msg_in_bubblegum;
                    break;
                case 12:
                    resourceId = R.drawable.msg_in_plain_banana;
                    break;
                default:
                    resourceId = R.drawable.msg_in_plain;
            }
            // Thumbnails are decoded at a 200 by 200 target, smaller than the preview's.
            bitmap = AppUtils.decodeScaledBitmap(null, AppUtils.fromResource(resourceId), 200f, 200f, false, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (loadIndex == 3)
                preset3.setImageBitmap(bitmap);
            else if (loadIndex == 4)
                preset4.setImageBitmap(bitmap);
            else if (loadIndex == 5)
                preset5.setImageBitmap(bitmap);
            else if (loadIndex == 6)
                preset6.setImageBitmap(bitmap);
            else if (loadIndex == 7)
                preset7.setImageBitmap(bitmap);
            else if (loadIndex == 8)
                preset8.setImageBitmap(bitmap);
            else if (loadIndex == 9)
                preset9.setImageBitmap(bitmap);
            else if (loadIndex == 10)
                preset10.setImageBitmap(bitmap);
            else if (loadIndex == 11)
                preset11.setImageBitmap(bitmap);
            else if (loadIndex == 12)
                preset12.setImageBitmap(bitmap);

            // Example: after index 12 is drawn, loadIndex becomes 13 and the chain stops, so ten
            // tasks run in all.
            loadIndex++;

            if (loadIndex < 13) {
                new LoadThumbnailTask().execute(new Void[0]);
            }
        }

        @Override
        protected void onProgressUpdate(Void[] values) {
        }
    }

    /**
     * Draws a file at a 500 by 500 target and marks it as the current choice with status 2. It
     * also shows the file in the thumbnail so it can be picked again after a preset was tried.
     */
    private void loadPathImage(String path){
        File file = new File(path);
        if(file.exists()) {
            Bitmap bitmap = AppUtils.decodeScaledBitmap(path, null, 500f, 500f, true, false);
            preview.setImageBitmap(bitmap);
            status = 2;
            imagePath = path;
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setImageBitmap(bitmap);
        } else {
            // A missing file is replaced in AppPrefs by the plain preset at once, without waiting
            // for OK, and the thumbnail is hidden because there is nothing to pick again.
            AppPrefs.getInstance().put("CHAT_IMAGE_STATUS", 1);
            AppPrefs.getInstance().put("CHAT_IMAGE_RESOURCE", R.drawable.msg_in_plain);
            thumbnail.setVisibility(View.GONE);

            loadResourceImage(R.drawable.msg_in_plain);
        }
    }
}
