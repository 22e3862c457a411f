/*
 * Connects a GalleryProfileDetailItemsFragment to its layout. The constructor looks up each view
 * by id and assigns it to a field of the fragment. It also wires two views to the fragment's click
 * methods. unbind removes those click listeners and marks the binding as cleared.
 */
package com.pelbenix.messenger.gallery_profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;
import com.pelbenix.messenger.view.ProgressPercent;
import com.pelbenix.messenger.view.SmoothCheckBox;
import com.theartofdev.edmodo.cropper.CropImageView;

import unnamed.ViewFinder;

/**
 * Binds the fields of GalleryProfileDetailItemsFragment to views in its layout, and its save and
 * like clicks.
 */
public class GalleryProfileDetailItemsFragment_ViewBinding implements Unbinder {
    /**
     * A null value here marks the binding as already cleared.
     */
    private GalleryProfileDetailItemsFragment target;
    /**
     * The clicked views are kept only so unbind can remove their listeners.
     */
    private View saveView;
    private View likeView;

    /**
     * This must be constructed on the UI thread, after the layout holding these ids is inflated.
     */
    @UiThread
    public GalleryProfileDetailItemsFragment_ViewBinding(final GalleryProfileDetailItemsFragment target, View source) {
        this.target = target;
        // Each lookup passes the id, a text naming the field being bound and, for typed lookups,
        // the class the view is expected to be.
        target.mIv_Like = ViewFinder.findRequiredViewAsType(source, R.id.iv_like, "field 'mIv_Like'", ImageView.class);
        target.mIv_Top_Right = ViewFinder.findRequiredViewAsType(source, R.id.iv_top_right, "field 'mIv_Top_Right'", ImageView.class);
        target.mIv_Top_Left = ViewFinder.findRequiredViewAsType(source, R.id.iv_top_left, "field 'mIv_Top_Left'", ImageView.class);
        target.mDraweeView = ViewFinder.findRequiredViewAsType(source, R.id.sdv, "field 'mDraweeView'", ZoomableDraweeView.class);
        target.mTvTitle = ViewFinder.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvCaption = ViewFinder.findRequiredViewAsType(source, R.id.tv_caption, "field 'mTvCaption'", TextView.class);
        target.mEtCaptionEdit = ViewFinder.findRequiredViewAsType(source, R.id.et_caption_edit, "field 'mEtCaptionEdit'", EditText.class);
        target.mTvCountLike = ViewFinder.findRequiredViewAsType(source, R.id.tv_count_like, "field 'mTvCountLike'", TextView.class);
        target.mLayoutBottom = ViewFinder.findRequiredView(source, R.id.layout_bottom, "field 'mLayoutBottom'");
        target.mLayoutEdit = ViewFinder.findRequiredView(source, R.id.layout_edit, "field 'mLayoutEdit'");
        target.mIvDelete = ViewFinder.findRequiredView(source, R.id.iv_delete, "field 'mIvDelete'");
        target.mControlFrame = ViewFinder.findRequiredViewAsType(source, R.id.control_frame, "field 'mControlFrame'", ProgressPercent.class);
        target.mCropImageView = ViewFinder.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropImageView'", CropImageView.class);
        target.mLayoutDraweeView = ViewFinder.findRequiredView(source, R.id.layout_drawe_view, "field 'mLayoutDraweeView'");
        target.mLayoutCheckBox = ViewFinder.findRequiredView(source, R.id.layout_cheke_box, "field 'mLayoutCheckBox'");
        target.mSmoothCheckBox_select_profile_photo = ViewFinder.findRequiredViewAsType(source,
                R.id.smooth_check_box_select_profile_photo, "field 'mSmoothCheckBox_select_profile_photo'", SmoothCheckBox.class);
        // A tap on iv_bottom_right calls IvBottomRight_OnClick on the fragment.
        saveView = ViewFinder.findRequiredView(source, R.id.iv_bottom_right, "method 'IvBottomRight_OnClick'");
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.IvBottomRight_OnClick();
            }
        });
        // A tap on layout_like calls LayoutLike_OnClick.
        likeView = ViewFinder.findRequiredView(source, R.id.layout_like, "method 'LayoutLike_OnClick'");
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                target.LayoutLike_OnClick();
            }
        });
    }

    @Override
    @CallSuper
    public final void unbind() {
        GalleryProfileDetailItemsFragment target = this.target;
        // Unbinding twice throws an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Target is cleared before the listeners, so a second unbind call throws.
        this.target = null;
        // Removing the listeners drops the anonymous listeners' references to the fragment. The
        // fragment's view fields are not reset here.
        saveView.setOnClickListener(null);
        saveView = null;
        likeView.setOnClickListener(null);
        likeView = null;
    }
}
