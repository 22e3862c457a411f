/*
 * Shows a group's media in seven tabbed pages under a title bar. onAttach reads the group title
 * and id from the arguments. onCreateView rebuilds the pages list, hands it to MediaPagerAdapter
 * through the child fragment manager, and lets TabIconFactory draw one icon per position. Close
 * clicks go to CloseClickListener, which pops the back stack.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class MediaTabsFragment
extends BaseFragment {
    public static final String TAG = "aax";
    /**
     * Set in onAttach and read by TabIconFactory to inflate tab icons.
     */
    MainActivity mainActivity;
    private String title;
    /**
     * Read by MediaPagerAdapter by position; its order must match the icon positions in
     * TabIconFactory.
     */
    List<BaseFragment> pages = new ArrayList<BaseFragment>();
    private long groupId = 0;

    public static MediaTabsFragment newInstance(String gTitle, long gId) {
        MediaTabsFragment fragment = new MediaTabsFragment();
        Bundle args = new Bundle();
        args.putString("gTitle", gTitle);
        args.putLong("gId", gId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            this.mainActivity = (MainActivity)context;
        }
        if (this.getArguments() != null) {
            Bundle args;
            // Missing keys give a null title and group id 0; with no arguments, both keep those
            // defaults.
            this.title = (args = this.getArguments()).containsKey("gTitle") ? args.getString("gTitle") : null;
            this.groupId = args.containsKey("gId") ? args.getLong("gId") : 0L;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131427479, container, false);
        TextView toolbarTitle = rootView.findViewById(2131296422);
        toolbarTitle.setTypeface(SmsApp.primaryTypeface);
        toolbarTitle.setText(this.title);
        ViewPager viewPager = rootView.findViewById(2131297901);
        viewPager.setPageTransformer(true, GalleryUtils.getPageTransformer("transformer_zoom_out"));
        // Cleared first, so a recreated view does not append a second set of seven pages.
        this.pages.clear();
        // Page order is 0 photos, 1 music, 2 video, 3 files, 4 voice, 5 links, 6 documents,
        // matching TabIconFactory's cases.
        this.pages.add(PhotoTabFragment.newInstance(this.groupId));
        // The music and voice tabs get their "gId" argument set directly rather than through a
        // newInstance method.
        MusicTabFragment musicTab = new MusicTabFragment();
        Bundle musicArgs = new Bundle();
        musicArgs.putLong("gId", this.groupId);
        musicTab.setArguments(musicArgs);
        this.pages.add(musicTab);
        this.pages.add(VideoTabFragment.newInstance(this.groupId));
        this.pages.add(FileListFragment.newInstance(this.groupId));
        VoiceTabFragment voiceTab = new VoiceTabFragment();
        Bundle voiceArgs = new Bundle();
        voiceArgs.putLong("gId", this.groupId);
        voiceTab.setArguments(voiceArgs);
        this.pages.add(voiceTab);
        this.pages.add(LinkTabFragment.newInstance(this.groupId));
        this.pages.add(DocumentTabFragment.newInstance(this.groupId));
        // Uses the child fragment manager, so the page fragments belong to this fragment rather
        // than to the activity.
        viewPager.setAdapter(new MediaPagerAdapter(this, this.getChildFragmentManager()));
        SmartTabLayout viewPagerTab = rootView.findViewById(2131297902);
        // Custom tab views come from TabIconFactory, one per page position.
        viewPagerTab.setCustomTabView(new TabIconFactory(this));
        viewPagerTab.setViewPager(viewPager);
        // With seven pages this selects index 6, so the documents tab is shown first.
        viewPager.setCurrentItem(this.pages.size() - 1);
        rootView.findViewById(2131296477).setOnClickListener(new CloseClickListener(this));
        return rootView;
    }
}
