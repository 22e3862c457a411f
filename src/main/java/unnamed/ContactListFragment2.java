/*
 * Shows the contacts screen: onCreateView builds a custom action bar with a search item, swaps it
 * in for the layout's toolbar, fills a RecyclerView from SmsApp.dataManager, and starts the
 * ContactImport service when the SYS_CONTACT_IMPORTED preference is not set. The small listener
 * classes each hold this fragment as owner and reach back into its mainActivity, adapter or back
 * navigation. While the fragment is registered on the app event bus, a ContactsClearedEvent
 * rebuilds the list; registration starts with the view and ends in onDestroy. Permission results
 * pass through PermissionHelper to onPermissionsGranted and onPermissionsDenied, keyed by request
 * code.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.task.ContactImport;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ContactListFragment2 extends BaseFragment implements PermissionCallbacks {

    public static final String TAG = "vy";
    /**
     * Set in onAttach; onCreateView and the listener classes use it as the host activity, so it
     * must be set before the view is built.
     */
    MainActivity mainActivity;
    private RecyclerView recyclerView;
    /**
     * Package-visible so SearchBarListener can filter it; each showContacts call replaces it with
     * a new adapter.
     */
    ChatListAdapter adapter;
    private LinearLayout emptyView;
    private FrameLayout contentLayout;
    private ActionBar actionBar;
    private ActionBarMenuItem searchItem;
    /**
     * Request codes compared in the permission callbacks, where 102 is also compared as a literal
     * alongside these two.
     */
    private final int contactRequestCode = 101;
    private final int importRequestCode = 103;


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // The cast runs only when the context is an Activity; otherwise mainActivity keeps its
        // previous value.
        if (context instanceof Activity) {
            this.mainActivity = (MainActivity) context;
        }
    }

    public static ContactListFragment2 newInstance() {
        return new ContactListFragment2();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_contact_list, viewGroup, false);

        // Built from mainActivity, so onAttach must already have run.
        actionBar = new ActionBar(mainActivity);
        actionBar.setItemsColor(ThemeColors.getColor("actionBarDefaultIcon"), false);
        actionBar.setBackgroundColor(SmsApp.getPrimaryColor());
        // The action bar occupies the status bar only on Lollipop (API 21) and later.
        actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        actionBar.setItemsBackgroundColor(0x40ffffff, false);
        actionBar.setBackButtonImage(R.drawable.ic_arrow_forward_white_24dp);
        actionBar.setTitle(mainActivity.getString(R.string.contacts));
        actionBar.setActionBarMenuOnItemClick(new ToolbarBackListener(this));
        // Item id 0 gets a search field, whose listener filters the adapter as the text changes.
        ActionBarMenuItem item = actionBar.createMenu().addItem(0, R.drawable.ic_search_white_24dp).enableSearch();
        item.searchListener = new SearchBarListener(this);
        searchItem = item;
        searchItem.getSearchField().setHint(getString(R.string.search_hint));
        // Replace the layout's placeholder toolbar with the custom action bar
        View view = inflate.findViewById(R.id.toolbar);
        ViewGroup viewGroup2 = (ViewGroup) view.getParent();
        // The action bar is inserted at the toolbar's old index, so the order of the siblings
        // stays as in the layout.
        int i = viewGroup2.indexOfChild(view);
        viewGroup2.removeView(view);
        viewGroup2.addView(this.actionBar, i);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.contact_list_recyclerview);
        this.emptyView = (LinearLayout) inflate.findViewById(R.id.ln_no_contact);
        this.contentLayout = (FrameLayout) inflate.findViewById(R.id.fl_content);
        recyclerView.setHasFixedSize(true);
        WrapLinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(mainActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Runs only after the layout manager is set and emptyView and contentLayout are found,
        // because showContacts uses all three.
        showContacts();
        // The list follows the contacts as an import or sync changes them.
        if (!SmsApp.getEventBus().isRegistered(this)) {
            // Skipped when already registered, since onCreateView can run again for the same
            // fragment and the registration lasts until onDestroy.
            SmsApp.getEventBus().register(this);
        }
        AppPrefs.getInstance();
        // The key defaults to false when absent, so the import service starts on every view
        // creation until the flag is stored as true.
        if (!AppPrefs.getBoolean("SYS_CONTACT_IMPORTED", false)) {
            mainActivity.startService(new Intent(mainActivity, ContactImport.class));
        }
        inflate.findViewById(R.id.ic_info).setOnClickListener(new InfoClickListener(this));
        inflate.findViewById(R.id.ic_refresh).setOnClickListener(new RefreshClickListener(this));
        this.emptyView.setOnClickListener(new OpenContactsClickListener(this));

        return inflate;
    }

    /** Lists the stored contacts under the header rows, which show even when there are none. */
    private void showContacts() {
        List<ChatInfo> contacts = SmsApp.dataManager.getAllContacts();
        adapter = new ChatListAdapter(this, contacts);
        recyclerView.setAdapter(adapter);
        this.contentLayout.setVisibility(View.VISIBLE);
        // contentLayout always becomes visible, and emptyView appears only when the list is empty:
        // 0 contacts gives VISIBLE, 3 gives GONE.
        this.emptyView.setVisibility(contacts.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ContactsClearedEvent event) {
        // With no view the event is ignored; the next onCreateView reloads the contacts anyway
        // through showContacts.
        if (getView() != null) {
            showContacts();
        }
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // This sets the soft input mode on the host activity's window, so it affects the whole
        // activity, not just this fragment.
        this.mainActivity.getWindow().setSoftInputMode(32);
    }

    @Override
    public final void onDestroy() {
        // Unregistering happens only here, so events can still arrive after the view is destroyed,
        // and the getView() check drops them.
        if (SmsApp.getEventBus().isRegistered(this)) {
            SmsApp.getEventBus().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes this fragment as the PermissionCallbacks that receive the outcome.
        PermissionHelper.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsGranted(int requestCode) {
        // All three codes share the import start; 101 also stores CONTACT_MODE true, 102 stores
        // false, and 103 leaves CONTACT_MODE unchanged, while any other code does nothing.
        if (requestCode == importRequestCode) {
            AppPrefs.getInstance();
            if (!AppPrefs.getBoolean("SYS_CONTACT_IMPORTED", false)) {
                mainActivity.startService(new Intent(mainActivity, ContactImport.class));
            }
        }
        if (requestCode == contactRequestCode) {
            AppPrefs.getInstance();
            if (!AppPrefs.getBoolean("SYS_CONTACT_IMPORTED", false)) {
                mainActivity.startService(new Intent(mainActivity, ContactImport.class));
            }
            AppPrefs.getInstance();
            AppPrefs.put("CONTACT_MODE", true);
        }
        if (requestCode == 102) {
            AppPrefs.getInstance();
            if (!AppPrefs.getBoolean("SYS_CONTACT_IMPORTED", false)) {
                mainActivity.startService(new Intent(mainActivity, ContactImport.class));
            }
            AppPrefs.getInstance();
            AppPrefs.put("CONTACT_MODE", false);
        }
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> permissions) {
        // Only 101 and 102 react to a denial, so a denied 103 gives no dialog or toast; the toast
        // shows whether or not the rationale dialog does.
        if (requestCode == contactRequestCode || requestCode == 102) {
            if (PermissionHelper.shouldShowRationale(this, permissions)) {
                AlertDialogBuilder builder = new AlertDialogBuilder(this, getString(R.string.pref_contact_permission_title));
                builder.title = getString(R.string.permission_title);
                builder.message = getString(R.string.permission_message);
                AlertDialogBuilder positive = builder.setPositiveButton(getString(R.string.dialog_ok));
                // The positive button carries the denied request code.
                positive.requestCode = requestCode;
                positive.build().show();
            }
            AppUtils.showToast(R.string.permission_denied_call_sms);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Closes an open search so the field is not left expanded while the fragment is paused.
        if (this.searchItem != null && this.actionBar.isSearchFieldVisible()) {
            this.actionBar.closeSearchField();
        }
    }

    /**
     * Back works in two steps: a visible search field closes first, and only the next back pops
     * the fragment back stack.
     */
    public final void back() {
        if (this.searchItem != null && this.actionBar.isSearchFieldVisible()) {
            this.actionBar.closeSearchField();
        } else {
            this.mainActivity.getSupportFragmentManager().popBackStack();
        }
    }
}
