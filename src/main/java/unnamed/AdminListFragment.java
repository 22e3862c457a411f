/*
 * Shows a group's admins as a list with an "add as admin" row first, the group members from the
 * data manager in the middle and a text row last. The "type" and "groupId" arguments are read on
 * every resume, and if either is missing the fragment pops itself from its parent
 * ComposeFragment's child back stack. The add row opens ContactPickerFragment with the same
 * arguments. Removing a member goes through a confirmation dialog and a setGroupAdmin request
 * whose id is kept in requestId. The outcome arrives either through onRequestResult, which reloads
 * the list, or through a MediaItem2 event matched against requestId, which shows an error or
 * closes the screen; progressDialog is shared by these paths.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class AdminListFragment extends BaseFragment implements AdminsListener, ObjectIntListener {

    /**
     * Both stay -1 until read from the arguments; onResume treats -1 in either as a missing
     * argument and leaves.
     */
    private int type = -1;
    long groupId = -1;
    private List<ChatInfo> members = new ArrayList<>();
    MultiTypeAdapter adapter;
    private RecyclerView recyclerView;
    private WrapLinearLayoutManager layoutManager;
    /**
     * Placeholder row with id 0, put at index 0 each time the list is built, that acts as the "add
     * as admin" entry; its title is filled in onResume, once the fragment is attached and
     * getString can resolve resources.
     */
    private ChatInfo ownerItem = new ChatInfo();
    MainActivity mainActivity;
    public static final String TAG = "acy";
    List<Object> items;
    /**
     * Id returned by the last setGroupAdmin call; MediaItem2 events are matched against it to find
     * the reply to this fragment's request.
     */
    String requestId;
    /**
     * Non-null only while a removal is pending; back() and the error path dismiss it and reset it
     * to null.
     */
    MaterialDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_admin_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Turning off change animations stops rows that are rebound in place from cross-fading.
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        // mainActivity is already set here because onAttach runs before onCreateView.
        layoutManager = new WrapLinearLayoutManager(mainActivity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        TextView titleView = (TextView) view.findViewById(R.id.lblSearch);
        titleView.setTypeface(SmsApp.mediumTypeface);
        titleView.setText(getString(R.string.group_admins));

        // The header's search view works as a back button.
        view.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                back();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof Activity){
            // Kept as the context for adapters, layout managers and dialogs.
            mainActivity = (MainActivity)context;
        }
        // The check keeps a repeated attach from registering twice; onDetach undoes this.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ownerItem.id = 0;
        ownerItem.title = getString(R.string.title_add_as_admin);
        // Rebuilt from scratch on every resume, so coming back from the contact picker shows the
        // current members.
        items = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
            if (bundle.containsKey("groupId")) {
                groupId = bundle.getLong("groupId");
                members = SmsApp.dataManager.getGroupMembers(groupId, true, 0);
                items.addAll(members);
            }
        }

        // Members go in first, then the add row at index 0 and the text row at the end, so three
        // members give five rows: add row, three members, text row.
        items.add(0, ownerItem);
        items.add(items.size(), new TextHolder("Remove Admin"));

        // A new adapter is built each resume with this fragment as its listener, so onAdd and
        // onRemove receive row actions.
        adapter = new MultiTypeAdapter(mainActivity, items, this, ItemType.ADMIN_LIST);
        layoutManager = new WrapLinearLayoutManager(mainActivity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        // Done after the list is set up, so the views are populated even when the fragment is
        // about to leave.
        if (type == -1 || groupId == -1)
            back();
    }

    /**
     * Dismisses any pending progress dialog first, then pops the parent's child back stack; with
     * no ComposeFragment parent only the dialog is dismissed.
     */
    public void back() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
            getParentFragment().getChildFragmentManager().popBackStack();
        }
    }

    /**
     * The tapped item and position are ignored; the picker receives this fragment's groupId and
     * type unchanged.
     */
    @Override
    public void onAdd(Object item, int position) {

        ComposeFragment composeFragment = (ComposeFragment) getParentFragment();
        int GROUP_CONTACTS = type;
        long groupId = this.groupId;
        ChatroomCache.setActive(false);
        ContactPickerFragment nextFragment = new ContactPickerFragment();
        Bundle args = new Bundle();
        args.putLong("groupId", groupId);
        args.putInt("type", GROUP_CONTACTS);
        nextFragment.setArguments(args);
        // Replacing with a back-stack entry lets the picker's back() return here, where the
        // fragment goes through onResume again and reloads members; commitAllowingStateLoss lets
        // the commit go through even after the activity has saved its state.
        composeFragment.getChildFragmentManager().beginTransaction()
                .addToBackStack("cntactPickerFragment")
                .replace(R.id.main_container, nextFragment, "SetAdminFragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void onRemove(final Object item, int position) {
        // Nothing is sent unless the user confirms with the positive button.
        AppUtils.createDialogBuilder((Context) mainActivity)
                .title(getString(R.string.remove_admin))
                .content(getString(R.string.msg_remove_as_admin))
                .positiveText(R.string.textYes)
                .negativeText(R.string.textNo)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            // Shown before the request goes out; it is closed by back() on success
                            // or by the error branch of the event handler.
                            progressDialog = AppUtils.createProgressDialog(mainActivity, R.string.please_wait).show();
                            // The callback only logs; the result reaches this fragment through
                            // onRequestResult or a MediaItem2 event instead.
                            RequestCallback requestCallback = new RequestCallback() {
                                @Override
                                public void onSuccess(Request request) {
                                    LogDispatcher.log("send", "done");
                                }

                                @Override
                                public void onFailure(Request request, Throwable t) {
                                    LogDispatcher.log("send", "error");
                                }
                            };
                            // The item must be a ChatInfo; any other type throws here and lands in
                            // the catch below.
                            int id = ((ChatInfo) item).id;
                            JSONArray jsonArray = new JSONArray();
                            // The request takes an array of member ids, so one id gives a
                            // single-element array such as [42].
                            jsonArray.put(id);
                            GroupRequests apiClient = new GroupRequests();
                            // This removal flow passes false; ContactPickerFragment's add flow
                            // passes true.
                            requestId = apiClient.setGroupAdmin(requestCallback, groupId, jsonArray, false);
                        } catch (Exception ex) {
                            try {
                                AppUtils.logException(ContactPickerFragment.class, "itemClickListener");
                            } catch (Exception e2) {
                                AppUtils.logException(MultiTypeAdapter.class, "onPositive-link");
                            }
                        }
                    }
                }).show();
    }

    /**
     * The response text is not parsed; the member list is reloaded and rebuilt in the same order
     * as in onResume, and only the adapter update is posted to the UI thread.
     */
    @Override
    public void onRequestResult(String response) {
        items = new ArrayList<>();
        members = SmsApp.dataManager.getGroupMembers(groupId, true, 0);
        items.addAll(members);
        items.add(0, ownerItem);
        items.add(items.size(), new TextHolder("Remove Admin"));
        AppUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(items);
            }
        });
    }

    /**
     * With ThreadMode.ASYNC events arrive on a background thread, so the dialog dismissal is
     * posted to the UI thread. Only events whose path equals requestId, ignoring case, are
     * handled; while requestId is still null, equalsIgnoreCase returns false and every event is
     * ignored. A title of "error" shows a network error toast, and any other title closes the
     * fragment.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(MediaItem2 mediaItem) {
        //refers to requestId
        if (mediaItem.path.equalsIgnoreCase(requestId)) {
            if (mediaItem.title.equalsIgnoreCase("error")) {
                AppUtils.showToastText(SmsApp.appContext.getString(R.string.err_operation_network));
                AppUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                    }
                });
            } else {
                back();
            }
        }
    }

    @Override
    public void onDetach() {
        // Mirrors the registration done in onAttach.
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        super.onDetach();
    }
}
