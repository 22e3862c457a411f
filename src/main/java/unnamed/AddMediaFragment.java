/*
 * newInstance stores the user and item ids as arguments, and onAttach reads them back.
 * onCreateView fills mediaList with the user's stored media, builds one page per item and opens
 * the page whose id matches itemId.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_profile.GalleryProfileDetailItemsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a user's profile gallery, opened on one item: each page is a
 * GalleryProfileDetailItemsFragment, which reads the pager's mediaList for its video play list and
 * closes the pager through refreshItems.
 */
public class AddMediaFragment extends BaseFragment {
    public static final String TAG = "AddMediaFragment";

    public Activity activity;
    /**
     * Refilled each time the view is created. The adapter reads it live, so any change to it needs
     * the adapter notified.
     */
    public List<Media> mediaList = new ArrayList<>();
    String userId;
    String itemId;
    ViewPager pager;

    public static Fragment newInstance(String userId, String itemId) {
        AddMediaFragment fragment = new AddMediaFragment();
        Bundle args = new Bundle();
        args.putString("userId", userId);
        args.putString("itemId", itemId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;
        if (getArguments() != null) {
            userId = getArguments().getString("userId");
            itemId = getArguments().getString("itemId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new ViewPager(getActivity());
        // The state adapter attaches page fragments by container id, so the pager needs a unique
        // id.
        pager.setId(View.generateViewId());
        pager.setBackgroundColor(Color.BLACK);
        // Clickable so that touches on the background do not reach the screen beneath.
        pager.setClickable(true);
        mediaList.clear();
        mediaList.addAll(SmsApp.dataManager.getMediaList(userId));
        // The child fragment manager ties the pages to this fragment's lifecycle.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return GalleryProfileDetailItemsFragment.newInstance(title(), mediaList.get(position), position);
            }

            @Override
            public int getCount() {
                return mediaList.size();
            }
        });
        // If nothing matches, or itemId is null, the pager stays on the first page. Passing false
        // jumps without a scroll animation.
        for (int i = 0; i < mediaList.size(); i++) {
            if (mediaList.get(i).id != null && mediaList.get(i).id.equals(itemId)) {
                pager.setCurrentItem(i, false);
                break;
            }
        }
        return pager;
    }

    /** The owner's name, shown on each page. */
    String title() {
        try {
            // A null or non-numeric userId throws here. Like a missing name, it gives an empty
            // title.
            String name = AppUtils.getDisplayName(Integer.parseInt(userId));
            if (name != null)
                return name;
        } catch (NumberFormatException e) {
            // not a user id
        }
        return "";
    }

    /**
     * Closes the pager; the gallery beneath shows the stored items again.
     */
    public void refreshItems() {
        // The manager is null once the fragment is detached, and then nothing happens.
        if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }
}
