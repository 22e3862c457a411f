/*
 * Shows the market feed, a list of sections of modules fetched from the server, with an optional
 * search field. loadList sends the request, and ListLoadCallback fills marketItems or
 * searchResults and binds FeedAdapter. Taps go through ItemActionListener, whose join and leave
 * requests share progressDialog. updateItemState and the two event handlers keep item state
 * current: they set isSubscribed and isJoined in both lists and redraw the rows that are on
 * screen. Registration in onAttach and removal in onDetach bound the period in which events
 * arrive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketFragment extends BaseFragment{
	private ActionBar actionBar;
	private ActionBarMenuItem searchItem;
	public static final String TAG = "xo";
	private boolean searchMode;
	/**
	 * Sections of the plain list. ListLoadCallback appends to it, and the adapter falls back to it
	 * when a search ends.
	 */
	List<MarketSection> marketItems = new ArrayList<>();
	/**
	 * Sections of the latest search, cleared at the start of every list reply and when the search
	 * field collapses.
	 */
	List<MarketSection> searchResults = new ArrayList<>();
	/**
	 * One dialog shared by join and leave requests, created on first use and reused afterwards.
	 */
	MaterialDialog progressDialog;
	MainActivity activity;
	View loadingView;
	RecyclerView recyclerView;
	FeedAdapter adapter;
	View emptyView;
	/**
	 * Path appended to ApiConfig.baseUrl for the list request; a search appends ?q= and the
	 * encoded text to it.
	 */
	String searchUrl;
	private String title;

	public static MarketFragment newInstance(Bundle bundle){
		MarketFragment fragment = new MarketFragment();
		Bundle args = new Bundle();
		// The caller's bundle is nested under the key value; onAttach reads result, isSearch and
		// Title from it.
		args.putBundle("value", bundle);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			// The host must be a MainActivity, because the cast fails for any other activity.
			activity = (MainActivity) context;
		}
		// The check stops a second attach from registering twice, and registration is what lets
		// the @Subscribe handlers below receive events.
		if (!SmsApp.getClientConfig().isRegistered(this))
			SmsApp.getClientConfig().register(this);

        if(getArguments() != null){
            // If the arguments lack a value bundle, bundle is null here, so the fragment needs to
            // be created through newInstance with a non-null bundle.
            Bundle bundle = getArguments().getBundle("value");
            searchUrl = bundle.getString("result");
            searchMode = bundle.getBoolean("isSearch", false);
            // Without a Title, the action bar shows the market string.
            title = bundle.getString("Title", getString(R.string.market));
        }
	}

	@Override
	public void onDetach() {
		if (SmsApp.getClientConfig().isRegistered(this))
			SmsApp.getClientConfig().unregister(this);
		super.onDetach();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.market_list_activity, container, false);
		loadingView = view.findViewById(R.id.loading);
		recyclerView = view.findViewById(R.id.recycler_view);
		emptyView = view.findViewById(R.id.empty_view);

		actionBar = new ActionBar(activity);
        actionBar.setItemsColor(ThemeColors.getColor("actionBarDefaultIcon"), false);
        actionBar.setBackgroundColor(SmsApp.getPrimaryColor());
        actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT >= 21);
        actionBar.setItemsBackgroundColor(0x40ffffff, false);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(title);
        actionBar.setActionBarMenuOnItemClick(new ActionBarListener(this));

		if(searchMode){
			// Only search mode gets a search item, and goBack checks for it before closing the
			// field.
			searchItem = actionBar.createMenu().addItem(0, R.drawable.ic_search).enableSearchField();
			searchItem.searchListener = new SearchTextListener(this);
			searchItem.getSearchField().setHint(getString(R.string.search_module));
		}

		// the action bar takes the place of the toolbar placeholder
		View placeHolder = view.findViewById(R.id.toolbar_include);
		placeHolder.setVisibility(View.VISIBLE);
		ViewGroup rootView = (ViewGroup) placeHolder.getParent();
		// Inserting at the placeholder's index keeps the bar in the same position among its
		// siblings.
		int idx = rootView.indexOfChild(placeHolder);
		rootView.removeView(placeHolder);
		rootView.addView(actionBar, idx);

		WrapLinearLayoutManager manager = new WrapLinearLayoutManager(activity);
		manager.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(manager);
		recyclerView.setNestedScrollingEnabled(true);
		// The adapter and its listener must exist before loadList, because the reply handler binds
		// this adapter.
		adapter = new FeedAdapter(activity);
		adapter.listener = new ItemActionListener(this);
		loadList(searchUrl);
		return view;
	}

	public final void goBack(){
        // Back first closes an open search field; only when no field is open does it pop the
        // fragment back stack.
        if(searchItem != null && actionBar.isSearchFieldVisible())
            actionBar.closeSearchField();
        else
            try {
                activity.getSupportFragmentManager().popBackStack();
            }catch (Exception e){
                new StringBuilder("onBackPressed()").append(e.getMessage());
            }
    }

	void loadList(String searchUrl) {
		// The empty view stays hidden while the request runs, and the reply sets it again.
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		ServiceHandler.create().post(ApiConfig.baseUrl + searchUrl, 0, new ListLoadCallback(this, searchUrl));
	}

	final void dismissProgress() {
		// Does nothing when no dialog exists yet or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Attachment attachment) {
		// groupJoin maps to state 1 and groupKick to 0, and any other action passes -1 on. The
		// module id is used when it is positive; for example, moduleId 0 with id 42 gives "42".
		int actionCode = -1;
		if (attachment.action.equals("groupJoin"))
			actionCode = 1;
		else if (attachment.action.equals("groupKick"))
			actionCode = 0;

		updateItemState(String.valueOf(attachment.moduleId > 0 ? attachment.moduleId : attachment.id), actionCode);
	}

	/**
	 * Sets isSubscribed and isJoined to state on every item whose id matches, ignoring case, in
	 * both the main and search lists, then closes the progress dialog. The section index i is used
	 * as the adapter position, and only rows that have a holder on screen are redrawn.
	 */
	final void updateItemState(String id,int state) {
		for (int i = 0; i < marketItems.size(); i++) {
			for (int j = 0; j < marketItems.get(i).items.size(); j++) {
				// a join leaves items that still have subscriptions untouched
				boolean b = state == 1
						&& marketItems.get(i).items.get(j).subscriptions != null
						&& marketItems.get(i).items.get(j).subscriptions.size() > 0;
				// For example, with state 1 an item with two subscriptions keeps its flags, while
				// state 0 is always applied.
				if (marketItems.get(i).items.get(j).id.equalsIgnoreCase(id) && !b) {

					marketItems.get(i).items.get(j).isSubscribed = state;
					marketItems.get(i).items.get(j).isJoined = state;
					RecyclerView.ViewHolder view = recyclerView.findViewHolderForAdapterPosition(i);
					if (view != null)
						adapter.refreshItem(view, j);

				}
			}
		}

		for (int i = 0; i < searchResults.size(); i++) {
			for (int j = 0; j < searchResults.get(i).items.size(); j++) {
				boolean b = state == 1
						&& searchResults.get(i).items.get(j).subscriptions != null
						&& searchResults.get(i).items.get(j).subscriptions.size() > 0;
				if (searchResults.get(i).items.get(j).id.equalsIgnoreCase(id) && !b) {
					searchResults.get(i).items.get(j).isSubscribed = state;
					searchResults.get(i).items.get(j).isJoined = state;
					RecyclerView.ViewHolder view = recyclerView.findViewHolderForAdapterPosition(i);
					if (view != null)
						adapter.refreshItem(view, j);

				}
			}
		}
		// A successful join reply closes the progress dialog through this call.
		dismissProgress();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(JoinResultEvent result) {
		// Only a successful result changes anything. Unlike updateItemState, it marks matching
		// items joined even when they have subscriptions, and it leaves the dialog open on any
		// other status.
		if ("success".equalsIgnoreCase(result.status)) {

			for (int i = 0; i < marketItems.size(); i++) {
				for (int j = 0; j < marketItems.get(i).items.size(); j++) {

					if (marketItems.get(i).items.get(j).id.equalsIgnoreCase(String.valueOf(result.serviceId))) {
						marketItems.get(i).items.get(j).isSubscribed = 1;
						marketItems.get(i).items.get(j).isJoined = 1;
						RecyclerView.ViewHolder view = recyclerView.findViewHolderForAdapterPosition(i);
						if (view != null)
							adapter.refreshItem(view, j);
					}
				}
			}
			for (int i = 0; i < searchResults.size(); i++) {
				for (int j = 0; j < searchResults.get(i).items.size(); j++) {
					if (searchResults.get(i).items.get(j).id.equalsIgnoreCase(String.valueOf(result.serviceId))) {
						searchResults.get(i).items.get(j).isSubscribed = 1;
						searchResults.get(i).items.get(j).isJoined = 1;
						RecyclerView.ViewHolder view = recyclerView.findViewHolderForAdapterPosition(i);
						if (view != null)
							adapter.refreshItem(view, j);
					}
				}
			}
			dismissProgress();
		}
	}
}
