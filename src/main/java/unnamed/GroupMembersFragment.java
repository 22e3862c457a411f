/*
 * Fragment that shows one group's members in a searchable list. onCreateView builds an action bar
 * with a back handler and a search field, then swaps it in for the layout's placeholder toolbar.
 * onViewCreated reads the group id from the arguments, sets up the list, loads the members and
 * registers this instance for bus events. Main-thread events then reload the list on a join, drop
 * a member on a leave or kick, and replace a deleted account's row in place. Typed search text
 * reaches the adapter through SearchListener, which reads membersAdapter directly.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenu;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class GroupMembersFragment extends BaseFragment {
  public static final String TAG = "wf";
  /**
   * Static, so every instance shares it. It is overwritten each time a view is created and read by
   * loadMembers.
   */
  static long groupId;
  /**
   * Theme color looked up in ChatroomCache for the current group and passed to the adapter.
   */
  static int groupInfo;
  /**
   * Package-visible so SearchListener can filter it. It stays null until loadMembers runs, which
   * is why the listener checks it first.
   */
  SearchableListAdapter membersAdapter;
  /**
   * Set in onAttach. The cast throws ClassCastException if the host is any other Activity type.
   * BackClickListener also reads this field.
   */
  MainActivity activity;
  private ActionBar actionBar;
  private ActionBarMenuItem searchItem;
  private RecyclerView membersList;
  /**
   * Edited in place by the event handler, which then notifies the adapter.
   */
  private List<ChatInfo> members;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof Activity) {
      this.activity = (MainActivity) context;
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View rootView = inflater.inflate(R.layout.fragment_group_members, container, false);

    actionBar = new ActionBar(activity);
    actionBar.setItemsColor(ThemeColors.getColor("actionBarDefaultIcon"), false);
    actionBar.setBackgroundColor(SmsApp.getPrimaryColor());
    // The bar occupies the status bar area only on Lollipop and later.
    actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    actionBar.setItemsBackgroundColor(0x40ffffff, false);
    actionBar.setBackButtonImage(R.drawable.ic_back_arrow);
    actionBar.setTitle(this.activity.getString(R.string.group_members));

    // Back clicks need activity, so onAttach must already have run.
    actionBar.setActionBarMenuOnItemClick(new BackClickListener(this));

    ActionBarMenu menu = actionBar.createMenu();

    ActionBarMenuItem item = menu.addItem(0, R.drawable.ic_search_white);
    // The item returned by makeSearchField is kept so onPause and back can tell whether a search
    // field exists.
    searchItem = item.makeSearchField();
    searchItem.searchListener = new SearchListener(this);
    searchItem.getSearchField().setHint(this.getString(R.string.search));

    // Replace the placeholder toolbar from the layout with the action bar
    View toolbar = rootView.findViewById(R.id.include_actionbar);
    // The action bar takes the placeholder's index in the same parent, which keeps the siblings in
    // their layout order.
    ViewGroup parent = (ViewGroup) toolbar.getParent();
    int position = parent.indexOfChild(toolbar);
    parent.removeView(toolbar);
    parent.addView(actionBar, position);

    return rootView;
  }

  @Override
  public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    // The fragment must be created with an arguments bundle. A missing groupId key reads as 0.
    groupId = getArguments().getLong("groupId", 0);
    // Must run after groupId is set, because loadMembers passes both values to the adapter.
    groupInfo = ChatroomCache.getThemeColor(new long[]{groupId});

    this.membersList = view.findViewById(R.id.members_list);
    this.membersList.setHasFixedSize(true);
    this.membersList.setLayoutManager(new WrapLinearLayoutManager(this.activity));
    this.membersList.setItemAnimator(new DefaultItemAnimator());
    loadMembers();

    // The check stops a recreated view from registering the same instance twice. onDestroy undoes
    // the registration.
    if (!SmsApp.getClientConfig().isRegistered(this)) {
      SmsApp.getClientConfig().register(this);
    }
  }

  private void loadMembers() {
    // Each call replaces both the list and the adapter, so any older reference to either no longer
    // matches what is shown.
    members = SmsApp.dataManager.getGroupMembers(groupId, false, 0);

    // The adapter is given the parent fragment, not this one.
    membersAdapter = new SearchableListAdapter(this.getParentFragment(), members, groupInfo, groupId);
    membersList.setAdapter(membersAdapter);
  }

  @Override
  public final void onDestroy() {
    if (SmsApp.getClientConfig().isRegistered(this)) {
      SmsApp.getClientConfig().unregister(this);
    }
    super.onDestroy();
  }

  @Override
  public final void onPause() {
    super.onPause();

    // An open search field is closed whenever the fragment pauses.
    if (searchItem != null && actionBar.isSearchFieldVisible()) {
      actionBar.closeSearchField();
    }
  }

  /**
   * On a back press, the first press closes an open search field. A press with no search open pops
   * the parent fragment's child back stack.
   */
  public final void back() {
    if (searchItem != null && actionBar.isSearchFieldVisible()) {
      actionBar.closeSearchField();
    } else {
      getParentFragment().getChildFragmentManager().popBackStack();
    }
  }

  /**
   * Switches on attachment.path and uses kind as the member id. Paths other than the four listed
   * are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public final void onEventMainThread(Attachment attachment) {

    String path = attachment.path;

    switch (path) {
      case "groupJoin":

        // Events can arrive after the view is gone, and without a view the list and adapter may
        // never have been set.
        if (this.getView() == null) {
          return;
        }
        this.loadMembers();

        break;
      case "groupLeave":

        if (this.getView() == null) {
          return;
        }
        // Removes only the first member whose id equals kind, then refreshes the whole list.
        for (int i = 0; i < members.size(); i++) {
          if (members.get(i).id == attachment.kind) {
            members.remove(i);
            membersAdapter.notifyDataSetChanged();
            break;
          }
        }
        break;
      case "groupKick":

        if (this.getView() == null) {
          return;
        }
        // A kick is handled exactly like a leave.
        for (int i = 0; i < members.size(); i++) {
          if (members.get(i).id == attachment.kind) {
            members.remove(i);
            membersAdapter.notifyDataSetChanged();
            break;
          }
        }
        break;
      case "deleted":
        // This path has no view check, so members must already be loaded.
        for (int i = 0; i < members.size(); i++) {
          if (members.get(i).id == attachment.kind) {
            ChatInfo chatInfo = new ChatInfo();
            // The placeholder keeps the row's position but negates the id. For example, member 42
            // becomes -42, so later leave or kick events for 42 no longer match it.
            chatInfo.id = -members.get(i).id;
            chatInfo.title = SmsApp.appContext.getString(R.string.announce_account_deleted);
            chatInfo.subtitle = SmsApp.appContext.getString(R.string.announce_account_deleted);
            chatInfo.photo = null;
            chatInfo.avatar = null;
            chatInfo.lastSeen = 0;
            chatInfo.description = null;

            members.set(i, chatInfo);

            // Only the changed row is redrawn.
            membersAdapter.notifyItemChanged(i);
            break;
          }
        }
        break;
    }
  }
}
