/*
 * Shows a searchable list of contacts or chat members and acts on a tap according to its
 * arguments. A tap can block a user, pick a contact for a compose screen, toggle a
 * multi-selection, add someone to a chat room, or kick a channel member. onCreateView reads the
 * arguments, loads contacts, builds a ConversationAdapter and wires the listener classes
 * ChannelInfoFragment$1 to $4. The adapter reports taps through onAdd and onRemove, and the
 * listener classes read and change the package-private fields contacts, adapter, selectedIds and
 * the icons directly. For type 2 the list is a copy of ChannelDetailFragment.memberList, refreshed
 * when a matching Checkpoint event arrives.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ChannelDetailFragment;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChannelInfoFragment extends BaseFragment implements ChatItemListener {

    /**
     * ChannelInfoFragment$7 removes kicked members from this list by position and then refreshes
     * the adapter.
     */
    List<ChatInfo> contacts = new ArrayList<ChatInfo>();
    ConversationAdapter adapter;
    ImageView searchIcon, clearIcon;
    private TextView countText;
    EditText searchEdit;
    long chatRoomId;
    /**
     * The sign matters. A positive value relabels the done button and changes back(), while a
     * negative one shows the selection counter in multi-select mode.
     */
    long channelId;
    boolean isAddMember;
    private int type;
    private boolean isMultiSelect;
    private final int maxSelection = 5000;
    /**
     * Ids picked in multi-select mode, in tap order. ChannelInfoFragment$4 reads them when done is
     * pressed.
     */
    ArrayList<Integer> selectedIds = new ArrayList<>();
    private Activity activity;

    private ListView listView;
    private boolean isBlackList;
    private boolean needToPostEvent;

    /**
     * Creates the blacklist variant. No other arguments are set, so type, channelId and chatRoomId
     * stay 0 and multi-select stays off.
     */
    public static ChannelInfoFragment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isBlackList", true);
        ChannelInfoFragment fragment = new ChannelInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel_info, container, false);
        // Guarded so a second onCreateView does not register this fragment again. onDestroy undoes
        // the registration.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
        // Only keys present in the arguments overwrite the field defaults.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("type")) {
                type = bundle.getInt("type");
            }
            if (bundle.containsKey("channelId")) {
                channelId = bundle.getLong("channelId");
            }
            if (bundle.containsKey("isMultiSelect")) {
                isMultiSelect = bundle.getBoolean("isMultiSelect");
            }
            if (bundle.containsKey("chatRoomId")) {
                chatRoomId = bundle.getLong("chatRoomId", 0);
            }
            if (bundle.containsKey("isBlackList")) {
                isBlackList = bundle.getBoolean("isBlackList");
            }
            if (bundle.containsKey("needToPostEvent")) {
                needToPostEvent = bundle.getBoolean("needToPostEvent", false);
            }
            if (bundle.containsKey("isAddMember")) {
                isAddMember = bundle.getBoolean("isAddMember");
            }
        }
        listView = (ListView) view.findViewById(R.id.listView);
        clearIcon = (ImageView) view.findViewById(R.id.clearIcon);
        searchIcon = (ImageView) view.findViewById(R.id.searchIcon);
        TextView doneBtn = (TextView) view.findViewById(R.id.doneBtn);
        doneBtn.setTypeface(SmsApp.regularTypeface);
        searchEdit = (EditText) view.findViewById(R.id.searchEdit);
        TextView titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        countText = (TextView) view.findViewById(R.id.countText);
        countText.setTypeface(SmsApp.secondaryTypeface);
        searchEdit.setTypeface(SmsApp.primaryTypeface);
        titleTxt.setTypeface(SmsApp.mediumTypeface);

        if (isBlackList) {
            titleTxt.setText(getString(R.string.black_list));
        }

        // Positive types hide the done button. Type 1 lists the members of chatRoomId, and type 2
        // lists a copy of ChannelDetailFragment.memberList, so removing rows here leaves the
        // shared list untouched. If that list is null, contacts stays as it was.
        if (type > 0) {
            doneBtn.setVisibility(View.GONE);
            if (type == 1) {
                titleTxt.setText(getString(R.string.title_add_admin));
                contacts = SmsApp.dataManager.getChatMembers(chatRoomId, true, 0);
            } else if (type == 2) {
                titleTxt.setText(getString(R.string.searsh_member_channel));

                if (ChannelDetailFragment.memberList != null) {
                    contacts = new ArrayList<>(ChannelDetailFragment.memberList);
                }

            }
        } else {
            if (channelId > 0) {
                doneBtn.setText(getString(R.string.add_member));
            }
            if (isMultiSelect) {
                doneBtn.setVisibility(View.VISIBLE);
                // The counter starts at "0 / 5000" and is updated on every toggle in onAdd.
                if (channelId < 0) {
                    countText.setVisibility(View.VISIBLE);
                    updateCount();
                }
            } else {
                if (chatRoomId > 0) {
                    titleTxt.setText(getString(R.string.select_participants));
                }
            }
            // contacts is still empty on a first creation, so this loads it. A recreated view
            // keeps the previous list.
            if (AppUtils.sizeOf(contacts) == 0) {
                if (chatRoomId > 0) {
                    // Both the room's existing members and the memberList entries are excluded,
                    // and getMemberIds must return a mutable list. For example, member ids [5, 9]
                    // plus memberList ids [9, 12] give [5, 9, 9, 12], and contacts then holds
                    // everyone else.
                    List<Integer> ids = SmsApp.dataManager.getMemberIds(chatRoomId);
                    if (ChannelDetailFragment.memberList != null) {
                        for (ChatInfo c : ChannelDetailFragment.memberList) {
                            ids.add(c.id);
                        }
                    }
                    contacts = SmsApp.dataManager.getContactsExcept(ids);
                } else {
                    contacts = SmsApp.dataManager.getContacts();
                }
            }
        }
        // isMultiSelect and this fragment, as the ChatItemListener, go to the adapter, which calls
        // onAdd and onRemove.
        adapter = new ConversationAdapter(getActivity(), contacts, isMultiSelect, this);
        listView.setAdapter(adapter);

        clearIcon.setOnClickListener(new ChannelInfoFragment$1(this));

        searchEdit.addTextChangedListener(new ChannelInfoFragment$2(this));

        view.findViewById(R.id.backBtn).setOnClickListener(new ChannelInfoFragment$3(this));
        view.findViewById(R.id.doneBtn).setOnClickListener(new ChannelInfoFragment$4(this));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        AppUtils.hideKeyboard(getActivity());
    }

    private void updateCount() {
        countText.setText(selectedIds.size() + " / " + maxSelection);
    }

    /**
     * Inside a ComposeFragment, only the parent's child stack is popped. Otherwise a positive
     * channelId pops the activity stack back to entry 0 inclusive, and any other value pops just
     * the top entry immediately.
     */
    public void back() {
        if (getParentFragment() != null
                && getParentFragment() instanceof ComposeFragment) {
            getParentFragment().getChildFragmentManager().popBackStack();
        } else {
            if (channelId > 0) {
                getActivity().getSupportFragmentManager().popBackStack(0,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } else {
                getActivity().getSupportFragmentManager().popBackStackImmediate();

            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The local chatRoomId here shadows the field. Only a positive id from a RESULT_OK intent
        // opens the compose screen for that room.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("chatRoomId")) {
                long chatRoomId = data.getLongExtra("chatRoomId", 0);
                if (chatRoomId > 0) {
                    AppUtils.hideKeyboardFromView(getView());
                    ((MainActivity) getActivity()).openComposeDelayed(new MessageState(chatRoomId, 0, false, 0));
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Checkpoint event) {

        // Events that arrive while the fragment is hidden are dropped, not queued.
        if (!isVisible()) {
            return;
        }
        // The event's time value must equal channelId, and only type 2 rebuilds. A fresh copy of
        // memberList gets a new adapter, which replaces the old one in the list view.
        if (event.time == channelId && adapter != null) {

            if (type > 0 && type == 2) {
                contacts = new ArrayList<>(ChannelDetailFragment.memberList);
                adapter = new ConversationAdapter(getActivity(), contacts, isMultiSelect, this);
                listView.setAdapter(adapter);
            }
        }
    }


    @Override
    public final void onAdd(Object item, int pos) {
        // Blacklist mode blocks the tapped user and refreshes SmsApp.activeIds from the stored
        // blocked ids. It then returns RESULT_OK with the "AddBlackList" extra to the target
        // fragment and pops, so a target fragment must be set.
        if (isBlackList) {
            SmsApp.dataManager.blockUser(contacts.get(pos).id);
            SmsApp.activeIds = (SmsApp.dataManager.getBlockedIds());
            Intent data = new Intent();
            data.putExtra("AddBlackList", "Ok");
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            getFragmentManager().popBackStack();

            return;
        }
        // Positive types require a ComposeFragment parent, which receives the tapped contact's id.
        if (type > 0) {
            ((ComposeFragment) getParentFragment()).onContactSelected(0, contacts.get(pos).id);
        } else {
            if (isMultiSelect) {
                ChatInfo contact = (ChatInfo) item;
                // Toggling uses the item's own selected flag. Integer.valueOf makes remove drop
                // the value rather than an index: with selectedIds [7, 3], removing id 3 yields
                // [7] instead of failing on index 3.
                if (!contact.selected) {
                    selectedIds.add(contact.id);
                    contact.selected = true;
                } else {
                    selectedIds.remove(Integer.valueOf(contact.id));
                    contact.selected = false;
                }
                updateCount();
                adapter.notifyDataSetChanged();
            } else {
                ChatInfo contact = contacts.get(pos);
                // With a chat room set, a yes/no dialog asks whether to add the contact to the
                // room, naming the room's title. ChannelInfoFragment$6 handles yes.
                if (chatRoomId > 0) {

                    String groupName = SmsApp.dataManager.getChatTitle(chatRoomId);
                    AppUtils.dialogBuilder(getActivity())
                            .content(String.format(getString(R.string.add_user_to_group),
                                    contact.displayName, groupName))
                            .positiveText(R.string.yes)
                            .negativeText(R.string.no)
                            .onPositive(new ChannelInfoFragment$6(this, contact)).show();
                    return;
                }
                // Otherwise, only when needToPostEvent is set, the tagged ChannelInfoFragment and
                // ChannelFormFragment instances are removed before a compose screen opens for the
                // contact. Without it, the tap does nothing.
                if (needToPostEvent) {
                    AppUtils.hideKeyboardFromView(getView());
                    Fragment infoFragment = getActivity().getSupportFragmentManager().findFragmentByTag(ChannelInfoFragment.class.getSimpleName());
                    if (null != infoFragment) {
                        ((MainActivity) getActivity()).removeFragment(infoFragment);

                    }
                    Fragment formFragment = getActivity().getSupportFragmentManager().findFragmentByTag(ChannelFormFragment.class.getSimpleName());
                    if (formFragment != null) {
                        ((MainActivity) getActivity()).removeFragment(formFragment);
                    }
                    ((MainActivity) getActivity()).openComposeDelayed(new MessageState(0, contact.id, false, 0));
                }


            }
        }
    }

    @Override
    public final void onRemove(Object item, final int pos) {
        // Only type 2 offers kicking, and never for the current user or for a member whose role is
        // 2. ChannelInfoFragment$7 carries the contact and its position into the confirmation.
        if (type > 0) {
            final ChatInfo contact = contacts.get(pos);
            if (type == 2) {
                if (SmsApp.myContact.id != contact.id && contact.role != 2) {
                    AppUtils.dialogBuilder(getActivity())
                            .title(R.string.title_force_kick)
                            .content(String.format(getString(R.string.content_force_kick), contact.displayName))
                            .positiveText(R.string.yes)
                            .negativeText(R.string.no)
                            .onPositive(new ChannelInfoFragment$7(this, contact, pos))
                            .show();
                }
            }
        }
    }
}
