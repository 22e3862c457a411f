/*
 * Shows the image files of one app asset folder as a five-column grid and lets the user pick one.
 * newInstance stores the folder name in the arguments, and onAttach keeps the host activity.
 * onCreateView uses that activity to list the folder, turn each file into an asset URI and build
 * the grid around AssetImageAdapter. Clicking a cell hands the choice back and calls dismiss.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.BaseActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

public class AssetImageFragment extends BaseFragment {
    BaseActivity activity;
    List<Uri> uris = new ArrayList<>();
    /**
     * Grid column count; AssetImageViewHolder sizes its cells by dividing the screen width by the
     * same five.
     */
    private final int spanCount = 5;

    public AssetImageFragment() {
    }

    public static AssetImageFragment newInstance(String folder) {
        Bundle bundle = new Bundle();
        bundle.putString("folder", folder);
        AssetImageFragment asset = new AssetImageFragment();
        asset.setArguments(bundle);
        return asset;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is kept only when it is an Activity, and the cast requires it to be a
        // BaseActivity.
        if (context instanceof Activity)
            AssetImageFragment.this.activity = (BaseActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Missing arguments or an unreadable folder end up in the empty catch below, which leaves
        // the grid empty.
        try {
            String folder = getArguments().getString("folder");
            String[] list = SmsApp.appContext.getAssets().list(folder);
            for (String str : list)
                uris.add(Uri.parse("asset:///" + folder + "/" + str));
        } catch (Exception ignored) {
        }

        RecyclerView root = new RecyclerView(activity);
        root.setBackgroundColor(AppUtils.getColor(R.color.colorAttachmentBg));
        root.setPadding(AppUtils.dpToPx(16.0F), AppUtils.dpToPx(16.0F), AppUtils.dpToPx(16.0F), AppUtils.dpToPx(16.0F));
        root.setVerticalScrollBarEnabled(false);
        root.setHorizontalScrollBarEnabled(false);
        root.setLayoutManager(new GridLayoutManager(activity, spanCount));
        root.setAdapter(new AssetImageAdapter(this));

        return root;
    }

    public final void dismiss() {
        // Inside the image editor the picker is a child fragment, so the editor's menu is restored
        // and its child stack is popped; otherwise the activity's stack is popped.
        if (getParentFragment() instanceof ImageEditorFragment) {
            getParentFragment().setMenuVisibility(true);
            getParentFragment().getChildFragmentManager().popBackStack();
        } else {
            activity.getSupportFragmentManager().popBackStack();
        }
    }
}
