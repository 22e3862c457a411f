/*
 * Grid cell for one pickable photo: a 200x200 thumbnail plus a checkbox. Checkbox changes are
 * reported to the OnPickCheckListener, and checked cells are tinted gray. setSelected changes the
 * box without reporting. A click on the cell reports an OnPickListener pick and checks the box.
 * setImageDrawable must be called first, because the check handlers write to the bound photo.
 */
package com.pelbenix.messenger.activity.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.KeyedOption;
import unnamed.OnPickCheckListener;
import unnamed.OnPickListener;

public class PhotoItem extends LinearLayout implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private OnPickCheckListener selectionCallback;
	private OnPickListener selectionListener;
	private SimpleDraweeView photoView;
	private CheckBox checkBox;
	private int position;
	private KeyedOption photo;

	/**
	 * Set only while setSelected changes the box, so a programmatic change skips the callback but
	 * still updates the tint and the photo's flag.
	 */
	private boolean ignoreCheckChange;

	private PhotoItem(Context context) {
		super(context);
	}

	public PhotoItem(Context context, OnPickCheckListener selectionCallback) {
		this(context);
		LayoutInflater.from(context).inflate(R.layout.item_photo, this, true);
		this.selectionCallback = selectionCallback;
		// The cell handles its own clicks; the two-argument overload below only stores the
		// listener.
		this.setOnClickListener(this);
		photoView = (SimpleDraweeView) findViewById(R.id.photo);

		checkBox = (CheckBox) findViewById(R.id.checkBox);
		checkBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// When true, the change came from setSelected and is not reported back.
		if (!ignoreCheckChange) {
			selectionCallback.onPickChecked(photo, isChecked);
		}

		if (isChecked) {
			buildImageCache();
			photoView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		} else {
			photoView.clearColorFilter();
		}

		// Keeps the KeyedOption's checked state matching the box, so a recycled cell can restore
		// it.
		photo.setChecked(isChecked);
	}

	public void setImageDrawable(KeyedOption image) {
		photo = image;
		new ImageRequestBuilder().with("file://" + image.key)
				.setHierarchy(new ImageBuilder().setScaleType(ImageScale.THUMBNAIL))
				.setResize(200, 200).into(photoView);

	}

	private void buildImageCache() {
		photoView.setDrawingCacheEnabled(true);
		photoView.buildDrawingCache();
	}

	@Override
	public void setSelected(boolean selected) {

		// Nothing happens before a photo is bound, because onCheckedChanged would then use a null
		// photo.
		if (photo == null)
			return;
		ignoreCheckChange = true;
		// CheckBox.setChecked notifies listeners only when the state actually changes, so
		// selecting an already-checked cell does nothing.
		checkBox.setChecked(selected);
		ignoreCheckChange = false;
	}

	/**
	 * The position is stored but not read here.
	 */
	public void setOnClickListener(OnPickListener listener, int position) {
		this.selectionListener = listener;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (this.selectionListener != null) {
			this.selectionListener.onPick(photo);
			// Checking the box fires onCheckedChanged with ignoreCheckChange false, so the
			// OnPickCheckListener is also told about the pick.
			if (!checkBox.isChecked()) {
				checkBox.setChecked(true);
				buildImageCache();
				photoView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			}
		}
	}
}
