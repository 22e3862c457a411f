/*
 * Shows the conversation list of the selected category inside a pull-to-refresh layout, with an
 * optional horizontal row of pinned conversations and an optional category bar stacked above it
 * and an empty-state view below. Views are built in code in onCreateView and onViewCreated, while
 * the conversation adapter is only created by the Flag event handler, which runs once groups are
 * imported. The fragment registers itself on the bus from SmsApp.getClientConfig(), and its
 * handlers reload pages through ChatroomCache, re-sort and refresh adapters, and show or hide the
 * pinned row and category bar. Scrolling drives paging through EndlessScrollListener, and once
 * scrolling stops, updateSubscriptions subscribes the visible conversations and unsubscribes the
 * rest. State shared across these paths lives in CategoryController's selected category and in
 * flags in AppPrefs and PinnedConversationStore.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.CategorySegment;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public final class ConversationListFragment extends BaseFragment {
	public RecyclerView conversationList, pinnedList;
	private LinearLayout contentLayout, pinnedContainer;
	private View categoryView;
	private CategorySegment categorySegment;
	/**
	 * Shared by the scroll listener and updateSubscriptions, which read the first and last visible
	 * positions from it to decide which conversations stay subscribed.
	 */
	WrapLinearLayoutManager layoutManager;
	public SwipeRefreshLayout refreshLayout;
	private ViewStub emptyViewStub;
	private EndlessScrollListener scrollListener;
	public ConversationAdapter2 conversationAdapter;
	public PinnedConversationAdapter pinnedAdapter;
	private MainActivity mainActivity;

	View emptyView;
	RelativeLayout emptyLayoutPrimary, emptyLayoutSecondary;
	/**
	 * When true, scrolling never hides or shows the floating button, and scheduleEmptyStateUpdate
	 * always keeps the list visible instead of the empty view.
	 */
	public boolean forwardMode = false;

	@Override
	public final void onAttach(Context context) {
		super.onAttach(context);
		// The host is kept as MainActivity so the category segment and pinned adapter can be built
		// with it later.
		if (context instanceof Activity)
			mainActivity = (MainActivity) context;
	}

	/*
	 * onCreateView -> Called to have the fragment instantiate its user interface view.
	 * @param inflater The LayoutInflater object that can be used to inflate any views in the fragment, -=- (Nullable)
     * @param container If non-null, this is the parent view that the fragment's UI should be attached to. The fragment should not add the view itself, but this can be used to generate the LayoutParams of the view. -=- (Nullable)
     * @param savedInstanceState If non-null, this fragment is being re-constructed from a previous saved state as given here. -=- (Bundle) __
     *
     *@return Return the View for the fragment's UI, or null.
	 * */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		refreshLayout = new SwipeRefreshLayout(getContext());
		TypedValue typedValue = new TypedValue();
		getActivity().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
		// The spinner's end offset is the theme's action bar height in pixels, so it comes to rest
		// below the bar; resolveAttribute must yield a resource id for getDimensionPixelSize to
		// work.
		refreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(typedValue.resourceId));
		refreshLayout.setBackgroundColor(getResources().getColor(R.color.white));
		refreshLayout.setColorSchemeColors(SmsApp.getPrimaryColor(), SmsApp.getShadowColor(), SmsApp.getAccentColor(), SmsApp.getPrimaryColor());

		return refreshLayout;
	}

	@Override
	public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// -1 is MATCH_PARENT, so the vertical content column fills the refresh layout; every later
		// row is stacked inside this column.
		refreshLayout.addView(contentLayout, LayoutParamsFactory.frame(-1, -1F));

		// Runs before the category bar is added, but the pinned container is inserted at index 0,
		// so the final order is pinned row, category bar, conversation list, empty view.
		setupPinnedList();

		// The category bar appears only when channels are enabled in the config and the user
		// preference allows it; that preference defaults to the bots config value.
		if(AppConfig.getInstance().getChannels() && AppPrefs.getInstance().getBoolean("CategoryEnabeldByUser", AppConfig.getInstance().getBots())){
			LogDispatcher.log("categories", "ConversationFragment -> setCategoryList -> AppVersionName : 3.14 -> AppVersionCode : 407");
			categorySegment = new CategorySegment(mainActivity);
			categoryView = categorySegment.createView(getParentFragment());

			categoryView.setVisibility(View.VISIBLE);
			contentLayout.addView(categoryView, LayoutParamsFactory.linearWithMargins(-2,-2,Gravity.CENTER,3,5,3,5));
			// Checked first because registering the same object twice on an EventBus throws; the
			// segment is unregistered again in onDestroyView.
			if(!SmsApp.getClientConfig().isRegistered(categorySegment))
				SmsApp.getClientConfig().register(categorySegment);

		}

		layoutManager = new WrapLinearLayoutManager(getActivity());

		conversationList = new RecyclerView(getContext());
		// Removing the animator makes rows change in place without change animations when the
		// adapter is notified.
		conversationList.setItemAnimator(null);
		conversationList.setHasFixedSize(true);
		conversationList.setLayoutManager(layoutManager);
		RecyclerView.ItemAnimator itemAnimator = conversationList.getItemAnimator();
		if (itemAnimator instanceof SimpleItemAnimator) {
			((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
		}
		// -1 is MATCH_PARENT, so the list takes the full remaining width and height of the column.
		contentLayout.addView(conversationList, LayoutParamsFactory.linear(-1, -1));

		scrollListener = new EndlessScrollListener(layoutManager) {

			@Override
			public final void loadMore(int currentPage) {
				// The page is stored on the selected category, so switching categories and coming
				// back keeps that category's paging position.
				CategoryController.getSelectedCategory().currentPage = currentPage;
				ChatroomCache.loadChatrooms(
						CategoryController.getSelectedCategory().currentPage,
						ChatroomCache.defaultMode,
						CategoryController.getSelectedCategoryId());

			}

			@Override
			public final void onStateChanged(int newState) {
				// Subscriptions are recomputed only when scrolling comes to rest, not on every
				// scroll step; any failure is swallowed.
				if (newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					try
					{
						updateSubscriptions();
					}
					catch (Exception e) {
					}

				}
			}

			@Override
			public final void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				if(!AppModeCheck.isModeOne()){
					// The floating button reacts only to steps larger than
					// AppUtils.scrollThreshold: scrolling down hides it, scrolling up shows it;
					// this is skipped in the forward picker and in mode one.
					if(Math.abs(dy) > AppUtils.scrollThreshold && !forwardMode)
						if(dy > 0)
							((MainActivity) getActivity()).hideFab();
						else
							((MainActivity) getActivity()).showFab();
				}
			}

		};

		// Resetting before attaching starts paging from scratch for this new list.
		scrollListener.reset();
		conversationList.addOnScrollListener(scrollListener);

		emptyViewStub = new ViewStub(getContext());
		contentLayout.addView(emptyViewStub, LayoutParamsFactory.linear(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		emptyViewStub.setLayoutResource(R.layout.conv_list_empty_view);
		// The stub is inflated at once, so emptyView and both inner layouts exist from the start;
		// scheduleEmptyStateUpdate only switches their visibility.
		emptyView = emptyViewStub.inflate();
		emptyLayoutPrimary = (RelativeLayout) emptyView.findViewById(R.id.layout_primary);
		emptyLayoutSecondary = (RelativeLayout) emptyView.findViewById(R.id.layout_secondary);

		// Registering here lets the @Subscribe handlers below receive bus events; the fragment
		// stays registered until onDestroy.
		if (!SmsApp.getClientConfig().isRegistered(this))
			SmsApp.getClientConfig().register(this);

		// When groups were never imported and can be fetched, the fetch starts and the spinner is
		// shown; the Flag handler later stops it and builds the adapter.
		if (!AppPrefs.getInstance().getBoolean("GROUP_IMPORTED", false) && AppUtils.canFetchGroups()) {
			AppUtils.fetchGroups(false, 0);
			refreshLayout.setEnabled(true);
			refreshLayout.setEnabled(true);
			// Delayed by 200 ms and checked again, so if a Flag event has already disabled the
			// refresh layout in the meantime, the spinner is not turned on after the fact.
			refreshLayout.postDelayed(new Runnable() {

				@Override
				public final void run()
				{
					if(refreshLayout.isEnabled())
					refreshLayout.setRefreshing(true);
				}

			}, 200);
		} else if (AppPrefs.getInstance().getBoolean("GROUP_IMPORTED", false)) {
			// The groups were imported before this list was made (a restart, the forward picker):
			// no Flag comes for it, so it takes them now.
			onEventMainThread(new Flag(false));
		}

	}



	/**
	 * Builds the horizontal pinned conversations row on the first call; later calls only show it again.
	 */

	private void setupPinnedList() {
		// The pinned row exists only when group chat is enabled in the config and the user has not
		// switched pins off; otherwise pinnedList and pinnedContainer stay null.
		if(AppConfig.getInstance().getGroupChat() && PinnedConversationStore.getInstance().getBoolean("PinEnabledByUser", true)){
			// When nothing is stored under PinnedConversationStore's PinnedConvs key, the pinned
			// conversations are loaded first.
			if(TextUtils.isEmpty(PinnedConversationStore.getInstance().getString("PinnedConvs", "")))
				AppUtils.loadPinnedConversations();
			if(pinnedList == null)
			{
				pinnedList = new RecyclerView(getContext());
				WrapLinearLayoutManager  linearLayoutManager = new WrapLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, SmsApp.isVibrationEnabled);
				pinnedList.setLayoutManager(linearLayoutManager);
				pinnedList.setHasFixedSize(true);

				// The row starts visible only if the stored ShowPinnedConvs flag and the user's
				// pin switch are both true.
				if(PinnedConversationStore.getInstance().getBoolean("ShowPinnedConvs", true) && PinnedConversationStore.getInstance().getBoolean("PinEnabledByUser", true))
					pinnedList.setVisibility(View.VISIBLE);
				else
					pinnedList.setVisibility(View.GONE);

				// The forward picker never shows the pinned row, whatever the stored flags say.
				if(getParentFragment() != null && getParentFragment() instanceof ForwardFragment)
					pinnedList.setVisibility(View.GONE);

				pinnedContainer = new LinearLayout(getContext());
				pinnedContainer.setGravity(Gravity.CENTER);
				// Must come after pinnedContainer is created, because updateCategoryBackground
				// sets the background and elevation of that container.
				updateCategoryBackground();
				pinnedContainer.addView(pinnedList);
				// Index 0 puts the pinned row above the category bar and the list.
				contentLayout.addView(pinnedContainer,0, LayoutParamsFactory.linearWithGravity(-1, -2, Gravity.CENTER));
			}else if(pinnedList != null)
				pinnedList.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public final void onResume()
	{
		super.onResume();
		try
		{
			// Coming back to the screen reloads page 1 of the selected category and resets its
			// page counter, so paging starts over.
			ChatroomCache.loadChatrooms(1,
					ChatroomCache.defaultMode,
					CategoryController.getSelectedCategoryId());
			CategoryController.getSelectedCategory().currentPage = 1;
		} catch (Exception e) {
			AppUtils.logError(getClass(),"onResume");
		}
	}


	@Override
	public final void onPause() {
		super.onPause();
		try
		{
			conversationList.getChildAt(0);
		} catch (Exception e) {
			AppUtils.logError(getClass(),"onPause");
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// The fragment itself is unregistered here, while the adapters and the category segment,
		// which belong to the view, are unregistered in onDestroyView.
		if (SmsApp.getClientConfig().isRegistered(this))
			SmsApp.getClientConfig().unregister(this);

	}

	@Override
	public final void onDestroyView() {


		super.onDestroyView();
		if (conversationAdapter != null && SmsApp.getClientConfig().isRegistered(conversationAdapter))
			SmsApp.getClientConfig().unregister(conversationAdapter);
		if (pinnedAdapter != null && SmsApp.getClientConfig().isRegistered(pinnedAdapter))
			SmsApp.getClientConfig().unregister(pinnedAdapter);
		if(categorySegment != null && SmsApp.getClientConfig().isRegistered(categorySegment))
			SmsApp.getClientConfig().unregister(categorySegment);

	}

	public final void setNestedScrollEnabled(boolean value)
	{
		conversationList.setNestedScrollingEnabled(value);
	}

	public final void scheduleEmptyStateUpdate() {
		// Runs 100 ms later so that adapter counts reflect the latest notify call. The branches
		// are checked in order: with no view, nothing happens; before groups are imported, and
		// outside forward mode, the list stays visible so that an import in progress is not shown
		// as empty; with no adapter, some items or forward mode, the list stays visible; otherwise
		// the empty view replaces the list.
		SmsApp.mainHandler.postDelayed(new Runnable() {

			@Override
			public final void run()
			{
				if(ConversationListFragment.this.getView() == null){
				}
				else if (!forwardMode && !AppPrefs.getInstance().getBoolean("GROUP_IMPORTED", false))
				{
					if (emptyView != null)
					{
						emptyView.setVisibility(View.GONE);
						conversationList.setVisibility(View.VISIBLE);
					}
				}
				else if (conversationAdapter == null || conversationAdapter.getItemCount() != 0 || forwardMode)
				{
					if (emptyView != null)
					{
						emptyView.setVisibility(View.GONE);
						conversationList.setVisibility(View.VISIBLE);
					}
				}
				else {
					// Category id 6 with zero items shows the secondary empty layout; any other
					// empty category shows the primary one.
					if(CategoryController.getSelectedCategoryId() == 6L){
						emptyLayoutSecondary.setVisibility(View.VISIBLE);
						emptyLayoutPrimary.setVisibility(View.GONE);
					}else {
						emptyLayoutSecondary.setVisibility(View.GONE);
						emptyLayoutPrimary.setVisibility(View.VISIBLE);
					}
					if (emptyView != null)
					{
						emptyView.setVisibility(View.VISIBLE);
						conversationList.setVisibility(View.GONE);
					}
				}
			}
		}, 100);
	}

	public final void setPinnedVisible(boolean value) {
		if(AppConfig.getInstance().getGroupChat() && PinnedConversationStore.getInstance().getBoolean("PinEnabledByUser", true)){
			// Called first so that pinnedContainer exists; its guard is the same as this method's,
			// so the container is never null here.
			setupPinnedList();
			// true always shows the row and stores ShowPinnedConvs=true. false acts as a toggle on
			// the stored flag: stored true gives GONE and stores false, and a second call with
			// false shows it again and stores true.
			if(value)
			{
				pinnedContainer.setVisibility(View.VISIBLE);
				PinnedConversationStore.getInstance().putValue("ShowPinnedConvs", true);
			}
			else
			{
				if(PinnedConversationStore.getInstance().getBoolean("ShowPinnedConvs", true))
				{
					pinnedContainer.setVisibility(View.GONE);
					PinnedConversationStore.getInstance().putValue("ShowPinnedConvs", false);
				}
				else
				{
					pinnedContainer.setVisibility(View.VISIBLE);
					PinnedConversationStore.getInstance().putValue("ShowPinnedConvs", true);
				}
			}
		}
	}

	public final void updateSubscriptions() {
		if(conversationList != null)
			conversationList.post(new Runnable() {

				@Override
				public final void run() {
					MessageController.getTaskQueue().postRunnable(new Runnable() {

						@Override
						public final void run() {
							try
							{
								LogDispatcher.log("subUnsubItems","run()");
								// Adapter position i is matched with index i of the selected
								// category list. With positions 3 to 7 visible in a list of 20,
								// entries 0 to 2 and 8 to 19 are unsubscribed, and entries 3 to 7
								// are queued for refresh.
								int firstPosition = layoutManager.findFirstVisibleItemPosition();
								// When no row is visible, both positions are
								// RecyclerView.NO_POSITION (-1), so every index is greater than
								// lastPosition and every entry is unsubscribed.
								int lastPosition = layoutManager.findLastVisibleItemPosition();

								// The loop covers every entry of the selected category list.
								int size = ChatroomCache.getCategoryList(CategoryController.getSelectedCategoryId()).size();
								for (int i = 0; i < size; i++)
								{
									ChatGroup group = ChatroomCache.getChatroom(ChatroomCache.getCategoryList(CategoryController.getSelectedCategoryId()).get(i));
									if (i < firstPosition || i > lastPosition)
									{
										MessageController.unsubscribeMessage(group.groupId, group.info);
										new StringBuilder(" unsubscribe groupId=").append(group.groupId).append("    serverId=").append(group.info.serverId);
									}
									else
									{
										ChatroomCache.queueChatroomRefresh(group.groupId, group.info);
										new StringBuilder(" subscribe groupId=").append(group.groupId).append("    serverId=").append(group.info.serverId);
									}
								}
							} catch (Exception ignored) {
							}
						}
					}, 0);
				}
			});
	}

	/**
	 * POSTING runs this on whichever thread posted the Draft, which is why the list work below is
	 * moved to the UI thread.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public final void onEventMainThread(Draft mssg)
	{
		LogDispatcher.log("BusObject.UpdateConversationList ", "(1)");
		if (conversationAdapter != null)
		{
			// A pending handler stored for this reply id is cancelled and dropped, and the
			// chatroom looked up by mssg.time gets its position reset to 0 and its extra cleared.
			Handler handlerHashMap = ConversationAdapter2.getHandlers().get(mssg.replyId.intValue());
			if (handlerHashMap != null)
			{
				handlerHashMap.removeCallbacksAndMessages(null);
				ConversationAdapter2.getHandlers().remove(mssg.replyId.intValue());
				ChatroomCache.getChatroom(mssg.time).position = 0;
				ChatroomCache.getChatroom(mssg.time).extra = "";
			}
			AppUtils.runOnUiThread(new Runnable() {

				@Override
				public final void run()
				{
					// A chat whose message arrived takes its place in the newest-first order the list loads in.
					java.util.List<Long> ids = ChatroomCache.getCategoryList(CategoryController.getSelectedCategoryId());
					// The sort holds the list's monitor so that other code synchronizing on the
					// same list cannot change it while it is reordered.
					synchronized (ids) {
						java.util.Collections.sort(ids, (id1, id2) -> Long.compare(ChatroomCache.getChatroom(id2).info.dateValue, ChatroomCache.getChatroom(id1).info.dateValue));
					}
					conversationAdapter.notifyDataSetChanged();
					if(pinnedAdapter != null)
						pinnedAdapter.reload();
					scheduleEmptyStateUpdate();
				}
			});
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(Flag flag) {
		// A Flag with set=false stops the spinner only after groups have been imported; set=true
		// always stops it and disables pull-to-refresh.
		if(!flag.set) {
			if(AppPrefs.getInstance().getBoolean("GROUP_IMPORTED", false))
			{
				refreshLayout.setRefreshing(false);
				refreshLayout.setEnabled(false);
			}
		} else{
			refreshLayout.setRefreshing(false);
			refreshLayout.setEnabled(false);
		}
		AppUtils.afterGroupsLoaded();
		// The pinned adapter is created only once, and only when some pinned conversations are
		// stored; it is attached only under the same config and user checks that build pinnedList.
		if(!TextUtils.isEmpty(PinnedConversationStore.getInstance().getString("PinnedConvs", "")) && pinnedAdapter == null){
			pinnedAdapter = new PinnedConversationAdapter(mainActivity, this);
			if (!SmsApp.getClientConfig().isRegistered(pinnedAdapter))
				SmsApp.getClientConfig().register(pinnedAdapter);
			if(AppConfig.getInstance().getGroupChat() && PinnedConversationStore.getInstance().getBoolean("PinEnabledByUser", true))
				pinnedList.setAdapter(pinnedAdapter);
		}

		if (conversationAdapter == null)
		{
			Fragment fragment = this;
			// Inside the forward picker the adapter is given the parent ForwardFragment instead of
			// this fragment.
			if(getParentFragment() != null && getParentFragment() instanceof ForwardFragment)
				fragment = getParentFragment();
			conversationAdapter = new ConversationAdapter2(fragment);
			conversationList.setAdapter(conversationAdapter);
			// Sends a change notice over the whole range 10 ms after the adapter is attached, so
			// that rows bound during the first layout are bound again.
			SmsApp.mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					conversationAdapter.notifyItemRangeChanged(0, conversationAdapter.getItemCount());
				}
			}, 10);

		}
		else
		{
			new StringBuilder("(1) , currentCategoryId=").append(CategoryController.getSelectedCategoryId()).append("  ,  currentPosistion=").append(CategoryController.getSelectedCategory().currentPosition);
			// For an existing adapter, the refresh is skipped while the selected category has no
			// entries.
			if (!ChatroomCache.getCategoryList(CategoryController.getSelectedCategoryId()).isEmpty()) {
				conversationAdapter.notifyDataSetChanged();
			}
		}
		// Both run after either branch, so the empty view and the subscriptions follow the newly
		// loaded data.
		scheduleEmptyStateUpdate();
		updateSubscriptions();
	}

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(GroupHolder group) {
	    // A GroupHolder event always forces the pinned row on, stores the flag as shown, and takes
	    // the pinned adapter out of editing mode.
	    setupPinnedList();
        setPinnedVisible(true);
        if(pinnedAdapter != null){
            pinnedAdapter.setEditing(false);
            pinnedAdapter.notifyDataSetChanged();
        }
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(ChatHolder chat) {
		if(pinnedAdapter != null){
			pinnedAdapter.setEditing(false);
			pinnedAdapter.notifyDataSetChanged();
		}
	}
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(final CategorySelected event)
    {
        // Switching categories drops every subscription, jumps to the top, restores the listener's
        // page from the new category, and loads its first page; updateSubscriptions later
        // subscribes whatever becomes visible.
        SubscriptionManager.getInstance().unsubscribeAll();
        conversationList.stopScroll();
        conversationList.scrollToPosition(0);
        scrollListener.reset();
        scrollListener.currentPage = CategoryController.getSelectedCategory().currentPage;
        ChatroomCache.loadChatrooms(
                1,
                ChatroomCache.defaultMode,
                CategoryController.getSelectedCategoryId());
    }

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(final CategoryHolder category) {
		// An update for the selected category reloads the page it is on; any other id reloads page
		// 1 of category 2, the same id the Enabled handler falls back to.
		if(category.id == CategoryController.getSelectedCategoryId())
            ChatroomCache.loadChatrooms(
                    CategoryController.getSelectedCategory().currentPage,
                    ChatroomCache.defaultMode,
                    category.id);
        else
            ChatroomCache.loadChatrooms(
                    1,
                    ChatroomCache.defaultMode,
					2L);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(Selection2 conversationSelectionChangeEvent) {
		// The pinned row follows the selection flag: visible when selected, gone when not.
		if(conversationSelectionChangeEvent != null)
			pinnedContainer.setVisibility(conversationSelectionChangeEvent.selected ? View.VISIBLE : View.GONE);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(Enabled s) {
		if(s != null){
			try {
				if(s.value){
					// The category view is built only once and reused when the bar is turned on
					// again.
					if(categoryView == null){
						categorySegment = new CategorySegment(getActivity());
						categoryView = categorySegment.createView(getParentFragment());

						categoryView.setVisibility(View.VISIBLE);
						LinearLayout.LayoutParams params = LayoutParamsFactory.linearWithMargins(-2,-2,Gravity.CENTER,3,5,3,5);
						categoryView.setLayoutParams(params);
					}
					// indexOfChild returns -1 when pinnedContainer is null or absent, so the bar
					// goes to index 0; otherwise it goes right below the pinned row.
					contentLayout.addView(categoryView, contentLayout.indexOfChild(pinnedContainer) + 1);
					SmsApp.getClientConfig().post(new CategoryBarShownEvent());
				}
				else{
					contentLayout.removeView(categoryView);
					// Hiding the bar moves the selection back to category 2 at its default index,
					// unless category 2 is already selected, and refreshes the list.
					if(CategoryController.getSelectedCategoryId() != 2L){
						CategoryController.setSelectedCategoryPosition(CategoryController.findDefaultCategoryIndex());
						CategoryController.setSelectedCategoryId(2L);
						conversationAdapter.notifyDataSetChanged();
					}
				}
				// The pinned container's background depends on whether categories are shown, so it
				// is refreshed after each change; if the row does not exist yet, it is built
				// instead.
				if(pinnedList == null)
					setupPinnedList();
				else
					updateCategoryBackground();

			} catch (Exception e) {
				AppUtils.logException(e);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(ViewRef viewRef) {
		try {
			dkb showcase = (dkb) new dkb(mainActivity).a(viewRef.view);
			showcase.e = SmsApp.appContext.getString(R.string.categories_work_mode_title);
			showcase = (dkb) showcase.a(SmsApp.primaryTypeface);
			showcase.J = 1;
			showcase.f = getString(R.string.got_it);
			showcase = (dkb) showcase.b(SmsApp.primaryTypeface);
			showcase.j = AppUtils.getColor(R.color.primary);
			showcase.a();
			// After the hint has been shown, CATEGORIES_WORKMODE_MARKED is stored as true in
			// HintPrefs.
			HintPrefs.getInstance().putValue("CATEGORIES_WORKMODE_MARKED", Boolean.valueOf(true));

		}catch (Exception e){
			AppUtils.logException(e);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEventMainThread(StateHolder stateHolder)
	{
		// Only a CONNECTED state recomputes subscriptions for the visible rows; any other state
		// drops all of them.
		if (stateHolder.state == ConnectionState.CONNECTED)
		{
			updateSubscriptions();
		}
		else
		{
			SubscriptionManager.getInstance().unsubscribeAll();
		}
	}


	private void updateCategoryBackground(){
		try{
			// When the category bar is shown, which needs channels in the config, SHOW_CATEGORIES
			// (default true) and the user switch, the pinned container has no background of its
			// own.
			if(AppConfig.getInstance().getChannels() && AppPrefs.getInstance().getBoolean("SHOW_CATEGORIES", true)
					&& AppPrefs.getInstance().getBoolean("CategoryEnabeldByUser", AppConfig.getInstance().getBots())){

				AppUtils.setBackground(pinnedContainer, null);

			}else{
				// Only API level 22 and above get the second list-item drawable with a 1 dp
				// elevation; older levels get the plain list-item drawable without elevation.
				if (Build.VERSION.SDK_INT > 21) {
					AppUtils.setBackground(pinnedContainer, AppUtils.getDrawable(R.drawable.bg_list_item_2));
					pinnedContainer.setElevation(AppUtils.dp(1.0F));
				} else
					AppUtils.setBackground(pinnedContainer, AppUtils.getDrawable(R.drawable.bg_list_item));
			}
		}catch (Exception e){
			AppUtils.logException(e);
		}

	}

}
