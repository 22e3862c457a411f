/*
 * Lists contacts from the local contact table in a RecyclerView, loaded through a
 * SQLiteCursorLoader whose query depends on searchQuery. onCreateView builds the adapter and
 * starts loader loaderId, and onCreateLoader picks the query. onLoadFinished and onLoaderReset
 * pass the cursor to adapter.a and refresh the empty view, and a ContactsClearedEvent restarts the
 * loader. The empty view appears only after a five-second delay, once contacts have been imported
 * and the list is still empty.
 */
package unnamed;

import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.loaderex.acl.SQLiteCursorLoader;
import com.pelbenix.messenger.activity.ForwardFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ContactListFragment3 extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public ContactCursorAdapter adapter;
    public LoaderManager loaderManager;
    View emptyView;
    public boolean skipImportCheck;
    public int loaderId;
    public String searchQuery;
    private RecyclerView recyclerView;

    public final void onLoadFinished(final Loader loader, final Cursor cursor) {
        adapter.a(cursor);
        updateEmptyView();
    }

    /**
     * An empty searchQuery selects the unfiltered query. searchQuery must be set before the loader
     * is created or restarted for it to take effect.
     */
    public ContactListFragment3() {
        super();
        searchQuery = "";
        skipImportCheck = false;
        loaderId = 1;
    }

    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. onEventMainThread checks adapter because the
        // fragment is registered before any view exists.
        SmsApp.getClientConfig().register(this);

    }

    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View inflate = inflater.inflate(R.layout.fragment_contact_list, container, false);
        emptyView = inflate.findViewById(R.id.ly_noContacts);
        recyclerView = (RecyclerView) inflate.findViewById(R.id.recycler_view);
        WrapLinearLayoutManager linearLayoutManager = new WrapLinearLayoutManager(this.getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        loaderManager = this.getLoaderManager();
        // The parent fragment is cast to ForwardFragment, so this fragment must be nested in one
        // or have no parent.
        adapter = new ContactCursorAdapter(this, (ForwardFragment) this.getParentFragment(), false);
        // Stays hidden until the first load finishes and updateEmptyView decides.
        emptyView.setVisibility(8);
        recyclerView.setAdapter(adapter);
        // Every branch below starts the same loader with the same arguments. The SDK and
        // permission checks do not change what is loaded.
        if (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT < 23) {
            loaderManager.initLoader(loaderId, null, this);
            return inflate;
        }
        final PermissionManager instance = PermissionManager.getInstance();
        if (!PermissionHelper.hasPermissions(this.getActivity(), instance.contactsPermissions)) {
            loaderManager.initLoader(loaderId, null, this);
            return inflate;
        }
        loaderManager.initLoader(loaderId, null, this);
        return inflate;
    }

    public final void onDestroy() {
        SmsApp.getClientConfig().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(final ContactsClearedEvent contactsClearedEvent) {
        if (adapter != null) {
            this.getLoaderManager().restartLoader(loaderId, null, this);
            updateEmptyView();
        }
    }

    /**
     * Both queries keep rows with a non-empty number and sort_name, deleted = 0 and user_id above
     * 3, and drop the current user's id. They keep one row per number and sort by name ignoring
     * case.
     */
    public final Loader<Cursor> onCreateLoader(final int n, final Bundle bundle) {
        String s = "";
        if (TextUtils.isEmpty(searchQuery)) {
            if (SmsApp.myContact != null) {
                s = String.valueOf(SmsApp.myContact.id);
            } else {
                // Without a current user, "-1" is bound, which the user_id > 3 condition already
                // excludes.
                s = "-1";
            }
            return new SQLiteCursorLoader(SmsApp.appContext, SmsApp.dataManager, "SELECT  _id,number,user_id,sort_name,thumb_gap_photo,status_date,status FROM contact WHERE number IS NOT NULL AND number != '' AND sort_name IS NOT NULL AND sort_name != '' AND deleted = 0 AND  user_id > 3 AND user_id != ? group by number order by sort_name COLLATE NOCASE", new String[]{s});
        }
        // The query is matched as a substring of the name or the number. For example, "ann" binds
        // "%ann%" to both placeholders.
        s = "%" + searchQuery + "%";
        int id = 0;
        if (SmsApp.myContact != null) {
            id = SmsApp.myContact.id;
        }
        final String[] array = {String.valueOf(id), s, s};
        return new SQLiteCursorLoader(SmsApp.appContext, SmsApp.dataManager, "SELECT  _id,number,user_id,sort_name,thumb_gap_photo,status_date,status FROM contact WHERE number IS NOT NULL AND number != '' AND sort_name IS NOT NULL AND sort_name != '' AND deleted = 0 AND user_id > 3 AND user_id != ?  AND (sort_name like ? or number like ?) group by number order by sort_name COLLATE NOCASE", array);
    }

    public final void onLoaderReset(final Loader<Cursor> loader) {
        adapter.a(null);
        updateEmptyView();
    }

    private void updateEmptyView() {
        // The view is hidden at once when the import check is skipped or the SYS_CONTACT_IMPORTED
        // preference is not true. Otherwise ContactListFragment3$1 decides after 5000 ms, on a
        // Handler bound to the calling thread.
        if (this.skipImportCheck || !AppPrefs.getInstance().getBoolean("SYS_CONTACT_IMPORTED", false)) {
            emptyView.setVisibility(8);
            return;
        }
        new Handler().postDelayed(new ContactListFragment3$1(this), 5000L);
    }
}
