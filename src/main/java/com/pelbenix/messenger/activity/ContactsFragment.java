/*
 * Shows a searchable contact list drawn from one of two sources: the device contacts provider
 * (mode and loader id 0) or the app's own contact table, read through SQLiteCursorLoader (mode and
 * loader id 1). onCreateView builds the whole view tree in code. onViewCreated picks the mode from
 * the permission state and a saved preference, then calls init, which wires the mode switch,
 * swipe-to-refresh and adapter and starts the loader. Each finished load swaps the adapter's
 * cursor and shows or hides an empty view. Permission results, event-bus events and scrolling
 * drive contact import, the refresh spinner and per-contact topic subscriptions in
 * SubscriptionManager.
 */
package com.pelbenix.messenger.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.task.ContactImport;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;
import com.rey.material.widget.Switch;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionBarDelegate;
import unnamed.ActionBarSearchListener;
import unnamed.AlertDialogBuilder;
import unnamed.AppModeCheck;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ContactCursorAdapter;
import unnamed.ContactListFragment2;
import unnamed.ContactsClearedEvent;
import unnamed.LayoutParamsFactory;
import unnamed.PermissionCallbacks;
import unnamed.PermissionHelper;
import unnamed.RefreshEvent;
import unnamed.SubscriptionManager;
import unnamed.ThemeColors;

public final class ContactsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks, PermissionCallbacks {
    public static final String TAG = ContactsFragment.class.getSimpleName();

    @Nullable
    @BindView(R.id.fab_contacts)
    FloatingActionButton fabContacts;
    /**
     * READ_CONTACTS is the only permission checked here; it gates device-contact mode as well as
     * import and refresh.
     */
    String[] contactPermissions = new String[]{Manifest.permission.READ_CONTACTS};
    ContactCursorAdapter adapter;
    MainActivity activity;
    ViewStub emptyStub;
    View emptyView;
    SwipeRefreshLayout swipeRefresh;

    private RecyclerView recyclerView;
    private ActionBarMenuItem searchItem;
    /**
     * Starts as the empty string; setSearchQuery may store null instead, and onCreateLoader tests
     * it with TextUtils.isEmpty, which treats null and "" alike.
     */
    private String searchQuery = "";
    /**
     * 0 means device contacts and 1 means the app table; the same number is used as the loader id,
     * so the two always have to match.
     */
    private int contactMode;
    private TextView inviteText;
    private Switch modeSwitch;
    private TextView switchLabel;
    private WrapLinearLayoutManager layoutManager;
    private LoaderManager loaderManager;
    private ActionBar actionBar;
    /**
     * Top offsets handed to LayoutParamsFactory for the invite text, the switch bar, and the list
     * and empty stub, each stacked below the one before; without the drawer action bar they stay
     * 8, 45 and 80.
     */
    private float searchMargin = 8;
    private float switchMargin = 45;
    private float listMargin = 80;
    /**
     * Lets init's body run once per created view; onCreateView sets it back to true for each new
     * view.
     */
    private boolean pendingInit = true;
    private boolean openedFromDrawer = false;
    /**
     * True while the action bar search field is expanded; it suppresses the empty view and the FAB
     * hide/show on scroll.
     */
    public boolean searching = false;

    @Override
    public void onLoadFinished(Loader loader, Object objCursor) {
        // The cast is needed because the raw LoaderCallbacks type passes the result as Object.
        Cursor cursor = (Cursor) objCursor;
        adapter.changeCursor(cursor);
        // The empty-state check runs 200 ms later on the main handler and reads the adapter after
        // it has the new cursor. The empty view appears only when there are no items, no search is
        // open and no refresh spinner is showing.
        SmsApp.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (adapter.getItemCount() == 0 && !searching && !swipeRefresh.isRefreshing()) {
                        // The stub is inflated only on the first empty result, because a ViewStub
                        // can be inflated just once; later loads only toggle visibility.
                        if (emptyView == null) {
                            emptyStub.setLayoutResource(2131427606);
                            emptyView = emptyStub.inflate();
                        }
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ex) {

                }
            }
        }, 200);

        // In drawer mode, subscriptions are updated after every load; otherwise only the scroll
        // listener added in init updates them.
        if (openedFromDrawer)
            subscribeVisibleItems();
    }

    /**
     * The bundle may carry IS_OPENED_FROM_DRAWER, which onCreateView reads to decide between the
     * drawer layout and the plain layout.
     */
    public static ContactsFragment newInstance(Bundle bundle) {
        ContactsFragment fragment = new ContactsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the activity field set in onAttach as the context. The root frame holds the
        // SwipeRefreshLayout, with the child-fragment container added later on top of it.
        FrameLayout frameLayout = new FrameLayout(activity);
        swipeRefresh = new SwipeRefreshLayout(activity);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        swipeRefresh.setLayoutParams(params);
        frameLayout.addView(swipeRefresh);
        FrameLayout internalLayout = new FrameLayout(activity);
        internalLayout.setFocusableInTouchMode(true);
        internalLayout.setBackgroundColor(ContextCompat.getColor(activity, 2131099991));
        // SwipeRefreshLayout gets a single child, internalLayout, and every other view is placed
        // inside it by top margin.
        swipeRefresh.addView(internalLayout, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Bundle bundle = getArguments();
        if (bundle != null) {
            // True only when the key is present and set to true; a missing bundle leaves it false.
            openedFromDrawer = bundle.containsKey("IS_OPENED_FROM_DRAWER") && bundle.getBoolean("IS_OPENED_FROM_DRAWER", false);
        }
        // Re-arms init for this new view hierarchy.
        pendingInit = true;
        // Drawer mode adds its own action bar with back and search, plus a FAB, and pushes every
        // offset down. Worked: search 56 + 9 = 65, switch 65 + 35 = 100, list 100 + 40 = 140.
        if (openedFromDrawer) {
            searchMargin = 56 + 9;
            switchMargin = searchMargin + 35;
            listMargin = switchMargin + 40;
            //Toolbar
            actionBar = new ActionBar(activity);
            actionBar.setItemsColor(ThemeColors.get("actionBarDefaultIcon"), false);
            actionBar.setBackgroundColor(SmsApp.getPrimaryColor());
            actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
            actionBar.setItemsBackgroundColor(0x40ffffff, false);
            actionBar.setBackButtonImage(2131231320);
            actionBar.setTitle(activity.getString(2131689883));
            actionBar.setActionBarMenuOnItemClick(new ActionBarDelegate() {
                @Override
                public void onItemClick(final int id) {
                    switch (id) {
                        // Id -1 is handled as the back button and pops the activity's back stack.
                        case -1: //back
                            try {
                                activity.getSupportFragmentManager().popBackStack();
                            } catch (Exception ex) {
                                AppUtils.logError(ContactListFragment2.class, "iv_toolbar_back");
                            }
                            break;
                    }
                }
            });
            searchItem = actionBar.createMenu().addItem(0, 2131231496).asSearchField();
            // Expanding sets searching, collapsing clears the query, and each text change reloads
            // through setSearchQuery. The adapter checks are there because the adapter is only
            // created in init.
            searchItem.searchListener = new ActionBarSearchListener() {
                @Override
                public void onSearchExpand() {
                    searching = true;
                }

                @Override
                public void onSearchCollapse() {
                    searching = false;
                    if (adapter != null)
                        setSearchQuery("");
                }

                @Override
                public void onSearchTextChanged(EditText editText) {
                    if (adapter != null)
                        setSearchQuery(editText.getText().toString());
                }
            };
            searchItem.getSearchField().setHint(getString(2131689655));
            // The action bar is 56 tall and pinned to the top, which is why the search margin
            // starts at 56 + 9.
            internalLayout.addView(actionBar, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, 56, Gravity.TOP));
        }
        inviteText = new TextView(activity);
        // Direction, gravity, drawable side and margin side all flip on SmsApp.isConnected. When
        // it is true the text is left-aligned LTR with the drawable at the start and a 16 left
        // margin. When it is false the text is right-aligned RTL with the drawable at the end and
        // a 16 right margin.
        inviteText.setLayoutDirection(!SmsApp.isConnected ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        inviteText.setTextDirection(SmsApp.isConnected ? View.TEXT_DIRECTION_LTR : View.TEXT_DIRECTION_RTL);
        inviteText.setTextColor(Color.BLACK);
        inviteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        inviteText.setGravity((SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
        inviteText.setTypeface(SmsApp.regularTypeface);
        inviteText.setCompoundDrawablesRelativeWithIntrinsicBounds(SmsApp.isConnected ? AppUtils.getDrawable(2131231554) : null, null,
                SmsApp.isConnected ? null : AppUtils.getDrawable(2131231554), null);
        inviteText.setCompoundDrawablePadding(AppUtils.dpToPx(4));
        internalLayout.addView(inviteText, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, 35, (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT) | Gravity.TOP, SmsApp.isConnected ? 16 : 0, searchMargin, SmsApp.isConnected ? 0 : 16, 0));
        FrameLayout switchLayout = new FrameLayout(activity);
        switchLayout.setBackgroundColor(AppUtils.getColor(2131099799));
        internalLayout.addView(switchLayout, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, 30, Gravity.TOP, 0, switchMargin, 0, 0));
        // The switch starts checked; init later sets it from contactMode before attaching its
        // listener, so that first setChecked never triggers a mode change.
        modeSwitch = new Switch(new ContextThemeWrapper(activity, 2131755321),
                null, 0);
        modeSwitch.setChecked(true);
        switchLayout.addView(modeSwitch, LayoutParamsFactory.create(40, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT), SmsApp.isConnected ? 16 : 0, 0, SmsApp.isConnected ? 0 : 16, 0));
        switchLabel = new TextView(activity);
        switchLabel.setTypeface(SmsApp.regularTypeface);
        switchLabel.setLayoutDirection(!SmsApp.isConnected ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR);
        switchLabel.setTextDirection(SmsApp.isConnected ? View.TEXT_DIRECTION_LTR : View.TEXT_DIRECTION_RTL);
        // The 65 margin clears the 40-wide switch placed at margin 16: 16 + 40 = 56, which leaves
        // 9 between the switch and the label.
        switchLayout.addView(switchLabel, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, 24, Gravity.CENTER_VERTICAL | (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT), SmsApp.isConnected ? 65 : 0, 0, SmsApp.isConnected ? 0 : 65, 0));
        recyclerView = new RecyclerView(activity);
        recyclerView.setItemAnimator(null);
        internalLayout.addView(recyclerView, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, 0, listMargin, 0, 0));
        // The stub uses the same margins as the list so the empty view covers the list area. Its
        // layout resource is set in onLoadFinished just before the first inflate.
        emptyStub = new ViewStub(activity);
        emptyStub.setVisibility(View.GONE);
        internalLayout.addView(emptyStub, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, 0, listMargin, 0, 0));
        if (openedFromDrawer) {
            FloatingActionButton fabContacts = new FloatingActionButton(activity);
            fabContacts.setBackgroundTintList(ColorStateList.valueOf(SmsApp.getAccentColor()));
            fabContacts.setImageResource(2131230811);
            // A tap is forwarded to MainActivity.onContactsFabClicked; the button sits at the
            // bottom corner opposite the text alignment.
            fabContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onContactsFabClicked();
                }
            });
            internalLayout.addView(fabContacts, LayoutParamsFactory.create(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT), 15, 15, 15, 15));
        }
        FrameLayout fragmentLayout = new FrameLayout(activity);
        // Container for child fragments such as ContactDetailFragment, which back() looks up by
        // this id. It is added after swipeRefresh, so it draws on top of the list.
        fragmentLayout.setId(R.id.contacts_fragment_container);
        frameLayout.addView(fragmentLayout, LayoutParamsFactory.create(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return frameLayout;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without READ_CONTACTS the mode is forced to 1, since mode 0 queries the device provider.
        // Otherwise the saved CONTACT_MODE preference, defaulting to true, maps true to 1 and
        // false to 0.
        if (PermissionHelper.hasPermissions(SmsApp.appContext, contactPermissions)) {
            contactMode = AppPrefs.getInstance().getBoolean("CONTACT_MODE", true) ? 1 : 0;
        } else {
            contactMode = 1;
        }
        // init is called here because getView() now returns the tree built in onCreateView, which
        // init needs before it does anything.
        init();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity is assigned only when the host is a MainActivity.
        if (context instanceof MainActivity)
            activity = (MainActivity) context;
        // The isRegistered check avoids registering twice; onDetach undoes it with the same check.
        if (!SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().register(this);
    }

    @Override
    public void onDetach() {
        if (SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        // Drops all topic subscriptions while the adapter's cursor is still available.
        unsubscribeAll();
        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper receives this fragment as its callbacks and routes the result to
        // onPermissionsGranted or onPermissionsDenied.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Code 101 is requested by swipe-to-refresh. Before the first import it starts the
        // ContactImport service and shows the spinner; after that it only syncs.
        if (requestCode == 101) {//Permission for contact import.
            if (!AppPrefs.getInstance().getBoolean("SYS_CONTACT_IMPORTED", false)) {
                activity.startService(new Intent(activity, ContactImport.class));
                showRefreshing();
            } else {
                AppUtils.syncContacts(null);
            }
        } else if (requestCode == 102) {
            AppPrefs.getInstance().put("CONTACT_MODE", false);
            modeSwitch.setChecked(false);
            setContactMode(false);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
        if (requestCode == 101) {//Contact import.
            // The rationale dialog is shown only when PermissionHelper reports that one should be
            // shown, and it carries the request code. The message below is shown in either case.
            if (PermissionHelper.shouldShowRationale(this, deniedPermissions)) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this, getString(2131690634));
                builder.title = getString(2131690194);
                builder.message = getString(2131690588);
                AlertDialogBuilder dialogBuilder = builder.setNegativeButton(getString(2131689777));
                dialogBuilder.requestCode = requestCode;
                dialogBuilder.build().show();
            }
            // A denial of 102 needs no handling here, because the switch listener has already
            // turned the switch back on.
            AppUtils.showMessage(2131690635);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Device-mode columns. Column 2 is the phone number here, while in the app-table queries
        // column 2 is user_id.
        String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        Uri baseUri;
        // The loader id is the contact mode, so id 0 builds a provider query and id 1 builds a SQL
        // query.
        switch (id) {
            case 0:
                // With a query, the encoded text is appended to Phone.CONTENT_FILTER_URI for
                // provider-side filtering. Both branches keep only rows that have a phone number
                // and sort them by display name in localized order.
                if (!TextUtils.isEmpty(searchQuery)) {
                    baseUri = Uri.withAppendedPath(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI,
                            Uri.encode(searchQuery));
                } else {
                    baseUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
                }
                return new CursorLoader(activity, baseUri, PROJECTION, "has_phone_number = 1 ", null, "display_name COLLATE LOCALIZED ASC");
            case 1:
                if (TextUtils.isEmpty(searchQuery)) {
                    // Keeps rows with a non-empty number and sort_name, not deleted and user_id
                    // above 3, excluding the user's own id (0 when myContact is null). It returns
                    // one row per number, ordered by name case-insensitively.
                    return new SQLiteCursorLoader(SmsApp.appContext,
                            SmsApp.dataManager,
                            "SELECT  _id,number,user_id,sort_name,thumb_gap_photo,status_date,status FROM contact WHERE number IS NOT NULL AND number != \'\' AND sort_name IS NOT NULL AND sort_name != \'\' AND deleted = 0 AND user_id > 3 AND user_id != ? group by number order by sort_name COLLATE NOCASE",
                            new String[]{String.valueOf(SmsApp.myContact != null ? SmsApp.myContact.userId : 0)});
                } else {
                    // The query is wrapped for LIKE, so "ann" becomes "%ann%" and matches anywhere
                    // in sort_name or number. It is passed as a bound argument rather than spliced
                    // into the SQL.
                    String like = "%" + searchQuery + "%";
                    return new SQLiteCursorLoader(SmsApp.appContext, SmsApp.dataManager,
                            "SELECT  _id,number,user_id,sort_name,thumb_gap_photo,status_date,status FROM contact WHERE number IS NOT NULL AND number != \'\' AND sort_name IS NOT NULL AND sort_name != \'\' AND deleted = 0 AND user_id > 3 AND user_id != ? " +
                                    " AND (sort_name like ? or number like ?) group by number order by sort_name COLLATE NOCASE",
                            new String[]{String.valueOf(SmsApp.myContact != null ? SmsApp.myContact.userId : 0), like, like});
                }
        }
        // Any id other than 0 or 1 gets no loader.
        return null;
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Releases the adapter's hold on the old cursor when the loader resets.
        adapter.changeCursor(null);
    }

    /**
     * Mode can be 0 or 1.
     * Mode 0 works with android contact.
     * Mode 1 works with application contact.
     *
     * @param mode true for mode 1, false for mode 0
     */
    public final void setContactMode(boolean mode) {
        // The old loader is destroyed only when the mode really changes, and the current one is
        // always restarted. Example: mode 1 with setContactMode(false) destroys loader 1 and
        // restarts loader 0; setContactMode(true) in mode 1 just reloads.
        int oldMode = contactMode;
        if (mode)
            contactMode = 1;
        else
            contactMode = 0;
        if (oldMode != contactMode)
            loaderManager.destroyLoader(oldMode);
        loaderManager.restartLoader(contactMode, null, this);
    }

    public final void setSearchQuery(CharSequence newText) {
        // Empty or null text stores null; other text is trimmed, so "  bob " becomes "bob".
        // loaderManager must already be set by init.
        searchQuery = TextUtils.isEmpty(newText) ? null : newText.toString().trim();
        loaderManager.restartLoader(contactMode, null, this);
    }

    public final void init() {
        // The body runs at most once per view, and only when a view exists. If the view is missing,
        // pendingInit is already cleared, so init() will do nothing later.
        if (pendingInit) {
            pendingInit = false;
            if (getView() != null) {
                // The list gets a vertical layout manager and the default animator, replacing the
                // null animator set in onCreateView.
                layoutManager = new WrapLinearLayoutManager(activity);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                swipeRefresh.setEnabled(true);
                // Both label texts are format strings filled with the same second string resource.
                switchLabel.setText(String.format(activity.getString(2131691080), activity.getString(2131689710)));
                modeSwitch.setChecked(contactMode > 0);
                modeSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(Switch view, boolean checked) {
                        // With permission, the choice is saved and the loader is switched. Without
                        // it, turning the switch off is undone (setChecked(!false) sets it back to
                        // true) and code 102 is requested.
                        if (PermissionHelper.hasPermissions(SmsApp.appContext, contactPermissions)) {
                            AppPrefs.getInstance().put("CONTACT_MODE", checked);
                            setContactMode(checked);
                        } else if (!checked) {
                            view.setChecked(!checked);
                            PermissionHelper.requestPermissions(ContactsFragment.this, SmsApp.appContext.getString(2131690636),
                                    102, contactPermissions);
                        }
                    }
                });
                inviteText.setText(String.format(getString(2131690365), getString(2131689710)));
                inviteText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            AppUtils.shareInvite(activity);
                        } catch (Exception ex) {
                            AppUtils.logError(ContactsFragment.class, "tv_invite.setOnClickListener");
                        }
                    }
                });
                // Must be assigned before initLoader below and before setContactMode or
                // setSearchQuery run.
                loaderManager = getLoaderManager();

                swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Without permission, refresh stops the spinner at once and requests code
                        // 101; onPermissionsGranted carries on from there.
                        if (!PermissionHelper.hasPermissions(SmsApp.appContext, contactPermissions)) {
                            swipeRefresh.setRefreshing(false);
                            PermissionHelper.requestPermissions(ContactsFragment.this, SmsApp.appContext.getString(2131690636),
                                    101, contactPermissions);
                            return;
                        }
                        // The first refresh starts the import service and shows a message; once
                        // SYS_CONTACT_IMPORTED is set, refresh only syncs.
                        if (!AppPrefs.getInstance().getBoolean("SYS_CONTACT_IMPORTED", false)) {
                            showRefreshing();
                            activity.startService(new Intent(activity, ContactImport.class));
                            AppUtils.showMessage(2131691032);
                        } else {
                            AppUtils.syncContacts(null);
                        }
                    }
                });
                // The import also starts on each init for as long as SYS_CONTACT_IMPORTED is
                // unset.
                if (!AppPrefs.getInstance().getBoolean("SYS_CONTACT_IMPORTED", false)) {
                    activity.startService(new Intent(activity, ContactImport.class));
                }
                // The adapter starts with no cursor; onLoadFinished supplies one.
                adapter = new ContactCursorAdapter(ContactsFragment.this, null, openedFromDrawer);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                recyclerView.setAdapter(adapter);
                // Added only when AppModeCheck.isModeOne() is false. An idle scroll state updates
                // subscriptions. A scroll step larger than AppUtils.scrollThreshold hides the FAB
                // when dy is positive and shows it when negative, unless a search is open.
                if (!AppModeCheck.isModeOne())
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                subscribeVisibleItems();
                            }
                            super.onScrollStateChanged(recyclerView, newState);
                        }

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            if (Math.abs(dy) > AppUtils.scrollThreshold && !searching) {
                                if (dy > 0)
                                    activity.hideFab();
                                else
                                    activity.showFab();
                            }
                        }
                    });
                // Uses contactMode as the id, so later restarts through setContactMode or
                // setSearchQuery target the same loader.
                loaderManager.initLoader(contactMode, null, ContactsFragment.this);
            }
        }
    }

    final void showRefreshing() {
        // The change is posted to swipeRefresh's queue rather than applied inline. The empty view
        // is hidden so it does not show together with the spinner.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void back() {
        // When child fragments are on the back stack, back is passed to a ContactDetailFragment in
        // the container. Otherwise an open search field is closed first, and only then is the
        // activity's stack popped.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getChildFragmentManager().findFragmentById(R.id.contacts_fragment_container) instanceof ContactDetailFragment) {
                ((ContactDetailFragment) getChildFragmentManager().findFragmentById(R.id.contacts_fragment_container)).back();
            }
        } else {
            // searchItem is null outside drawer mode, so the search check is skipped there.
            if (searchItem != null && actionBar.isSearchFieldVisible()) {
                actionBar.closeSearchField();
                searching = false;
            } else {
                activity.getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ContactsClearedEvent event) {
        // Ignored until init has created the adapter. The spinner is stopped and the current
        // mode's loader is reloaded.
        if (adapter != null) {
            if (swipeRefresh != null) {
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
                swipeRefresh.destroyDrawingCache();
                swipeRefresh.clearAnimation();
            }
            getLoaderManager().restartLoader(contactMode, null, ContactsFragment.this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(RefreshEvent event) {
        //Show a swipe refresher for this event.
        if (!AppUtils.isNetworkAvailable() || !isVisible()) {
            return;
        }
        swipeRefresh.setEnabled(true);
        showRefreshing();
    }

    /**
     * Subscribe recycler view visible items and unsubscribe the others.
     */
    public final void subscribeVisibleItems() {
        // Runs only when the adapter reports data or in drawer mode. Rows between the first and
        // last visible positions are subscribed and the rest are unsubscribed, walking down from
        // the last row to index 1.
        if (adapter != null && (adapter.hasData || openedFromDrawer)) {
            int start = layoutManager.findFirstVisibleItemPosition();
            int end = layoutManager.findLastVisibleItemPosition();
            for (int i = adapter.getItemCount() - 1; i > 0; i--) {
                if (i >= start && i <= end) {
                    // Column 2 is read as the user id, and values of 1 or less are skipped. A row
                    // with id 42 uses the topic "p/42/#".
                    if (adapter.getCursor(i).getInt(2) > 1) {
                        SubscriptionManager.getInstance().subscribe("p/" + adapter.getCursor(i).getInt(2) + "/#");
                    }
                } else if (adapter.getCursor(i).getInt(2) > 1) {
                    SubscriptionManager.getInstance().unsubscribe("p/" + adapter.getCursor(i).getInt(2) + "/#");
                }
            }
        }
    }

    public final void unsubscribeAll() {
        // Uses the same topic form and the same test on column 2 as subscribeVisibleItems, but
        // only when the adapter reports data.
        if (adapter != null && adapter.hasData) {
            for (int i = adapter.getItemCount() - 1; i > 0; i--) {
                if (adapter.getCursor(i).getInt(2) > 1) {
                    SubscriptionManager.getInstance().unsubscribe("p/" + adapter.getCursor(i).getInt(2) + "/#");
                }
            }
        }
    }
}
