/*
 * Shows one photo album as a row: a 200x200 cover thumbnail loaded from a local file, the album
 * name and the photo count. The layout is inflated into the view itself by the two-argument
 * constructor, and the other constructors pass through to it.
 */
package com.pelbenix.messenger.activity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;

import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;

public class AlbumItem extends LinearLayout {

    private SimpleDraweeView albumImage;
    /**
     * Public and not used by this class itself; callers reach it directly.
     */
    public ImageView thumbnail;
    private TextView nameView;
    private TextView countView;

    public AlbumItem(Context context) {
        this(context, null);
    }

    public AlbumItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.item_photo_album, this, true);

        albumImage = (SimpleDraweeView) findViewById(R.id.album_image);
        thumbnail = (ImageView) findViewById(R.id.thumbnail);
        nameView = (TextView) findViewById(R.id.name);
        countView = (TextView) findViewById(R.id.count);
    }

    /**
     * defStyle is ignored.
     */
    public AlbumItem(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public void setAlbumImage(String uri) {
        new ImageRequestBuilder().with("file://" + uri)
                .setHierarchy(new ImageBuilder().setScaleType(ImageScale.THUMBNAIL))
                .setResize(200,200)
                .into(albumImage);
    }

    public void setName(CharSequence name) {
        nameView.setText(name);
    }

    public void setCount(int count) {
        // The count is set as the hint, not the text, so it shows only while the field's text is
        // empty.
        countView.setHint(String.valueOf(count));
    }
}
