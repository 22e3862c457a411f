/*
 * Lets the user pick a contact to make an admin of the group given by the "groupId" argument.
 * onViewCreated reads the arguments, loads all contacts for types 0 and 1, shows them and starts a
 * SearchController; keystrokes in the search field are debounced for 500 ms before the query is
 * queued on it, and its results replace the list through addAll. Tapping a contact asks for
 * confirmation, checks the network, shows a progress dialog and sends setGroupAdmin with true,
 * keeping the returned id in requestId. The JSON reply in onRequestResult or a MediaItem2 event
 * matching requestId decides whether back() closes the screen, and back() and onDestroy both stop
 * the search controller.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactPickerFragment extends BaseFragment implements ListUpdateListener, AdminsListener, ObjectIntListener {

    /**
     * Both stay -1 unless the arguments supply them; -1 in either makes onViewCreated call back().
     */
    private int type = -1;
    long groupId = -1;
    MultiTypeAdapter adapter;
    private List<ChatInfo> contacts = new ArrayList<>();
    private List<Object> items = new ArrayList<>();
    private RecyclerView recyclerView;
    String query = "";
    private WrapLinearLayoutManager layoutManager;
    private EditText searchEditText;
    private ImageView clearImage;
    private ImageView searchImage;
    /**
     * The latest scheduled search, or null; replaced on each keystroke so older searches can be
     * cancelled.
     */
    Runnable pendingSearch;
    /**
     * Created and started in onViewCreated with this fragment as its listener, stopped in back()
     * and onDestroy.
     */
    SearchController searchTask;
    GroupRequests apiClient;
    /**
     * Id of the last setGroupAdmin request, compared with MediaItem2.path in the event handler.
     */
    String requestId;
    MaterialDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_contact, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered when the view is created and unregistered in onDestroy; the check keeps a
        // recreated view from registering twice.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
            if (bundle.containsKey("groupId")) {
                groupId = bundle.getLong("groupId");
            }
        }

        // back() only pops the back stack, so the setup below still runs with the missing values.
        if (type == -1 || groupId == -1)
            back();

        apiClient = new GroupRequests();
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        TextView titleView = (TextView) getView().findViewById(R.id.toolbar_title);
        titleView.setTypeface(SmsApp.regularTypeface);

        TextView searchHeaderView = (TextView) getView().findViewById(R.id.lblSearch);
        searchHeaderView.setTypeface(SmsApp.mediumTypeface);

        // The toolbar title is hidden; the header label set below carries the screen's text.
        titleView.setVisibility(View.INVISIBLE);

        clearImage = (ImageView) getView().findViewById(R.id.search_clear);
        searchImage = (ImageView) getView().findViewById(R.id.search_close);

        searchEditText = (EditText) getView().findViewById(R.id.searchField);
        searchEditText.setTypeface(SmsApp.primaryTypeface);
        searchHeaderView.setTypeface(SmsApp.mediumTypeface);
        searchHeaderView.setText(getString(R.string.search_groupadmins));
        getView().findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                ContactPickerFragment.this.back();
            }
        });

        // Types 0 and 1 load the same full contact list; any other type calls back() and leaves
        // contacts as the empty initial list.
        switch (type) {
            case 0:
                contacts = SmsApp.dataManager.getContacts();
                String s = String.valueOf(contacts.size());
                break;
            case 1:
                contacts = SmsApp.dataManager.getContacts();
                String s2 = String.valueOf(contacts.size());
                break;
            default:
                back();
                break;
        }
        // items holds the unfiltered list until the first search result replaces it through
        // addAll.
        items.addAll(contacts);

        adapter = new MultiTypeAdapter(getActivity(), items, this, ItemType.CONTACT_PICKER);
        layoutManager = new WrapLinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);

        // The group id is handed over as a string; the controller is started before the text
        // watcher is added so queries can be queued at once.
        searchTask = new SearchController(this);
        searchTask.groupId = String.valueOf(groupId);
        searchTask.start();

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                try {
                    final String query = s.toString();
                    if (ContactPickerFragment.this.pendingSearch != null) {
                        AppUtils.cancelRunOnUIThread(pendingSearch);
                        pendingSearch = null;
                    }
                    // debounce: only the latest pending search is run
                    ContactPickerFragment.this.pendingSearch = new Runnable() {
                        @Override
                        public void run() {
                            // Runs only if it is still the latest scheduled search; a runnable
                            // that was replaced but still got to run does nothing.
                            if (this == ContactPickerFragment.this.pendingSearch) {
                                try {
                                    // enqueue can throw InterruptedException, which is logged and
                                    // that search dropped.
                                    searchTask.enqueue(query);
                                } catch (InterruptedException e) {
                                    ErrorLogger.log(e);
                                }
                                // Cleared so the next keystroke has nothing left to cancel.
                                ContactPickerFragment.this.pendingSearch = null;
                            }
                        }
                    };
                    AppUtils.runOnUIThread(ContactPickerFragment.this.pendingSearch, 500L);
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }
            }

            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
            }
        });
    }

    /**
     * The tapped item must be a ChatInfo; a failed cast is caught and logged.
     */
    @Override
    public void onAdd(final Object item, int position) {
        AppUtils.createDialogBuilder((Context) getActivity())
                .title(getString(R.string.title_add_as_admin))
                .content(getString(R.string.msg_add_as_admin))
                .positiveText(R.string.textYes)
                .negativeText(R.string.textNo)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Without network only a toast is shown and no request is made.
                        if (AppUtils.isNetworkAvailable()) {
                            // The dialog callback can run after the fragment has left its
                            // activity, and the progress dialog needs a live activity.
                            if (getActivity() != null) {
                                progressDialog = AppUtils.createProgressDialog(getActivity(), R.string.please_wait).show();
                                try {
                                    // On failure the callback closes the progress dialog itself;
                                    // on success it only logs, since the reply is handled in
                                    // onRequestResult or the event handler.
                                    RequestCallback requestCallback = new RequestCallback() {
                                        @Override
                                        public void onSuccess(Request request) {
                                            LogDispatcher.log("send", "done");
                                        }

                                        @Override
                                        public void onFailure(Request request, Throwable t) {
                                            LogDispatcher.log("send", "error");
                                            if (progressDialog != null)
                                                progressDialog.dismiss();
                                            progressDialog = null;
                                        }
                                    };
                                    int id = ((ChatInfo) item).id;
                                    JSONArray json = new JSONArray();
                                    json.put(id);
                                    // This add flow passes true; AdminListFragment's removal flow
                                    // passes false.
                                    requestId = apiClient.setGroupAdmin(requestCallback, groupId, json, true);
                                } catch (Exception ex) {
                                    AppUtils.logException(ContactPickerFragment.class, "itemClickListener");
                                }
                            }
                        } else {
                            AppUtils.showToastText(getString(R.string.NoInternetAccess));
                        }
                    }
                }).show();
    }

    @Override
    public void addAll(final List list) {
        AppUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(list);
            }
        });
    }

    @Override
    public void removeAll(List list) {

    }

    @Override
    public void onRemove(Object item, int position) {

    }

    /**
     * Dismisses any progress dialog, stops the search controller and pops the parent's child back
     * stack, which only happens when the parent is a ComposeFragment.
     */
    public void back() {
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = null;
        if (searchTask != null)
            searchTask.stop();
        if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
            getParentFragment().getChildFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPause() {
        // Hides the soft keyboard so it does not stay open after the search screen is paused.
        AppUtils.hideKeyboard(getActivity());
        super.onPause();
    }

    /**
     * The progress dialog is closed before parsing, so it goes away whatever the reply says. A
     * "code" of 200 closes the screen, any other code shows a generic toast, and a reply that is
     * not JSON or lacks "code" throws JSONException, which is logged while the screen stays open.
     */
    @Override
    public void onRequestResult(String response) {
        try {
            if (progressDialog != null)
                progressDialog.dismiss();
            progressDialog = null;
            JSONObject jsonObject = new JSONObject(response);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                back();
            } else {
                AppUtils.showToast(R.string.unknown);
            }
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a delayed search from running after the fragment is destroyed.
        if (pendingSearch != null) {
            AppUtils.cancelRunOnUIThread(pendingSearch);
            pendingSearch = null;
        }
        if (searchTask != null)
            searchTask.stop();
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
    }

    /**
     * Delivered on the main thread, so the dialog and toast are touched directly. Only events
     * whose path matches requestId, ignoring case, are handled; the constant-first comparison
     * treats a null title as success, which calls back().
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MediaItem2 mediaItem) {
        //refers to requestId
        if (mediaItem.path.equalsIgnoreCase(requestId)) {
            if ("error".equalsIgnoreCase(mediaItem.title)) {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                AppUtils.showToast(R.string.err_operation_network);

            } else {
                back();
            }
        }
    }
}
