/*
 * Builds the navigation drawer as a ListView made in code, with a profile header, a version footer
 * and a menu. The menu's entries come from resource arrays, plus items switched on by preferences
 * and AppConfig flags. Setup happens once, in setupViews, guarded by pendingSetup, and registers
 * the fragment on the SmsApp.getClientConfig() bus; onDestroy unregisters it. Events then refresh
 * the header or rebuild the whole menu. The isRegistered checks keep the fragment from registering
 * twice.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DrawerFragment extends BaseFragment {

    DrawerMenuAdapter adapter;
    ProfileHeaderView headerView;
    VersionFooter footerView;
    ListView listView;
    /**
     * True until setupViews has run with an attached activity. A call made before then does
     * nothing and leaves the flag true, so a later call can finish setup.
     */
    public boolean pendingSetup = true;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setDivider(null);
        listView.setFitsSystemWindows(true);
        listView.setFooterDividersEnabled(true);
        listView.setHeaderDividersEnabled(true);
        listView.setVerticalScrollBarEnabled(false);
        listView.setBackgroundColor(Color.WHITE);
        // -1 is MATCH_PARENT for both width and height. The list docks on the left when
        // SmsApp.isConnected is true, otherwise on the right.
        DrawerLayout.LayoutParams localLayoutParams = new DrawerLayout.LayoutParams(-1, -1);
        localLayoutParams.gravity = SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT;
        listView.setLayoutParams(localLayoutParams);
        return listView;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().unregister(this);
    }

    public final void setupViews() {
        // listView must already exist, so this has to run after onCreateView.
        if (getActivity() != null && pendingSetup) {
            pendingSetup = false;
            headerView = new ProfileHeaderView((MainActivity) getActivity());
            footerView = new VersionFooter((MainActivity) getActivity());
            buildDrawerItems();
            // Header and footer are added before setAdapter, which older ListView versions
            // require. loadAvatar runs after the header's view is built.
            listView.addHeaderView(headerView.buildView());
            listView.addFooterView(footerView.buildView());
            listView.setAdapter(adapter);
            headerView.loadAvatar();
            if (!SmsApp.getClientConfig().isRegistered(this))
                SmsApp.getClientConfig().register(this);
        }
    }

    @SuppressLint("Recycle")
    private void buildDrawerItems() {
        TypedArray localTypedArray1 = getResources().obtainTypedArray(R.array.drawer_menu_icons_array);
        String[] arrayOfString = getResources().getStringArray(R.array.drawer_menu_titles_array);
        TypedArray localTypedArray2 = getResources().obtainTypedArray(R.array.drawer_menu_ids_array);
        List<DrawerItem> localList = new ArrayList<>();

        // The three arrays are read in parallel by index, with the title array setting the count.
        // A missing icon or id resource yields -1.
        for (int i = 0; i < arrayOfString.length; i++) {
            localList.add(new DrawerItem(arrayOfString[i], localTypedArray1.getResourceId(i, -1), localTypedArray2.getResourceId(i, -1)));
        }

        int dynamicIndex = 0;

        // Optional entries are inserted at fixed positions in this order. Support goes at index 2,
        // so at least two base items must exist. dynamicIndex tracks the slot after the entries
        // added at the top.
        if (SecurePreferences.getInstance().getBoolean("SHOW_DRAWER_ITEM_SUPPORT", false))
            localList.add(2, new DrawerItem(getString(R.string.drawer_support), getResources().getIdentifier("ic_support", "drawable", getActivity().getPackageName()), R.id.menu_drawer_support));

        if (AppConfig.getInstance().getFileSharing()) {
            localList.add(0, new DrawerItem(getString(R.string.drawer_cloud), getResources().getIdentifier("ic_cloud", "drawable", getActivity().getPackageName()), R.id.menu_drawer_cloud));
            dynamicIndex = 1;
        }

        // Example: base [A,B,C] with support, cloud and contact on gives [A,B,S,C]. Adding cloud
        // gives [Cloud,A,B,S,C] with dynamicIndex 1, then contact gives [Cloud,Contact,A,B,S,C]
        // with dynamicIndex 2.
        if (!SettingsStore.getInstance().getBoolean("SHOW_CONTACTS_TAB", true) || AppModeCheck.isModeTwo()) {
            localList.add(dynamicIndex, new DrawerItem(getString(R.string.drawer_contact), getResources().getIdentifier("ic_drawer_contact", "drawable", getActivity().getPackageName()), R.id.menu_drawer_contact));
            dynamicIndex = dynamicIndex + 1;
        }

        if (AppConfig.getInstance().getReconnectEnabled() && (!SettingsStore.getInstance().getBoolean("SHOW_SDP_TAB", true) || AppModeCheck.isModeTwo())) {
            localList.add(dynamicIndex, new DrawerItem(getString(R.string.drawer_sdp), getResources().getIdentifier("ic_drawer_globe", "drawable", getActivity().getPackageName()), R.id.menu_drawer_sdp));
            dynamicIndex = dynamicIndex + 1;
        }

        // Wallet and credit don't advance dynamicIndex. Credit always goes at dynamicIndex + 1, so
        // with wallet on it follows wallet, and with wallet off it lands one slot further down.
        if (SecurePreferences.getInstance().getBoolean("use_wallet", false)) {
            if (AppConfig.getInstance().getAnalytics())
                localList.add(dynamicIndex, new DrawerItem(getString(R.string.drawer_wallet), getResources().getIdentifier("ic_wallet", "drawable", getActivity().getPackageName()), R.id.menu_drawer_wallet));

            if (AppConfig.getInstance().getLocationSharing())
                localList.add((dynamicIndex + 1), new DrawerItem(getString(R.string.drawer_credit), getResources().getIdentifier("ic_credit_card", "drawable", getActivity().getPackageName()), R.id.menu_drawer_credit));
        }

        // Favorite goes just before the current last entry. Desktop client and invite are then
        // appended at the end.
        if (AppConfig.getInstance().getLoginByPhone())
            localList.add(localList.size() - 1, new DrawerItem(getString(R.string.drawer_favorite), getResources().getIdentifier("star", "drawable", getActivity().getPackageName()), R.id.menu_drawer_favorite));

        if (AppConfig.getInstance().getContactSync())
            localList.add(localList.size(), new DrawerItem(getString(R.string.desktop_client), getResources().getIdentifier("menu_qr_code", "drawable", getActivity().getPackageName()), R.id.menu_drawer_desktop_client));

        if (AppConfig.getInstance().getVoiceCalls())
            localList.add(new DrawerItem(getString(R.string.drawer_invite), getResources().getIdentifier("menu_invite_freind", "drawable", getActivity().getPackageName()), R.id.menu_drawer_invite));

        // A new adapter is created on each call, and the caller must set it on listView to show
        // the rebuilt menu.
        adapter = new DrawerMenuAdapter(getActivity(), localList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Anchor paramContact) {
        // The avatar reloads only when the event's offset equals SmsApp.myContact.id, while the
        // header texts refresh for every event. ThreadMode.MAIN delivers this on the main thread.
        if (paramContact.offset == SmsApp.myContact.id)
            headerView.loadAvatar();
        headerView.updateTexts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(Record recordUpdate) {
        headerView.loadAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onEventMainThread(ListChangedEvent listChangedEvent) {
        // Rebuilds the item list and swaps in the new adapter; the header and footer stay
        // attached.
        buildDrawerItems();
        listView.setAdapter(adapter);
    }
}
