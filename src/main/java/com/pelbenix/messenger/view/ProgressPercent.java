/*
 * A download button: a FrameLayout showing a state icon centred over a circular ProgressView. The
 * current state is kept as a string tag on the view itself. resetToCancel, showDownloading and
 * showDownloaded swap the icon, show or hide the progress ring and set the tag, and onClick reads
 * the tag back to pick which OnProgressClickListener callback to run. setProgress animates the
 * ring toward a new value.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbenix.messenger.R;
import com.rey.material.widget.ProgressView;

import unnamed.AppUtils;
import unnamed.OnProgressClickListener;
import unnamed.ProgressListener;
import unnamed.ProgressAnimation;

public class ProgressPercent extends FrameLayout implements View.OnClickListener {

    public ProgressView progressView;
    public ImageView iconView;
    /**
     * These tag strings name the state; onClick matches them against the view's tag
     * case-insensitively.
     */
    private final String cancelTag = "CancelDownload";
    private final String downloadingTag = "Downloading";
    private final String downloadedTag = "Downloaded";
    private final String failTag = "FailDownload";
    /**
     * Each state has its own icon; these fields pair with the tags above by name.
     */
    private final int downloadingIconRes = R.drawable.volume_progress_stop;
    private final int cancelIconRes = R.drawable.volume_progress;
    private final int downloadedIconRes = R.drawable.volume_sent_gallery;
    private final int failIconRes = R.drawable.volume_internet_error;
    private OnProgressClickListener listener;

    public ProgressPercent(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ProgressPercent(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressPercent(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        AppUtils.setBackground(this, AppUtils.getDrawable(R.drawable.rect_item_chat));

        // The ring is inflated without attaching so it can be added below with its own layout
        // params.
        progressView = (ProgressView) LayoutInflater.from(context).inflate(R.layout.layout_percent_progress_bar, this, false);
        iconView = new ImageView(context);

        // The progress ring is a fixed 54 dp square, centred. The icon keeps its own size and is
        // centred over the ring because it is added second.
        LayoutParams progressLp = new LayoutParams(AppUtils.dpToPx(54),AppUtils.dpToPx(54));
        progressLp.gravity = Gravity.CENTER;

        LayoutParams iconLp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        iconLp.gravity = Gravity.CENTER;

        addView(progressView,progressLp);
        addView(iconView , iconLp);

        // The children don't take clicks, so taps on them reach this frame's own click listener.
        progressView.setClickable(false);
        iconView.setClickable(false);

        // The view starts in the cancel-tag state with the progress ring hidden.
        resetToCancel();

        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tag must be non-null here, since it is not checked before use; a click with no
        // listener is ignored.
        if (listener == null) {
            return;
        }
        // The tags are checked in this order; a tag that matches none of the four strings does
        // nothing.
        if (downloadingTag.equalsIgnoreCase(getTag().toString())){
            listener.onDownloadingClick();
        }else if (cancelTag.equalsIgnoreCase(getTag().toString())){
            listener.onCancelDownloadClick();
        }else if (downloadedTag.equalsIgnoreCase(getTag().toString())){
            listener.onDownloadedClick();
        }else if (failTag.equalsIgnoreCase(getTag().toString())){
            listener.onFailDownloadClick();
        }
    }

    public final void resetToCancel(){
        progressView.setVisibility(GONE);
        iconView.setImageResource(cancelIconRes);

        // onClick reads this tag, so it must change together with the icon.
        setTag(cancelTag);
    }

    public void setProgress(float percentage){
        // The animation runs from the ring's current progress to the given value over 1000 ms.
        ProgressAnimation animation = new ProgressAnimation(this, progressView, getProgress(), percentage, (byte) 0);
        animation.setDuration(1000);
        progressView.startAnimation(animation);
    }

    public float getProgress(){
        return progressView.getProgress();
    }

    /**
     * Setting a listener also makes the view clickable, so a null listener leaves it clickable and
     * a click is then ignored.
     */
    public final void setListener(@Nullable OnProgressClickListener listener) {
        if (!isClickable()) {
            setClickable(true);
        }
        this.listener = listener;
    }

    public final void showDownloading() {
        progressView.setVisibility(VISIBLE);
        iconView.setImageResource(downloadingIconRes);

        setTag(downloadingTag);
    }

    public final void showDownloaded() {
        progressView.setVisibility(GONE);
        iconView.setImageResource(downloadedIconRes);

        setTag(downloadedTag);
    }

    /**
     * Listener of the media viewer: a click opens the file, downloads it, stops the download or
     * tries it again, by the state shown.
     */
    public final void setListener(final ProgressListener progressListener) {
        // progressListener must be non-null, as each callback calls it without a check. Passing a
        // bare null to setListener does not compile, since both overloads accept it; cast it to
        // pick one.
        setListener(new OnProgressClickListener() {
            @Override
            public void onDownloadingClick() {
                progressListener.onCancel();
            }

            @Override
            public void onCancelDownloadClick() {
                progressListener.onDownload();
            }

            @Override
            public void onDownloadedClick() {
                progressListener.onOpen();
            }

            @Override
            public void onFailDownloadClick() {
                progressListener.onRetry();
            }
        });
    }

    /**
     * showDownload, showProgress and showCompleted are aliases for resetToCancel, showDownloading
     * and showDownloaded.
     */
    public final void showDownload() {
        resetToCancel();
    }

    public final void showProgress() {
        showDownloading();
    }

    public final void showCompleted() {
        showDownloaded();
    }
}
