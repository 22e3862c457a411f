/*
 * Hosts the emoji and sticker picker: a tab strip above a ViewPager whose first page is always
 * emoji. Outside compose mode it adds one page per sticker pack, then two page-less tabs that open
 * the sticker store and sticker settings in the parent ComposeFragment. While attached it listens
 * on the app's event bus. A sticky Notice rebuilds every tab, while any other Notice just shows
 * its title. onCreateView must run before rebuildTabs, because it creates the pager, adapter and
 * tab layout that rebuildTabs uses.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public final class StickerPacksFragment extends BaseFragment {

	MainActivity activity;
	private ViewPager pager;
	private StickerPagerAdapter pagerAdapter;
	private TabLayout tabLayout;
	private ArrayList<StickerPack> stickerPacks;
	/**
	 * Positions of the store and settings tabs, which have no pager page; rebuildTabs sets them
	 * and the tab listener compares against them.
	 */
	int firstTabIndex;
	int secondTabIndex;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be a MainActivity; any other Activity throws
		// ClassCastException here.
		if (context instanceof Activity)
			activity = (MainActivity) context;
		// The check keeps a repeated attach from registering this fragment on the bus a second
		// time.
		if (!SmsApp.getClientConfig().isRegistered(this))
			SmsApp.getClientConfig().register(this);
	}

	@Override
	public void onDetach() {
		// Unregistering before the base detach stops Notice events from reaching a fragment with
		// no activity.
		if (SmsApp.getClientConfig().isRegistered(this))
			SmsApp.getClientConfig().unregister(this);
		super.onDetach();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final Notice event) {
		if (event.sticky) {
			rebuildTabs();
		} else {
			AppUtils.showMessage(event.title);
		}
	}

	private void rebuildTabs() {
		// Old pages are removed and the adapter notified first, so the pager drops their
		// fragments, which getItemPosition now reports as POSITION_NONE, before the new set is
		// added.
		pagerAdapter.fragments.clear();
		pagerAdapter.notifyDataSetChanged();
		stickerPacks = SmsApp.dataManager.getStickerPacks();
		// the two extra tabs after the emoji tab and the packs
		firstTabIndex = stickerPacks.size() + 1;
		secondTabIndex = stickerPacks.size() + 2;

		pagerAdapter.addFragment(new EmojiFragment());
		// In compose mode only the emoji page is built, and setupTabViews skips the store and
		// settings tabs as well.
		if (!ComposeFragment.composeMode) {
			for (int i = 0; i < stickerPacks.size(); i++) {
				StickerListFragment2 stickerListFragment = new StickerListFragment2();
				Bundle bundle = new Bundle();
				bundle.putString("PACKAGENAME", stickerPacks.get(i).packageName);
				stickerListFragment.setArguments(bundle);
				pagerAdapter.addFragment(stickerListFragment);
			}
		}
		pagerAdapter.notifyDataSetChanged();
		// Every rebuild returns to the emoji page without animation.
		pager.setCurrentItem(0, false);
		// Tab views must be set after notifyDataSetChanged, because a TabLayout linked to a pager
		// repopulates its tabs from the adapter, discarding icons set earlier.
		setupTabViews();

	}

	public void setTabsVisible(boolean visible) {
		// Passing true sets the strip to GONE and false makes it visible; onCreateView passes the
		// editMode argument, so edit mode hides the tabs.
		tabLayout.setVisibility(visible ? View.GONE : View.VISIBLE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.VERTICAL);
		SmsApp.userGroups.add("StickerFragment");
		pager = new ViewPager(activity);
		// FragmentStatePagerAdapter needs the pager to have an id, because it places its page
		// fragments into that container.
		pager.setId(R.id.pager);
		pager.setBackgroundColor(AppUtils.getColor(R.color.bg_sticker_box));
		// The adapter uses the activity's fragment manager, so page fragments are owned by the
		// activity rather than by this fragment.
		pagerAdapter = new StickerPagerAdapter(this, activity.getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);

		tabLayout = new TabLayout(activity);
		tabLayout.setBackgroundDrawable(AppUtils.getDrawable(R.drawable.tabs_background));
		tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		// Linking the strip to the pager makes the tab count follow the adapter's pages.
		tabLayout.setupWithViewPager(pager);

		int[] colors = AppUtils.getThemeColors(view.getContext());
		tabLayout.setSelectedTabIndicatorColor(colors[0]);

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// The store and settings tabs act only when online; offline, a toast is shown
				// instead. Other tabs simply switch pages through the pager link.
				if (AppUtils.isConnected()) {
					AppUtils.hideKeyboard(activity);
					// getParentFragment must be a ComposeFragment, or the cast throws.
					if (tab.getPosition() == firstTabIndex) {
						((ComposeFragment) getParentFragment()).openStickerStore();
					} else if (tab.getPosition() == secondTabIndex) {
						((ComposeFragment) getParentFragment()).openStickerSettings();
					}
				} else {
					AppUtils.showToast(R.string.no_connection);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
				// Reselection repeats the selection logic, so tapping the store or settings tab
				// again reopens it.
				if (AppUtils.isConnected()) {
					AppUtils.hideKeyboard(activity);
					if (tab.getPosition() == firstTabIndex) {
						((ComposeFragment) getParentFragment()).openStickerStore();
					} else if (tab.getPosition() == secondTabIndex) {
						((ComposeFragment) getParentFragment()).openStickerSettings();
					}
				} else {
					AppUtils.showToast(R.string.no_connection);
				}
			}
		});
		// Built once here, after the pager, adapter and strip exist; later rebuilds come from
		// sticky Notice events.
		rebuildTabs();
		view.addView(tabLayout, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, 55));
		view.addView(pager, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without arguments the strip keeps its default visible state.
        if(getArguments()!=null){
            boolean b=getArguments().getBoolean("editMode");
			setTabsVisible(b);
        }
		return view;
	}

	private void setupTabViews() {
		tabLayout.getTabAt(0).setIcon(R.drawable.ic_emoji_192);
		if (!ComposeFragment.composeMode) {
			for (int i = 0; i < stickerPacks.size(); i++) {
				// This fallback URI is used when the pack has no icon JSON, or the JSON has no 64
				// entry.
				String iconUrl = "Sam";
				String iconJson = stickerPacks.get(i).iconJson;
				if (!TextUtils.isEmpty(iconJson)) {
					try {
						JSONObject json = new JSONObject(iconJson);
						// Only the 64 entry of the icon JSON is read; bad JSON is logged and the
						// fallback is kept.
						if (json.has("64"))
							iconUrl = json.getString("64");
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}

				LinearLayout layout = new LinearLayout(activity);
				layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
				SimpleDraweeView image = new SimpleDraweeView(activity);

				new ImageRequestBuilder()
						.setUri(iconUrl)
						.setHierarchyBuilder(new ImageBuilder()
								.useDefaultPlaceholder()
								.setScaleType(ImageScale.CENTER_CROP))
						.into(image);

				layout.addView(image, LayoutParamsFactory.create(40, 40, Gravity.CENTER));
				// Pack i sits at tab i + 1 because tab 0 is the emoji tab.
				tabLayout.getTabAt(i + 1).setCustomView(layout);
			}
			// These tabs are appended after the pack tabs, so their positions equal firstTabIndex
			// and secondTabIndex.
			tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_action_store));
			tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.profile_settings_temp));
		}
	}

}
