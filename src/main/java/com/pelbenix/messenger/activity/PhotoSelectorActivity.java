/*
 * Lets the user pick photos from the device's albums, or take one with the camera, and returns the
 * selection to the caller. onCreate sets up a photo grid and an album popup list. It loads all
 * photos, and on a separate thread the album list; both arrive through callbacks that mark chosen
 * photos and the current album. The chosen photos live in the static selectedPhotos list, which
 * picks, check changes and activity results update and which travels to PhotoCaptionActivity and
 * back under the "photos" key. A camera result, or a caption result without "BackFromCaption",
 * ends the screen through returnResult.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ui.PhotoCaptionActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnimationBuilder;
import unnamed.AppUtils;
import unnamed.BadgeInfo;
import unnamed.BucketListAdapter;
import unnamed.ContactListCallback;
import unnamed.DialogListCallback;
import unnamed.GridUtils;
import unnamed.KeyedOption;
import unnamed.OnPickCheckListener;
import unnamed.OnPickListener;
import unnamed.PhotoGridAdapter;
import unnamed.PhotoLoader;
import unnamed.PhotoLoaderBucketTask;
import unnamed.PhotoLoaderThread;

public class PhotoSelectorActivity extends BaseActivity implements OnPickListener, OnPickCheckListener, View.OnClickListener, AdapterView.OnItemClickListener {
    public static String allPhotosLabel;
    /**
     * Shared static selection. onCreate replaces it with a new list, or with the list passed in
     * the extras, so each opening starts from what the caller supplied.
     */
    static ArrayList<KeyedOption> selectedPhotos;
    private TextView albumTitle;
    BucketListAdapter bucketAdapter;
    private ListView bucketList;
    /**
     * Request code for the caption screen; the camera uses request code 1.
     */
    private int captionRequestCode = 21;
    PhotoGridAdapter photoAdapter;
    GridView photoGrid;
    private RelativeLayout popupLayout;
    private TextView selectedCountText;
    private PhotoLoader photoLoader;
    /**
     * Checked only when a camera photo comes back. It is read from "key_max" with default 10 when
     * extras exist, and stays 0 otherwise.
     */
    private int maxCount;
    /**
     * Row of the album list currently shown in the grid; that row is the one flagged hidden in the
     * list.
     */
    int selectedPosition = 0;
    private ContactListCallback bucketsCallback = new ContactListCallback() {
        @Override
        public final void onItemsLoaded(List<BadgeInfo> lstBadge) {
            // Only the entry at selectedPosition is flagged hidden and the rest are cleared; for
            // example, with selectedPosition 2 and four albums, entries 0, 1 and 3 get false and
            // entry 2 gets true.
            for (int i = 0; i < lstBadge.size(); i++) {
                if (i == PhotoSelectorActivity.this.selectedPosition) {
                    lstBadge.get(PhotoSelectorActivity.this.selectedPosition).hidden = true;
                } else {
                    lstBadge.get(i).hidden = false;
                }
            }
            PhotoSelectorActivity.this.bucketAdapter.setItems(lstBadge);
        }
    };
    private DialogListCallback photosCallback = new DialogListCallback() {
        @Override
        public final void onItemsLoaded(List<KeyedOption> items) {
            // A loaded photo is marked checked when the selection already holds one equal to it;
            // contains compares with equals, not identity.
            for (KeyedOption option : items) {
                if (PhotoSelectorActivity.selectedPhotos.contains(option)) {
                    option.setChecked(true);
                }
            }
            PhotoSelectorActivity.this.photoAdapter.setItems(items);
            // Every load, including an album switch, scrolls the grid back to the top.
            PhotoSelectorActivity.this.photoGrid.smoothScrollToPosition(0);
        }
    };

    @Override
    public final void onPick(KeyedOption option) {
        // A photo already selected is not added twice; the caption screen opens either way with
        // the whole selection.
        if (!PhotoSelectorActivity.selectedPhotos.contains(option)) {
            PhotoSelectorActivity.selectedPhotos.add(option);
            this.selectedCountText.setText("(" + PhotoSelectorActivity.selectedPhotos.size() + ")");
        }
        startCaption();
    }

    @Override
    public final void onPickChecked(KeyedOption option, boolean checked) {
        // Checking adds the photo once and unchecking removes it. The counter then shows the new
        // size, for example "(3)" for three selected.
        if (checked) {
            if (!PhotoSelectorActivity.selectedPhotos.contains(option)) {
                PhotoSelectorActivity.selectedPhotos.add(option);
            }
        } else {
            PhotoSelectorActivity.selectedPhotos.remove(option);
        }
        this.selectedCountText.setText("(" + PhotoSelectorActivity.selectedPhotos.size() + ")");
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The shared file cache is cleared each time this screen is created.
        SmsApp.fileCache.clear();
        allPhotosLabel = getResources().getString(2131690736);
        if (getIntent().getExtras() != null) {
            this.maxCount = getIntent().getIntExtra("key_max", 10);
        }
        selectedPhotos = new ArrayList<>();
        this.photoLoader = new PhotoLoader(getApplicationContext());
        this.photoGrid = (GridView) findViewById(2131296842);
        this.bucketList = (ListView) findViewById(2131297246);
        this.albumTitle = (TextView) findViewById(2131297767);
        this.popupLayout = (RelativeLayout) findViewById(2131297067);
        this.selectedCountText = (TextView) findViewById(2131297819);
        this.selectedCountText.setTypeface(SmsApp.counterTypeface);
        findViewById(2131296535).setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        // When the extras carry "photos", that list replaces the empty one just created and its
        // size is shown.
        if (bundle != null && bundle.containsKey("photos") && (selectedPhotos = (ArrayList) bundle.getSerializable("photos")) != null) {
            this.selectedCountText.setText("(" + selectedPhotos.size() + ")");
        }
        // The grid adapter starts empty and gets this activity for all three listener arguments;
        // photosCallback fills it.
        this.photoAdapter = new PhotoGridAdapter(getApplicationContext(), new ArrayList(), GridUtils.calculateColumns(this), this, this, this);
        this.photoGrid.setAdapter(this.photoAdapter);
        this.bucketAdapter = new BucketListAdapter(getApplicationContext(), new ArrayList());
        this.bucketList.setAdapter(this.bucketAdapter);
        this.bucketList.setOnItemClickListener(this);
        findViewById(2131296561).setOnClickListener(this);
        findViewById(2131297462).setOnClickListener(this);
        // All photos load through photosCallback. The album list is loaded by a
        // PhotoLoaderBucketTask run on a new Thread and delivered to bucketsCallback.
        this.photoLoader.loadAll(this.photosCallback);
        PhotoLoader photoLoader = this.photoLoader;
        PhotoLoaderBucketTask bucketTask = new PhotoLoaderBucketTask(photoLoader, this.bucketsCallback);
        new Thread(new PhotoLoaderThread(photoLoader, bucketTask)).start();
    }

    @Override
    protected final int getLayoutResId() {
        return 2131427381;
    }

    @Override
    protected final View getToolbarView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // The done button sends a non-empty selection to captioning and otherwise behaves like
        // back.
        if (view.getId() == 2131296535) {
            if (selectedPhotos.size() > 0) {
                startCaption();
                return;
            } else {
                onBackPressed();
                return;
            }
        }
        if (view.getId() == 2131297462) {
            // Toggles the album popup: from visibility 8 it is set to 0 and animated, otherwise
            // hideBucketPopup runs.
            if (this.popupLayout.getVisibility() == 8) {
                this.popupLayout.setVisibility(0);
                new AnimationBuilder(getApplicationContext(), 2130772013).useLinearInterpolator().startOn(this.popupLayout);
                return;
            } else {
                hideBucketPopup();
                return;
            }
        }
        if (view.getId() == 2131297774) {
            // Camera capture uses request code 1, which the first branch of onActivityResult
            // handles.
            startActivityForResult(new Intent("android.media.action.IMAGE_CAPTURE"), 1);
        } else if (view.getId() == 2131296561) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result with result code -1 and a data URI becomes a file path, read from the
        // "_data" column of the first row of a content query.
        if (requestCode == 1 && resultCode == -1) {
            String[] filePath = {"_data"};
            if (data == null || data.getData() == null) {
                return;
            }
            Cursor mediaCursor = getApplicationContext().getContentResolver().query(data.getData(), filePath, null, null, null);
            if (mediaCursor == null) {
                return;
            }
            mediaCursor.moveToNext();
            KeyedOption option = new KeyedOption(mediaCursor.getString(mediaCursor.getColumnIndex(filePath[0])));
            mediaCursor.close();
            // When the selection is at or above maxCount, a toast shows the limit and the photo is
            // not added. For example, with maxCount 10 and ten already selected, the new photo is
            // dropped. Either way, returnResult then ends the screen.
            if (selectedPhotos.size() >= this.maxCount) {
                AppUtils.showToast(String.format(getString(2131690443), Integer.valueOf(this.maxCount)));
                option.setChecked(false);
                this.photoAdapter.notifyDataSetChanged();
            } else if (!selectedPhotos.contains(option)) {
                selectedPhotos.add(option);
            }
            returnResult();
            return;
        }
        // After captioning, the returned list replaces the selection and the loader and grid
        // adapter are rebuilt. The album flags are then reapplied. The album named in the title is
        // reloaded, or all photos are when the title matches allPhotosLabel ignoring case.
        if (requestCode == this.captionRequestCode && resultCode == -1) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("photos")) {
                Context context = getApplicationContext();
                this.photoLoader = new PhotoLoader(context);
                selectedPhotos = (ArrayList) bundle.getSerializable("photos");
                if (selectedPhotos != null) {
                    this.selectedCountText.setText("(" + selectedPhotos.size() + ")");
                }
                Context context2 = getApplicationContext();
                ArrayList arrayList = new ArrayList();
                int calculateColumns = GridUtils.calculateColumns(this);
                this.photoAdapter = new PhotoGridAdapter(context2, arrayList, calculateColumns, this, this, this);
                this.photoGrid.setAdapter(this.photoAdapter);
                for (int i = 0; i < this.bucketList.getCount(); i++) {
                    BadgeInfo itemAtPosition = (BadgeInfo) this.bucketList.getItemAtPosition(i);
                    if (i == this.selectedPosition) {
                        itemAtPosition.hidden = true;
                    } else {
                        itemAtPosition.hidden = false;
                    }
                }
                if (this.albumTitle.getText().toString().equalsIgnoreCase(allPhotosLabel)) {
                    this.photoLoader.loadAll(this.photosCallback);
                } else {
                    this.photoLoader.loadBucket(this.albumTitle.getText().toString(), this.photosCallback);
                }
            }
            // Unless the caption screen sends "BackFromCaption", the selection is returned and
            // this screen closes.
            if (!bundle.containsKey("BackFromCaption")) {
                returnResult();
            }
        }
    }

    private void returnResult() {
        // An empty selection gives result code 0 with no data; otherwise the result is -1 with the
        // list under "photos". The activity finishes in both cases.
        if (selectedPhotos.isEmpty()) {
            setResult(0);
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("photos", selectedPhotos);
            intent.putExtras(bundle);
            setResult(-1, intent);
        }
        finish();
    }

    private void startCaption() {
        Intent intent = new Intent(getApplicationContext(), PhotoCaptionActivity.class);
        // The whole selection goes to the caption screen, and onActivityResult reads a list back
        // under the same key.
        intent.putExtra("photos", selectedPhotos);
        startActivityForResult(intent, this.captionRequestCode);
    }

    private void hideBucketPopup() {
        // The animation starts and visibility becomes 8 in the same step, so onClick and
        // onBackPressed see the popup as closed at once.
        new AnimationBuilder(getApplicationContext(), 2130772010).useLinearInterpolator().startOn(this.popupLayout);
        this.popupLayout.setVisibility(8);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a popup at visibility 0, and leaves the screen only when the popup is
        // not at 0.
        if (this.popupLayout.getVisibility() == 0) {
            hideBucketPopup();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the grid on return so that check states follow any change to the selection.
        this.photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long row) {
        // Choosing an album stores its row, flags that row hidden and clears the others. It then
        // closes the popup, shows the album's title and loads either all photos or that album by
        // title.
        this.selectedPosition = i;
        BadgeInfo bucket = (BadgeInfo) adapterView.getItemAtPosition(i);
        for (int j = 0; j < adapterView.getCount(); j++) {
            BadgeInfo itemAtPosition = (BadgeInfo) adapterView.getItemAtPosition(j);
            if (j == i) {
                itemAtPosition.hidden = true;
            } else {
                itemAtPosition.hidden = false;
            }
        }
        this.bucketAdapter.notifyDataSetChanged();
        hideBucketPopup();
        this.albumTitle.setText(bucket.title);
        if (bucket.title.equalsIgnoreCase(allPhotosLabel)) {
            this.photoLoader.loadAll(this.photosCallback);
        } else {
            this.photoLoader.loadBucket(bucket.title, this.photosCallback);
        }
    }
}
