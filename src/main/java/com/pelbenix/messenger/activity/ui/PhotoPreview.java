/*
 * Full-size, zoomable preview of one photo with a caption field. loadPhoto forces the PREVIEW
 * scale type on the drawee hierarchy's slot 2 and then loads the file. Clicks on the image go to a
 * listener set through setOnClickListener.
 */
package com.pelbenix.messenger.activity.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeViewSupport;

import unnamed.DefaultSlot;
import unnamed.DraweeHierarchy;
import unnamed.Equality;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.KeyedOption;
import unnamed.LayerSet;
import unnamed.Preconditions;
import unnamed.ScaleDrawable;
import unnamed.ScaleDrawables;
import unnamed.Slot;
import unnamed.WrapperSlot;

public class PhotoPreview extends LinearLayout implements View.OnClickListener {

	private ZoomableDraweeViewSupport photoView;
	private View.OnClickListener clickListener;
	private EditText captionView;

	public PhotoPreview(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.activity_photo_preview,
				this, true);

		photoView = (ZoomableDraweeViewSupport) findViewById(R.id.preview_image);
		captionView = (EditText) findViewById(R.id.caption);

		this.photoView.setOnClickListener(this);
	}

	/**
	 * attrs and defStyle are ignored, so XML attributes do not reach this view.
	 */
	public PhotoPreview(Context context, AttributeSet attrs, int defStyle) {
		this(context);
	}

	public PhotoPreview(Context context, AttributeSet attrs) {
		this(context);
	}

	public final void loadPhoto(KeyedOption photo) {
		new StringBuilder("frescoLoad = ").append(photo.key);
		DraweeHierarchy hierarchy = photoView.getHierarchy();
		ImageScale scaleType = ImageScale.PREVIEW;
		Preconditions.checkNotNull(scaleType);
		LayerSet layers = hierarchy.layerSet;
		Preconditions.checkArgument(true);
		// The layer set must have at least three slots, because slot 2 is read and written.
		Preconditions.checkArgument(2 < layers.slots.length);
		// create the layer slot on first use
		if (layers.slots[2] == null) {
			layers.slots[2] = new DefaultSlot(layers);
		}
		Slot slot = layers.slots[2];
		// Unwraps at most one WrapperSlot and then one ScaleDrawable, so a deeper nesting is
		// wrapped again instead of reused.
		if (slot.getDrawable() instanceof WrapperSlot) {
			slot = (WrapperSlot) slot.getDrawable();
		}
		if (slot.getDrawable() instanceof ScaleDrawable) {
			slot = (ScaleDrawable) slot.getDrawable();
		}
		ScaleDrawable scaleDrawable;
		if (slot instanceof ScaleDrawable) {
			scaleDrawable = (ScaleDrawable) slot;
		} else {
			// If no ScaleDrawable is found, a new one wraps the slot with DEFAULT scale, which the
			// check below then changes to PREVIEW.
			scaleDrawable = ScaleDrawables.wrap(slot, ImageScale.DEFAULT);
		}
		// The drawable is reset only when the scale type differs, so repeat loads skip the refresh
		// and redraw.
		if (!Equality.areEqual(scaleDrawable.scaleType, scaleType)) {
			scaleDrawable.scaleType = scaleType;
			// Clearing transform makes refresh() compute it again for the new scale type.
			scaleDrawable.transform = null;
			scaleDrawable.refresh();
			scaleDrawable.invalidateSelf();
		}
		ImageRequestBuilder builder = new ImageRequestBuilder();
		builder.uri = Uri.parse("file://" + photo.key);
		builder.into(photoView);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		// The listener is stored instead of being registered on this layout, so clicks on the
		// layout outside the image are not delivered.
		this.clickListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The listener gets the image view, not this layout, as its argument.
		if (v.getId() == R.id.preview_image && this.clickListener != null) {
			this.clickListener.onClick(photoView);
		}
	}
}
