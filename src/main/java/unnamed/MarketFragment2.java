/*
 * Shows a list of market sections, either services or stickers depending on the isSticker
 * argument, loaded from a cached server response or fetched through ApiClient. onAttach reads the
 * arguments and picks the endpoint path, onCreateView builds the optional action bar, the list and
 * its listeners, and loadData then chooses between the cache and the network.
 * ServiceResponseCallback passes fetched JSON into handleResponse, which rebuilds items, while
 * SearchResponseCallback fills searchResults, and one adapter and one empty view are switched
 * between those two lists. EventBus handlers, registered in onAttach and unregistered in onDetach,
 * change install and subscription flags in place and redraw only the affected visible rows.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenu;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketFragment2 extends BaseFragment {
    public static final String TAG = "xr";

    final private int type = 1;
    View emptyView;
    /**
     * Read from the arguments in onAttach; it selects the sticker or service endpoint, the cache
     * keys and whether the search menu exists.
     */
    boolean isSticker;
    /**
     * When true the fragment builds its own ActionBar and loads data at once in onCreateView;
     * otherwise loading waits for setUserVisibleHint.
     */
    private boolean isToolbar;
    RecyclerView recyclerView;
    View loadingView;
    SwipeRefreshLayout swipeRefresh;
    /**
     * Full parsed market list, rebuilt by handleResponse and put back into the adapter whenever a
     * search is cleared.
     */
    private List<MarketSection> items = new ArrayList<>();
    /**
     * Filled only by SearchResponseCallback; while it is non-empty the adapter shows search
     * results, so updateSubscription does not redraw rows by their positions in items.
     */
    List<MarketSection> searchResults = new ArrayList<>();
    MainActivity activity;
    /**
     * Progress dialog created lazily by SubscribeConfirmListener and closed by dismissDialog or
     * the Notice handler.
     */
    MaterialDialog dialog;
    FeedAdapter adapter;
    private ActionBar actionBar;
    private ActionBarMenuItem searchItem;

    /**
     * Relative path appended to ApiConfig.BASE_URL by fetchFromServer; onAttach swaps it for the
     * sticker path when isSticker is set.
     */
    private String url = "/modules/services.jsonp";

    /**
     * The flags travel in the arguments Bundle and are read back in onAttach, so they are set
     * before onCreateView runs.
     */
    public static MarketFragment2 newInstance(boolean isSticker, boolean isToolbar) {
        Bundle args = new Bundle();
        args.putBoolean("isSticker", isSticker);
        args.putBoolean("isToolbar", isToolbar);
        MarketFragment2 fragment = new MarketFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(2131427387, container, false);
        recyclerView = view.findViewById(2131296314);
        loadingView = view.findViewById(2131297388);
        swipeRefresh = view.findViewById(2131297646);
        emptyView = view.findViewById(2131296360);

        // Any exception during setup is logged and the view is still returned with whatever parts
        // were set up before the failure.
        try {
            if (isToolbar) {
                actionBar = new ActionBar(activity);
                actionBar.setItemsColor(ThemeColors.getColor("actionBarDefaultIcon"), false);
                actionBar.setBackgroundColor(SmsApp.getPrimaryColor());
                // The action bar takes the status bar area only from API 21 on.
                actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT >= 21);
                actionBar.setItemsBackgroundColor(0x40FFFFFF, false);
                actionBar.setBackButtonImage(2131231320);
                actionBar.setTitle(isSticker ? getString(2131690910) : getString(2131690185));
                actionBar.setActionBarMenuOnItemClick(new MenuClickListener(MarketFragment2.this));

                // The search item and menu item 1, which MenuClickListener uses to open
                // ModulePickerFragment, exist only in the service market.
                if (!isSticker) {
                    ActionBarMenu menu = actionBar.createMenu();
                    ActionBarMenuItem item = menu.addItem(0, 2131231496).enableSearch();
                    item.searchListener = new MarketSearchListener(MarketFragment2.this);
                    searchItem = item;
                    searchItem.getSearchField().setHint(getString(2131689655));
                    menu.addItem(1, 2131231421);
                }
                // The placeholder view is replaced by the action bar at the same child index, so
                // the bar keeps the placeholder's place in its parent layout.
                View view1 = view.findViewById(2131296802);
                view1.setVisibility(View.VISIBLE);
                ViewGroup mainToolbar = (ViewGroup) view1.getParent();
                int index = mainToolbar.indexOfChild(view1);
                mainToolbar.removeView(view1);
                mainToolbar.addView(actionBar, index);
            }
            final LinearLayoutManager layoutManager = new WrapLinearLayoutManager(activity);
            layoutManager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setNestedScrollingEnabled(true);
            SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView.getItemAnimator();
            // Change animations are turned off so that refreshItem redraws a row in place instead
            // of cross-fading it.
            animator.setSupportsChangeAnimations(false);

            recyclerView.addOnScrollListener(new MarketScrollListener(MarketFragment2.this, layoutManager));
            adapter = new FeedAdapter(activity);
            adapter.listener = new MarketItemActionListener(MarketFragment2.this);
            swipeRefresh.setOnRefreshListener(new RefreshListener(MarketFragment2.this));
        } catch (Exception x) {
            ErrorLogger.log(x);
            AppUtils.logException(x);
        }
        // The response store must exist before loadData reads cached values from it.
        MarketResponseStore.ensureInstance();
        // Only toolbar mode loads here; in paged mode the first load comes from
        // setUserVisibleHint.
        if (isToolbar)
            loadData();

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the first time the page is shown with an empty list; isVisible() stays
        // false until the fragment is added and shown, so a hint that arrives earlier does
        // nothing.
        if (isVisible() && isVisibleToUser && items.size() == 0)
            loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to MainActivity, so any other Activity subclass would throw
        // ClassCastException here.
        if (context instanceof Activity) activity = (MainActivity) context;
        // The isRegistered check stops the fragment from being registered twice when it is
        // attached again.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }

        if (getArguments() != null) {
            isSticker = getArguments().getBoolean("isSticker");
            isToolbar = getArguments().getBoolean("isToolbar");
            if (isSticker) url = "/modules/stickers.jsonp";
        }
    }

    @Override
    public void onDetach() {
        if (SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().unregister(this);
        super.onDetach();
    }

    /**
     * Search in items.
     *
     * @param key     input key to search.
     * @param isEnter pressed enter at search box.
     * */
    public final void search(final String key, boolean isEnter) {
        // The thresholds differ: pressing enter searches the server when the key has more than 1
        // character, while typing searches only after more than 3. For example, "ab" plus enter
        // searches, typing "abc" restores the full list, and "abcd" searches. Any exception, such
        // as one from a null key, is silently dropped.
        try {
            if (isEnter) {
                if (key.length() > 1) {
                    String text = key;
                    try {
                        /* utf-8 encode for a input query. ex(je ne c quoi) */
                        text = URLEncoder.encode(key, "utf-8");
                    } catch (Exception x) {
                        ErrorLogger.log(x);
                    }
                    // The reply goes to SearchResponseCallback, which points the adapter at
                    // searchResults.
                    loadUrl("/modules/search_service.jsonp?q=" + text);
                    AppUtils.hideKeyboard(activity);
                } else {
                    // Clearing searchResults marks that no search is active, so later subscription
                    // updates redraw rows of items again.
                    searchResults.clear();
                    emptyView.setVisibility(View.GONE);
                    adapter.items = items;
                    recyclerView.setAdapter(adapter);
                }
            } else {
                if (key.length() > 3) {
                    String text = key;
                    try {
                        /* utf-8 encode for a input query. ex(je ne c quoi) */
                        text = URLEncoder.encode(key, "utf-8");
                    } catch (Exception x) {
                        ErrorLogger.log(x);
                    }
                    loadUrl("/modules/search_service.jsonp?q=" + text);
                } else {
                    searchResults.clear();
                    emptyView.setVisibility(View.GONE);
                    adapter.items = items;
                    recyclerView.setAdapter(adapter);
                }
            }
        } catch (Exception x) {
        }
    }

    /**
     * Uses a separate cache per market kind: the saved response is used only if it was saved
     * within the last 8 hours and is not empty; otherwise the server is asked. A response saved 9
     * hours ago fails the age check and is fetched again.
     */
    final void loadData() {
        boolean hasExpired;
        long lastResponseTime;
        if (isSticker) {
            //noinspection ConstantConditions
            lastResponseTime = MarketResponseStore.getInstance().getLong("StickerResponseTime");
        } else {
            //noinspection ConstantConditions
            lastResponseTime = MarketResponseStore.getInstance().getLong("ServiceResponseTime");
        }

        // A stored time of 0, after resetCache or when nothing was ever saved, makes the
        // difference equal the current epoch time, so the check always counts as expired.
        hasExpired = System.currentTimeMillis() - lastResponseTime > DateUtils.HOUR_IN_MILLIS * 8; /* 8 hours */

        /* Available response seems to be older than 8 hours
        * fetch new data from server */
        if (hasExpired) {
            fetchFromServer();
            return;
        }

        /* get last-saved response */
        String lastResponse;
        if (isSticker) {
            //noinspection ConstantConditions
            lastResponse = MarketResponseStore.getInstance().getString("StickerResponse", "");
        } else {
            //noinspection ConstantConditions
            lastResponse = MarketResponseStore.getInstance().getString("ServiceResponse", "");
        }

        /* available response is empty fetch from server */
        if (TextUtils.isEmpty(lastResponse)) {
            fetchFromServer();
            return;
        }

        /* handle available response */
        handleResponse(lastResponse);
    }

    /**
     * Fetch the module list from server.
     */
    private void fetchFromServer() {
        emptyView.setVisibility(View.GONE);
        // ServiceResponseCallback parses the reply through handleResponse and saves it with the
        // current time.
        ApiClient.getInstance().request(ApiConfig.BASE_URL + url, 0, new ServiceResponseCallback(MarketFragment2.this));
    }

    /**
     * Writes the JSON and its time under the same keys that loadData reads; a null flag throws
     * NullPointerException when it is unboxed.
     */
    public static void saveResponse(String json, long time, Boolean Sticker) {
        if (Sticker) {
            //noinspection ConstantConditions
            MarketResponseStore.getInstance().putValue("StickerResponse", json);

            //noinspection ConstantConditions
            MarketResponseStore.getInstance().putValue("StickerResponseTime", time);
        } else {
            //noinspection ConstantConditions
            MarketResponseStore.getInstance().putValue("ServiceResponse", json);

            //noinspection ConstantConditions
            MarketResponseStore.getInstance().putValue("ServiceResponseTime", time);
        }
    }

    /**
     * An empty body with time 0 makes the next loadData for that kind go to the server.
     */
    static void resetCache(Boolean Sticker) {
        saveResponse("", 0L, Sticker);
    }

    /**
     * Load a path to check for a search.
     *
     * @param url path appended to the server address.
     **/
    private void loadUrl(String url) {
        emptyView.setVisibility(View.GONE);
        ApiClient.getInstance().request(ApiConfig.BASE_URL + url, 0, new SearchResponseCallback(MarketFragment2.this));
    }

    // to handle the response from the server
    void handleResponse(String response) {
        // items is cleared before parsing, so a JSON error partway through leaves only the
        // sections parsed so far, and the catch blocks skip the view update.
        items.clear();
        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject object = new JSONObject(response);
                // A missing or null "data" key leaves items empty, so the empty view is shown
                // below.
                if (object.has("data") && !object.isNull("data")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jSection = jsonArray.getJSONObject(i);
                        List<ModuleDetails> djavans = new ArrayList<>();
                        MarketSection section = new MarketSection();
                        section.items = djavans;

                        if (jSection.has("module") && !jSection.isNull("module"))
                            section.module = ModuleJsonParser.parseLayout(jSection.getJSONObject("module"));

                        if (jSection.has("module_data") && !jSection.isNull("module_data")) {
                            JSONArray djavanArray = jSection.getJSONArray("module_data");
                            for (int j = 0; j < djavanArray.length(); j++) {
                                JSONObject jObject = djavanArray.getJSONObject(j);
                                ModuleDetails details = ModuleJsonParser.parseModule(section.module.title, jObject);
                                djavans.add(details);
                            }
                        }
                        items.add(section);
                    }

                    /* extra section appended after the loaded modules */
                    if (!isToolbar && items.size() > 0 && !AppModeCheck.isModeOne()) {
                        MarketSection section = new MarketSection();
                        section.module.description = 12;

                        items.add(section);
                    }
                }

                // The view update is skipped when the view has not been created; items is still
                // rebuilt.
                if (null != recyclerView) {
                    adapter.items = items;
                    recyclerView.setAdapter(adapter);
                    loadingView.setVisibility(View.GONE);
                    if (adapter.getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (JSONException x) {
            AppUtils.logError(MarketFragment2.class, "HandelService->JSONException");
            AppUtils.logException(new Exception("JSONException"));
        } catch (Exception x) {
            AppUtils.logError(MarketFragment2.class, "HandelService");
            AppUtils.logException(x);
        }
    }

    /**
     * Back first closes an open search; otherwise it lets a parent compose fragment react and then
     * pops the parent's child back stack, or the activity's back stack when there is no parent.
     * Exceptions are swallowed.
     */
    public void back() {
        try {
            if (searchItem != null && actionBar.isSearchOpen()) {
                actionBar.closeSearch();
            } else {
                if (getParentFragment() != null) {
                    if (getParentFragment() instanceof ComposeFragment) {
                        ((ComposeFragment) getParentFragment()).closeMarket();
                    } else if (getParentFragment() instanceof ComposeServiceFragment)
                        ((ComposeServiceFragment) getParentFragment()).exitChat();

                    // The pop runs for any parent fragment, after closeMarket or exitChat when the
                    // parent is one of those types.
                    getParentFragment().getChildFragmentManager().popBackStack();
                } else {
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        } catch (Exception x) {
            new StringBuilder("back()").append(x.getMessage());
        }
    }

    /**
     * Matches event.title against item names, ignoring case. A match is updated only if the item
     * is free, the body is "REMOVE", or the body is "ADD" and the item is already purchased. For
     * example, a paid item with purchase 0 and body "ADD" stays unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Notice event) {
        if (TextUtils.isEmpty(event.title)) return;

        // The sticker cache is cleared on every event with a title, even when no item matches.
        resetCache(true);

        boolean changed = false;
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).items.size(); j++) {
                if (event.title.equalsIgnoreCase(items.get(i).items.get(j).name)) {
                    if (items.get(i).items.get(j).price == 0
                            || "REMOVE".equalsIgnoreCase(event.body)
                            || ("ADD".equalsIgnoreCase(event.body) && items.get(i).items.get(j).purchase == 1)) {

                        items.get(i).items.get(j).hasInstalled = "REMOVE".equalsIgnoreCase(event.body) ? "no" : "yes";
                        items.get(i).items.get(j).purchase = 1;

                        changed = true;
                        // Adapter positions are section indexes, and j selects the row inside that
                        // section.
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (null != viewHolder)
                            adapter.refreshItem(viewHolder, j);
                    }
                }
            }
        }
        // The dialog is closed only if at least one item changed.
        if (changed && null != dialog && dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * result is 1 for a join, 0 for a kick and -1 for any other path. An item is updated when its
     * id matches, except on a join when it already has a non-empty subscriptions list. Matches in
     * both items and searchResults are updated.
     */
    void updateSubscription(String serviceId, int result) {
        for (int i = 0; i < items.size(); i++) {
            for (int j = 0; j < items.get(i).items.size(); j++) {
                boolean found = false;
                if (result == 1 && items.get(i).items.get(j).subscriptions != null &&
                        items.get(i).items.get(j).subscriptions.size() > 0)
                    found = true;

                if (items.get(i).items.get(j).id.equalsIgnoreCase(serviceId) && !found) {
                    items.get(i).items.get(j).isSubscribed = result;
                    items.get(i).items.get(j).isJoined = result;
                    // While search results are shown, positions refer to searchResults, so rows of
                    // items are not redrawn.
                    if (searchResults.size() == 0) {
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (null != viewHolder)
                            adapter.refreshItem(viewHolder, j);
                    }
                }
            }
        }

        /* update search result item */
        for (int i = 0; i < searchResults.size(); i++) {
            for (int j = 0; j < searchResults.get(i).items.size(); j++) {
                boolean found = false;
                if (result == 1 && searchResults.get(i).items.get(j).subscriptions != null &&
                        searchResults.get(i).items.get(j).subscriptions.size() > 0)
                    found = true;
                if (searchResults.get(i).items.get(j).id.equalsIgnoreCase(serviceId) && !found) {
                    searchResults.get(i).items.get(j).isSubscribed = result;
                    searchResults.get(i).items.get(j).isJoined = result;

                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (null != viewHolder)
                        adapter.refreshItem(viewHolder, j);
                }
            }
        }

        // The dialog is closed whether or not any item matched.
        dismissDialog();
    }

    /**
     * Maps the event path to a subscription result and uses flags as the service id when positive,
     * otherwise size; flags 0 and size 42 give "42".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Attachment event) {
        /* clear cached data */
        resetCache(false);

        int result;
        switch (event.path) {
            case "groupJoin":
                result = 1;
                break;
            case "groupKick":
                result = 0;
                break;
            default:
                result = -1;
                break;
        }

        updateSubscription(String.valueOf(event.flags > 0 ? event.flags : event.size), result);
    }

    /**
     * On join to a service receive
     * event from EventBus hierarchy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinResultEvent event) {
        // Handles only "success". A sticker_market match marks a paid, unpurchased item as
        // installed; a service_market match marks it subscribed and joined. Matches in
        // searchResults are marked subscribed whatever the type.
        if ("success".equalsIgnoreCase(event.result)) {
            for (int i = 0; i < items.size(); i++) {
                for (int j = 0; j < items.get(i).items.size(); j++) {
                    if (items.get(i).items.get(j).id.equalsIgnoreCase(String.valueOf(event.id))) {
                        if ("sticker_market".equalsIgnoreCase(event.type)) {
                            resetCache(true);
                            if (items.get(i).items.get(j).price > 0 && items.get(i).items.get(j).purchase == 0) {
                                items.get(i).items.get(j).hasInstalled = "yes";

                                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                                if (null != viewHolder)
                                    adapter.refreshItem(viewHolder, j);
                            }

                        } else if ("service_market".equalsIgnoreCase(event.type)) {
                            resetCache(false);
                            items.get(i).items.get(j).isSubscribed = 1;
                            items.get(i).items.get(j).isJoined = 1;

                            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                            if (null != viewHolder)
                                adapter.refreshItem(viewHolder, j);
                        }
                    }
                }
            }

            for (int i = 0; i < searchResults.size(); i++) {
                for (int j = 0; j < searchResults.get(i).items.size(); j++) {
                    if (searchResults.get(i).items.get(j).id.equalsIgnoreCase(String.valueOf(event.id))) {
                        resetCache(false);
                        searchResults.get(i).items.get(j).isSubscribed = 1;
                        searchResults.get(i).items.get(j).isJoined = 1;
                        RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (null != viewHolder)
                            adapter.refreshItem(viewHolder, j);
                    }
                }
            }

            dismissDialog();
        }
    }

    /**
     * Besides disabling it, the large trigger distance means the pull gesture cannot start a
     * refresh.
     */
    public final void disableRefresh() {
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(false);
            swipeRefresh.setDistanceToTriggerSync(999999);
        }
    }

    /**
     * Re-enabling refresh also leaves search mode: searchResults is cleared and the adapter shows
     * the full list again.
     */
    public final void enableRefresh() {
        try {
            if (swipeRefresh != null) {
                swipeRefresh.setEnabled(true);
                swipeRefresh.setDistanceToTriggerSync(0);
            }

            if (adapter != null) {
                searchResults.clear();
                adapter.items = items;
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(View.GONE);
            }
        } catch (Exception x) {
            ErrorLogger.log(x);
        }
    }

    /**
     * Safe to call when no dialog was ever created.
     */
    final void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
