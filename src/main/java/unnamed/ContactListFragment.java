/*
 * Shows the SipAccountInfo rows read from ChatDatabase in a RecyclerView, or a centred
 * image-and-text empty view when the shown list is empty. onCreateView builds only the container
 * and the RecyclerView. The empty view, the first load and the client-config registration wait
 * until setUserVisibleHint reports the fragment visible. refresh reloads items and creates a new
 * adapter, while filter and resetFilter swap the adapter's list between filteredItems and items.
 * Three main-thread event handlers update one row or reload everything, and the registration is
 * undone in onDestroyView.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class ContactListFragment extends BaseFragment {

    // Datas/Adapters
    private List<SipAccountInfo> items = new ArrayList();
    /**
     * Reused by every filter call: it is cleared and refilled in place, then handed to the adapter
     * as its list.
     */
    private List<SipAccountInfo> filteredItems = new ArrayList();
    /**
     * Null until the first refresh, yet filter and resetFilter dereference it.
     */
    private ContactListAdapter2 adapter;

    // Views
    private FrameLayout container;
    /**
     * Null until the fragment is first shown. It is rebuilt when a new view has replaced the
     * container it was added to.
     */
    private NestedScrollView emptyView;

    // Layouts & LayoutManagers
    private RecyclerView recyclerView;
    /**
     * Created once per view and attached to the RecyclerView by refresh, not in onCreateView.
     */
    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = new FrameLayout(getActivity());
        this.container.setBackgroundColor(getResources().getColor(R.color.white));

        recyclerView = new RecyclerView(getActivity());
        // With no item animator, notifyItemChanged redraws a row without a change animation.
        recyclerView.setItemAnimator(null);
        layoutManager = new WrapLinearLayoutManager(getActivity());
        this.container.addView(recyclerView);
        return this.container;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Builds the empty view and loads data once per created view, the first time it is visible.
        // refresh() reads emptyView, so this block must run before any refresh, filter or event
        // handler, or those hit a null view.
        if (this.isVisible() && isVisibleToUser && (emptyView == null || emptyView.getParent() != container)) {
            // Create emptyView
            emptyView = new NestedScrollView(getActivity());
            emptyView.setFillViewport(true);
            // -1 on both sides makes the empty view fill the container, layered over the list.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            RelativeLayout rootLayout = new RelativeLayout(getActivity());
            rootLayout.setGravity(17);
            // The 50dp bottom padding lifts the centred content above the true middle.
            rootLayout.setPadding(0, 0, 0, AppUtils.dp(50.0F));
            rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(AppUtils.dp(120.0F), AppUtils.dp(120.0F));
            imageLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            ImageView img = new ImageView(getActivity());
            Drawable imgDrw = AppUtils.getDrawable(R.drawable.il_chats);
            AppUtils.setDrawable(img, imgDrw);
            // The image needs an id so that the text below can be placed BELOW it.
            img.setId(2131297317);

            TextView txt = new TextView(getActivity());
            txt.setText(getString(R.string.empty_contacts));
            txt.setTypeface(SmsApp.primaryTypeface);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
            RelativeLayout.LayoutParams textLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            textLayoutParams.setMargins(0, AppUtils.dp(20.0F), 0, 0);
            textLayoutParams.addRule(RelativeLayout.BELOW, img.getId());
            textLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            rootLayout.addView(img, imageLayoutParams);
            rootLayout.addView(txt, textLayoutParams);
            emptyView.addView(rootLayout);
            container.addView(emptyView, layoutParams);

            // refresh runs only now, after emptyView is attached, because it toggles that view's
            // visibility.
            refresh();

            // The isRegistered check stops repeated visible hints or view rebuilds from
            // registering twice.
            if (!SmsApp.getClientConfig().isRegistered(this))
                SmsApp.getClientConfig().register(this);
        }
    }
    /**
     * Replaces items with a fresh database read and builds a new adapter over it, so any filter in
     * effect is dropped. The empty view shows when the read returns no rows.
     */
    private void refresh() {
        items = ChatDatabase.getSipAccounts();
        adapter = new ContactListAdapter2(this, items);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A case-insensitive substring match on domain: "Sip" keeps "mysip.org" and "SIP.net". Items
     * with a null or empty domain never match, and an empty text keeps every item with a non-empty
     * domain.
     */
    public void filter(String text) {
        filteredItems.clear();
        for (SipAccountInfo i : items) {
            if(!TextUtils.isEmpty(i.domain) && i.domain.toLowerCase().contains(text.toLowerCase())){
                filteredItems.add(i);
            }
        }
        adapter.items = filteredItems;
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empties filteredItems only; the adapter is not notified and items is left as it is.
     */
    public void clear() {
        filteredItems.clear();
    }

    /**
     * Points the adapter back at the full items list and sets visibility the same way filter does.
     */
    public void resetFilter(){
        filteredItems.clear();
        adapter.items = items;
        adapter.notifyDataSetChanged();
        if (adapter.getItemCount() == 0) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onDestroyView() {
        // Unregisters only if registered, because registration happens only once the fragment has
        // been shown.
        if (SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().unregister(this);
        super.onDestroyView();
    }

    /**
     * Finds the first row in items whose protocol equals m.index and sets its port to 1 when
     * checked or 0 otherwise, which selects the badge. The same search then runs over
     * filteredItems and returns at the first match there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Choice m) {
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).protocol == m.index) {
                    items.get(i).port = m.checked ? 1 : 0;
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }

        if (filteredItems != null && !filteredItems.isEmpty()) {
            for (int i = 0; i < filteredItems.size(); i++) {
                if (filteredItems.get(i).protocol == m.index) {
                    filteredItems.get(i).port = m.checked ? 1 : 0;
                    adapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * A ReloadEvent or a Flag event rebuilds the list from the database through refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent m) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Flag e) {
        refresh();
    }
}
