/*
 * Shows one photo, given by a URL in the fragment arguments, in a zoomable view, with an action
 * bar offering save and share. onAttach reads the URL. onCreateView inflates the layout and adds
 * an action bar whose overflow item holds two sub-items, which ShareMenuListener handles.
 * onViewCreated binds photoView and, if there is a URL, shows a spinner and starts the image
 * request. LoadListener hides the spinner when the request releases.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.util.fresco.zoomable.ZoomableDraweeView;
import com.rey.material.widget.ProgressView;

public class PhotoViewerFragment extends BaseFragment {

    /**
     * These sub-item ids are matched in ShareMenuListener: 1 saves the photo to the gallery and 2
     * shares it.
     */
    private final int layoutMode;
    private final int shareMode;
    ZoomableDraweeView photoView;
    private MainActivity activity;
    /**
     * Stays empty when there are no arguments, and in that case onViewCreated starts no request.
     */
    private String photoUrl = "";

    public PhotoViewerFragment() {
        layoutMode = 1;
        shareMode = 2;
    }

    /**
     * The URL is passed under the "gapPhoto" key, which onAttach reads back.
     */
    public static PhotoViewerFragment newInstance(String photoUrl) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();

        Bundle args = new Bundle();
        args.putString("gapPhoto", photoUrl);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.activity = (MainActivity) context;
        }

        if (getArguments() != null) {
            // getString can return null when the key is absent; TextUtils.isEmpty treats null as
            // empty, so no load starts.
            photoUrl = getArguments().getString("gapPhoto");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout content = (RelativeLayout) inflater.inflate(2131427489, container, false);

        ActionBar actionBar = new ActionBar(activity);
        actionBar.setBackgroundColor(AppUtils.getResourceColor(2131099707));
        // The action bar extends under the status bar only on API 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            actionBar.setOccupyStatusBar(true);
        } else {
            actionBar.setOccupyStatusBar(false);
        }
        actionBar.setItemsBackgroundColor(0x40ffffff, false);
        actionBar.setBackButtonImage(2131231320);
        ActionBarMenuItem item = actionBar.createMenu().addItem(0, 2131231459);

        item.addSubItem(layoutMode, activity.getString(2131690793));
        item.addSubItem(shareMode, activity.getString(2131690891));
        item.setSubMenuOffset(-1);

        content.addView(actionBar, LayoutParamsFactory.createParams(AppUtils.dp(48.0F), 10));
        actionBar.setActionBarMenuOnItemClick(new ShareMenuListener(this));
        return content;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // ShareMenuListener captures its image from this view, so both menu actions depend on this
        // assignment.
        photoView = (ZoomableDraweeView) getView().findViewById(R.id.photo);
        AppUtils.configureImageView(photoView);
        if (!TextUtils.isEmpty(photoUrl)) {
            ProgressView progressView = (ProgressView) getView().findViewById(R.id.progress);
            // Made visible before the request starts; LoadListener.onRelease sets it to GONE.
            progressView.setVisibility(View.VISIBLE);
            new ImageRequestBuilder()
                    .setUri(photoUrl)
                    .setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(2131230960).setScaleType(ScaleTypes.centerCrop))
                    .setControllerListener(new LoadListener(this, progressView))
                    .into(photoView);
        }
    }

    /**
     * A nested viewer pops its parent fragment's child back stack; otherwise the activity's back
     * stack is popped.
     */
    public void back() {
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().popBackStack();
        } else {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
}
