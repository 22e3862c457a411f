/*
 * Shows photos for captioning, taking them either from a "photos" list in the intent extras or by
 * loading an album by name. A loaded album arrives asynchronously in onItemsLoaded. Both paths
 * store the start index and list, then build the pager.
 */
package com.pelbenix.messenger.activity.ui;

import android.os.Bundle;

import com.pelbenix.messenger.activity.BasePhotoCaptionActivity;
import com.pelbenix.messenger.activity.PhotoSelectorActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogListCallback;
import unnamed.KeyedOption;
import unnamed.PhotoLoader;

public class PhotoCaptionActivity extends BasePhotoCaptionActivity implements DialogListCallback {

	private PhotoLoader photoLoader;
	// Index of the photo to show first.
	int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		photoLoader = new PhotoLoader(getApplicationContext());

		Bundle extras = getIntent().getExtras();

		if (extras != null) {
			if (extras.containsKey("photos")) {
				// Intent mode one: the list comes ready-made, so the pager is built at once.
				photos = (ArrayList<KeyedOption>) extras.getSerializable("photos");
				position = extras.getInt("position", 0);
				setupPhotos();
				showCurrentPhoto();
			} else if (extras.containsKey("album")) {
				String name = extras.getString("album");
				// getInt without a default gives 0 when "position" is absent.
				position = extras.getInt("position");

				boolean isEmpty = name == null
						|| "".equals(name.toString().trim())
						|| "null".equals(name);
				// Only a non-blank name equal to the all-photos label loads every photo; any other
				// value, including null or "", goes to loadAlbum.
				if (!isEmpty
						&& name.equals(PhotoSelectorActivity.allPhotosLabel)) {
					photoLoader.loadAllPhotos(this);
				} else {
					photoLoader.loadAlbum(name, this);
				}
			}
		}
	}

	/**
	 * Must run before showCurrentPhoto, since it fills currentPosition and photoItems.
	 */
	final void setupPhotos() {
		currentPosition = position;
		photoItems = photos;
	}

	final void showCurrentPhoto() {
		setupPager();
	}

	@Override
	public final void onItemsLoaded(List<KeyedOption> photos) {
		// The cast requires the loader to pass an ArrayList; any other List type throws
		// ClassCastException.
		this.photos = (ArrayList<KeyedOption>) photos;
		setupPhotos();
		showCurrentPhoto();
	}
}
