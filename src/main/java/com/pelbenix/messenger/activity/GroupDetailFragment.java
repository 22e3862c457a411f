/*
 * Shows a group chat's detail screen: a collapsing header with the avatar and the title with
 * member count, a list of detail rows chosen by the user's role in the group, and a first page of
 * at most 50 members. onViewCreated reads the group id from the arguments and looks the group up
 * in ChatroomCache. If the group isn't found it closes through back(); otherwise it builds both
 * lists and registers itself and the details adapter on the app event bus. Join, leave, kick,
 * avatar, name and delete events then patch the headers and the members adapter in place, while
 * full reloads run loadMembersTask on the database thread and post the result to the UI thread.
 * onDestroyView cancels pending loads, unregisters from the bus and drops the presence
 * subscriptions made in onViewCreated.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.adapter.RVGroupDetailsAdapter;
import com.pelbenix.messenger.adapter.RVMembersCardAdapter;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.HeaderView;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import unnamed.AnimationCallbacks;
import unnamed.Anchor;
import unnamed.Attachment;
import unnamed.BaseFragment;
import unnamed.ChatDatabase;
import unnamed.ChatGroup;
import unnamed.ChatInfo;
import unnamed.ChatroomCache;
import unnamed.ControllerThreads;
import unnamed.ErrorLogger;
import unnamed.GroupAction;
import unnamed.GroupEditor;
import unnamed.GroupRequests;
import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.LogDispatcher;
import unnamed.MediaItem;
import unnamed.MediaItem2;
import unnamed.MediaPickerFragment;
import unnamed.Record;
import unnamed.Request2;
import unnamed.RequestCallback;
import unnamed.AppUtils;
import unnamed.SubscriptionManager;

public class GroupDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Static, so it is shared by every instance of the class; onViewCreated sets it from the
     * arguments, and loadMembersTask, the event handlers and the more button all read it.
     */
    static long groupId;
    /**
     * Role from ChatroomCache.getGroupRole: 2, 1 and any other value each pick their own detail
     * rows, FAB icon and options menu, and the avatar options behind the FAB need a value above 0.
     */
    static int groupRole;
    /**
     * Replaced on every onViewCreated; it is the instance that gets registered on, and later
     * unregistered from, the event bus.
     */
    private static RVGroupDetailsAdapter detailsAdapter;
    static RVMembersCardAdapter membersAdapter;
    ChatGroup group;
    /**
     * Path returned by AppUtils.openCamera, kept until onActivityResult receives cameraRequestCode
     * and hands it to processCapturedPhoto and the crop screen.
     */
    String photoUri;
    File avatarFile = null;

    /**
     * Overwritten with AppUtils.getAvatarColor(groupId) and parsed by Color.parseColor, so it must
     * stay in a form parseColor accepts, such as "#rrggbb".
     */
    String headerColor = "#dddddd";

    @BindView(R.id.group_detail_rv)
    RecyclerView recyclerView;
    @BindView(R.id.group_member_rv)
    RecyclerView recyclerViewMember;
    @BindView(R.id.profile_avatar)
    SimpleDraweeView ivAvatar;
    @BindView(R.id.tv_spes)
    Button btn_more;
    @BindView(R.id.avatar_background)
    RelativeLayout avatar_background;
    @BindView(R.id.progress_avatar_profile)
    ProgressBar avatarProgress;
    @BindView(R.id.profile_header_view2)
    HeaderView toolbarHeaderView;
    @BindView(R.id.profile_header_view)
    HeaderView floatHeaderView;
    @BindView(R.id.fab_add)
    FloatingActionButton fab;
    @BindView(R.id.bar)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar_collapsing)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.progress_members)
    ProgressBar progressBarMember;
    /**
     * Row type codes handed to RVGroupDetailsAdapter; onViewCreated picks them from groupRole and
     * from whether the group has a description.
     */
    int[] detailTypes;
    /**
     * Current page of members; loadMembersTask replaces it and then gives the same list to the
     * adapter, so removals made here by the leave and kick handlers show once the adapter is
     * notified.
     */
    List<ChatInfo> members;
    /**
     * Member ids read on a background thread for the presence subscriptions, then read again in
     * onDestroyView to unsubscribe the same topics; it stays null if that thread returned early.
     */
    List<Integer> memberIds;

    /**
     * Request codes passed to the picker, camera and contact screens and matched in
     * onActivityResult; the crop step uses the literal 103.
     */
    private final int mediaRequestCode = 101;
    private final int cameraRequestCode = 102;
    private final int identifierRequestCode = 110;
    /**
     * Caps each member query and sets the threshold for the more button.
     */
    private final int memberPageSize = 50;

    /**
     * Id returned by the most recent GroupRequests call; event handlers compare incoming request
     * ids with it so that confirmations and errors are shown only for requests started from this
     * screen.
     */
    String pendingRequestId = "-1";
    /**
     * Shown while a kick or an add-user request is in flight; the groupJoin and groupKick events
     * or onPause dismiss it.
     */
    MaterialDialog progressDialog;

    // Reloads the member list in the background and then updates the views on the UI thread
    Runnable loadMembersTask = new Runnable() {
        @Override
        public void run() {
            // Runs on ControllerThreads.dbThread, where scheduleMembersLoad posts it, so the
            // database read stays off the UI thread.
            members = ChatDatabase.getGroupMembers(groupId, false, memberPageSize);
            // Captures the outer instance so the posted UI runnable can reach its views and
            // fields.
            final GroupDetailFragment fragment = GroupDetailFragment.this;
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The view may have been destroyed while the query ran; without this check the
                    // bound views below would be touched after teardown.
                    if (fragment.getView() == null) return;

                    List<ChatInfo> info = fragment.members;
                    if (membersAdapter != null) {
                        if (AppUtils.isNetworkAvailable()) {
                            // The spinner stays up only while the list is empty and the network is
                            // available; when offline its visibility is left as it was.
                            fragment.progressBarMember.setVisibility(info.size() > 0 ? View.GONE : View.VISIBLE);
                        }
                        membersAdapter.members = info;
                        membersAdapter.notifyDataSetChanged();

                        // For example, a cached memberCount of 73 against a page size of 50, with
                        // members loaded, shows the button; a count of 30 hides it.
                        fragment.btn_more.setVisibility(ChatroomCache.getChatroom(groupId).memberCount > memberPageSize && fragment.members.size() > 0 ? View.VISIBLE
                                : View.GONE);
                    }
                }
            });
        }
    };

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public GroupDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_group_detail, container, false);
        // Bind views with ButterKnife
        ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Add Menu Options to Action Bar
        setHasOptionsMenu(true);
        // Get Group ID
        groupId = getArguments().getLong("groupId", 0);
        group = ChatroomCache.getChatroom(groupId);
        // Leaves when the id isn't positive, when the cache has no chatroom for it, or when the
        // cached group carries id 0.
        if (!(groupId > 0) || group == null || group.groupId == 0) {
            back();
        } else {
            headerColor = AppUtils.getAvatarColor(groupId);
            avatar_background.setBackgroundColor(Color.parseColor(headerColor));

            WrapLinearLayoutManager manager = new WrapLinearLayoutManager(getActivity());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(manager);
            // Nested scrolling is off on both lists so they scroll with the surrounding
            // coordinator layout instead of on their own.
            recyclerView.setNestedScrollingEnabled(false);

            WrapLinearLayoutManager memberManager = new WrapLinearLayoutManager(getActivity());
            recyclerViewMember.setHasFixedSize(true);
            recyclerViewMember.setLayoutManager(memberManager);
            recyclerViewMember.setNestedScrollingEnabled(false);
            // With no item animator, the frequent notifyItemChanged and notifyDataSetChanged calls
            // redraw rows without change animations.
            recyclerViewMember.setItemAnimator(null);

            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the full avatar only when the group has an avatar URL and the image
                    // actually loaded; loadAvatar sets the tag only on success.
                    if (!TextUtils.isEmpty(group.getAvatarUrl()) && ivAvatar.getTag() != null) {
                        ((ComposeFragment) getParentFragment()).showAvatar(group.getAvatarUrl());
                    }
                }
            });
            loadAvatar();

            collapsingToolbar.setCollapsedTitleTypeface(SmsApp.regularTypeface);
            collapsingToolbar.setExpandedTitleTypeface(SmsApp.regularTypeface);
            collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
            collapsingToolbar.setExpandedTitleColor(Color.WHITE);
            collapsingToolbar.setTitle("");
            // The app bar needs an id so the FAB's layout params below can anchor to it.
            appBarLayout.setId(R.id.create_group);
            appBarLayout.addOnOffsetChangedListener(this);
            CoordinatorLayout.LayoutParams frameLayout = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            frameLayout.setMargins(AppUtils.dpToPx(16), 0, AppUtils.dpToPx(16), 0);
            frameLayout.setAnchorId(appBarLayout.getId());
            // Puts the FAB on the bottom right edge of the app bar in RTL layouts and on the
            // bottom left otherwise, 16dp in from the side.
            frameLayout.anchorGravity = SmsApp.isRtl ? Gravity.RIGHT | Gravity.BOTTOM : Gravity.LEFT | Gravity.BOTTOM;
            fab.setLayoutParams(frameLayout);
            final GroupDetailFragment fragment = this;
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any role above 0 gets the avatar options; for other roles the button only
                    // closes the screen.
                    if (groupRole > 0) {
                        List<String> tmp = new ArrayList<>();
                        tmp.add(getString(R.string.option_media));
                        tmp.add(getString(R.string.option_camera));
                        // The delete option is offered only when an avatar loaded, so list
                        // positions 0, 1 and 2 map to media, camera and delete in that order.
                        if (ivAvatar.getTag() != null) {
                            tmp.add(getString(R.string.option_delete_avatar));
                        }
                        AppUtils.createDialog(getActivity()).items(tmp).itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                switch (position) {
                                    case 0: {
                                        MediaPickerFragment.open(fragment, mediaRequestCode);
                                    }
                                    break;
                                    case 1: {
                                        photoUri = AppUtils.openCamera(fragment, cameraRequestCode, 12);
                                    }
                                    break;
                                    case 2: {
                                        new GroupEditor(GroupAction.REMOVE_AVATAR, String.valueOf(group.groupId), null, null);
                                    }
                                    break;
                                }
                            }
                        }).show();
                    } else {
                        back();
                    }

                }
            });
            // The plural resource takes memberCount both as the quantity and as the format
            // argument; for example, 3 selects the matching plural form and inserts 3.
            toolbarHeaderView.setTitleAndSubtitle(group.title, String.valueOf(getResources().getQuantityString(R.plurals.people, ChatroomCache.getChatroom(groupId).memberCount, ChatroomCache.getChatroom(groupId).memberCount)));
            floatHeaderView.setTitleAndSubtitle(group.title, String.valueOf(getResources().getQuantityString(R.plurals.people, ChatroomCache.getChatroom(groupId).memberCount, ChatroomCache.getChatroom(groupId).memberCount)));

            // Role 2 always gets rows 9 and 8; role 1 gets 9 and 5; any other role gets 9 and 4,
            // with 9 dropped whenever the description is null or empty.
            groupRole = ChatroomCache.getGroupRole(new long[]{groupId});
            if (groupRole == 2) {
                detailTypes = new int[]{
                        9,
                        8
                };
                fab.setImageResource(R.drawable.ic_add_user_white_24dp);
            } else if (groupRole == 1) {
                // Groups without a description skip row type 9 (the description row) and show one row only.
                if (group.description == null || group.description.length() == 0)
                    detailTypes = new int[]{
                            5
                    };
                else detailTypes = new int[]{
                        9,
                        5
                };
                fab.setImageResource(R.drawable.ic_add_user_white_24dp);
            } else {
                if (group.description == null || group.description.length() == 0)
                    detailTypes = new int[]{
                            4
                    };
                else detailTypes = new int[]{
                        9,
                        4
                };
                fab.setImageResource(R.drawable.ic_person_add_24dp);
            }
            // Rebuilt with the role and row types chosen above, so it always matches the current
            // role.
            detailsAdapter = new RVGroupDetailsAdapter(this, detailTypes, groupId, groupRole, group);

            recyclerView.setAdapter(detailsAdapter);

            // A first synchronous read on the UI thread, so cached members show at once;
            // loadMembersTask reads again later.
            members = ChatDatabase.getGroupMembers(groupId, false, memberPageSize);
            membersAdapter = new RVMembersCardAdapter(this, members, groupRole, groupId);
            recyclerViewMember.setAdapter(membersAdapter);

            if (AppUtils.isNetworkAvailable()) {
                // The spinner is shown only when nothing is cached yet and the network is
                // available.
                progressBarMember.setVisibility(members.size() == 0 ? View.VISIBLE : View.GONE);
            }

            btn_more.setVisibility(ChatroomCache.getChatroom(groupId).memberCount > memberPageSize && members.size() > 0 ? View.VISIBLE : View.GONE);
            btn_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ComposeFragment) getParentFragment()).showGroupMembers(groupId);
                }
            });

            // A second read four seconds later refreshes the list and the more button;
            // onDestroyView cancels it if it is still pending.
            scheduleMembersLoad(4000);


            // EventBus throws when a subscriber is registered twice, so registration is guarded.
            if (!SmsApp.getEventBus().isRegistered(this)) {
                SmsApp.getEventBus().register(this);
            }

            // This unregister-then-register pair leaves the adapter just created registered
            // exactly once.
            if (detailsAdapter != null && SmsApp.getEventBus().isRegistered(detailsAdapter)) {
                SmsApp.getEventBus().unregister(detailsAdapter);
            }
            if (detailsAdapter != null && !SmsApp.getEventBus().isRegistered(detailsAdapter)) {
                SmsApp.getEventBus().register(detailsAdapter);
            }

            // Subscribe to the presence topics of the group members
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Skips subscribing when the fragment is no longer visible by the time this
                    // thread runs.
                    if (!isVisible()) return;
                    memberIds = ChatDatabase.getGroupMemberIds(groupId);
                    for (Integer member : memberIds) {
                        if (member > 0)
                            SubscriptionManager.getInstance().subscribe("p/" + member + "/#");
                    }
                }
            }).start();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // On every resume the toolbar in this fragment's view becomes the activity's action bar,
        // with the up arrow turned on.
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Picks the menu from the same role value that chose the detail rows.
        if (groupRole == 2) {
            inflater.inflate(R.menu.menu_group_detail_admin, menu);
        } else if (groupRole == 1) {
            inflater.inflate(R.menu.menu_group_detail_user, menu);
        } else {
            inflater.inflate(R.menu.menu_group_detail_no, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            // Role 2 deletes the whole group and every other role leaves it; both ask for
            // confirmation first.
            case R.id.edit_leave_group: {
                if (groupRole == 2) {
                    AppUtils.createDialog(getActivity()).title(R.string.delete_group)
                            .content(R.string.delete_group_hint).positiveText(R.string.label_ok)
                            .negativeText(R.string.text_close)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    new GroupRequests();
                                    try {
                                        // The returned id is kept so the groupLeave event for this
                                        // request can show its own toast.
                                        pendingRequestId = GroupRequests.removeGroup(new RequestCallback() {
                                            @Override
                                            public void onSuccess(Request2 t) {
                                                // The callback may come after the fragment detaches;
                                                // flag 1 is
                                                // FragmentManager.POP_BACK_STACK_INCLUSIVE, so the
                                                // entry with id 0 and everything above it are
                                                // popped.
                                                if (getActivity() != null)
                                                    getActivity().getSupportFragmentManager().popBackStack(0, 1);
                                            }

                                            @Override
                                            public void onFailure(Request2 t, Throwable cause) {
                                                AppUtils.showToast(R.string.cannot_connect);
                                            }
                                        }, group.groupId);
                                    } catch (Exception ex) {
                                        // A request that throws before it is sent is logged and
                                        // reported with a generic error; network failures arrive
                                        // in onFailure instead.
                                        ErrorLogger.log(ex);

                                        LogDispatcher.log("gap1", "error : " + ex.toString());
                                        AppUtils.showToast(R.string.message_internal_error);
                                    }

                                }
                            }).show();
                } else {
                    AppUtils.createDialog(getActivity()).title(R.string.leave_group)
                            .content(R.string.leave_group_hint).positiveText(R.string.label_ok)
                            .negativeText(R.string.text_close)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                                    new GroupRequests();
                                    try {
                                        pendingRequestId = GroupRequests.leaveGroup(new RequestCallback() {
                                            @Override
                                            public void onSuccess(Request2 t) {
                                                if (getActivity() != null)
                                                    getActivity().getSupportFragmentManager().popBackStack(0, 1);
                                            }

                                            @Override
                                            public void onFailure(Request2 t, Throwable cause) {
                                                AppUtils.showToast(R.string.cannot_connect);
                                            }
                                        }, group.groupId);
                                    } catch (Exception ex) {
                                        ErrorLogger.log(ex);
                                        LogDispatcher.log("gap1", "error : " + ex.toString());
                                        AppUtils.showToast(R.string.message_internal_error);
                                    }

                                }
                            }).show();
                }

                return true;
            }
            case R.id.edit_group_participant: {
                ((ComposeFragment) getParentFragment()).showGroupMembers(groupId);

                // Returns the superclass result rather than true after opening the member list.
                return super.onOptionsItemSelected(item);
            }
            case R.id.edit_group_name: {
                // The name dialog allows 1 to 50 characters, starts from the current title and
                // rejects empty input; the value is trimmed before GroupEditor gets it.
                AppUtils.createDialog(getActivity()).title(R.string.edit_group_name).content(R.string.edit_group_name_hint).inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS).positiveText(R.string.label_ok)
                        .negativeText(R.string.text_close).inputRange(1, 50)
                        .input("", group.title, false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog materialDialog, CharSequence charSequence) {
                                new GroupEditor(GroupAction.RENAME, String.valueOf(group.groupId), "", charSequence.toString().trim());
                            }
                        }).show();

                return true;
            }
            case R.id.edit_add_group: {
                ((ComposeFragment) getParentFragment()).openContacts(null, 1, group.groupId);

                return true;
            }

            // The up arrow behaves the same as back().
            case android.R.id.home:
                back();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPause() {
        // Dismissed here so the dialog isn't left attached to the window of a paused activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    private void loadAvatar() {
        // Loads the avatar URL, with the group path as the controller URI; on failure the path
        // alone is loaded and the tag is cleared, and on success the tag holds the path. The tag
        // being non-null is the "avatar present" flag that the avatar click and the FAB options
        // check.
        ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(group.getAvatarUrl()).setControllerUri(group.getPath());
        ImageBuilder builder = new ImageBuilder().setScaleType(ImageScale.AVATAR);
        builder.placeholderImage = AppUtils.getDrawable(R.drawable.white);
        builder.placeholderScaleType = ImageScale.PLACEHOLDER;

        requestBuilder.setHierarchyBuilder(builder).setControllerListener(new AnimationCallbacks() {
            @Override
            public void onFailure() {
                ivAvatar.setTag(null);
                new ImageRequestBuilder().setUri(group.getPath()).into(ivAvatar);
            }

            @Override
            public void onSuccess() {
                ivAvatar.setTag(group.getPath());
            }
        }).into(ivAvatar);
    }

    /**
     * Asks before kicking a member; the absolute id is sent because members replaced after a
     * "deleted" event carry a negated id.
     */
    public final void confirmKickMember(final ChatInfo info) {
        try {
            AppUtils.createDialog(getActivity()).title(R.string.kick_member).content(String.format(SmsApp.appContext
                    .getString(R.string.confirm_user_kick), info.displayName))
                    .contentGravity(SmsApp.supportsRtlLayout ? GravityEnum.START : GravityEnum.END).
                    positiveText(R.string.label_ok).negativeText(R.string.text_close)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                            // The connectivity check comes before the progress dialog, so offline
                            // attempts only show a toast.
                            if (AppUtils.isOnline()) {
                                progressDialog = AppUtils.createProgressDialog(getActivity(), R.string.please_wait).show();
                                new GroupRequests();
                                try {
                                    pendingRequestId = GroupRequests.kickUser(new RequestCallback() {
                                        @Override
                                        public void onFailure(Request2 t, Throwable cause) {
                                            AppUtils.showToast(R.string.cannot_kick_member);
                                        }

                                        // Success does nothing here; the groupKick event removes
                                        // the member and dismisses the progress dialog.
                                        @Override
                                        public void onSuccess(Request2 t) {

                                        }
                                    }, String.valueOf(group.groupId), Math.abs(info.id));

                                } catch (Exception ex) {
                                    AppUtils.reportError(GroupDetailFragment.class, "kickMember");
                                    AppUtils.showToast(R.string.error_kick_member);
                                }
                            } else {
                                AppUtils.showToast(R.string.notin_net);
                            }
                        }
                    }).show();
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Attachment obj) {
        // Every Attachment event hides the avatar spinner first, whatever its path.
        avatarProgress.setVisibility(View.GONE);
        switch (obj.path) {
            case "groupAvatar":
                if (getView() != null) {
                    // Reads the group from the cache again to pick up the new avatar or title
                    // before redrawing.
                    group = ChatroomCache.getChatroom(group.groupId);
                    loadAvatar();
                }
                break;
            case "groupName":
                if (getView() != null) {
                    group = ChatroomCache.getChatroom(group.groupId);
                    toolbarHeaderView.setTitle(group.title);
                    floatHeaderView.setTitle(group.title);
                }
                break;
            case "groupJoin":
                if (getView() != null) {
                    final int kind = obj.kind;
                    // Reload the members right away, then refresh the headers on the UI thread
                    scheduleMembersLoad(0);
                    AppUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (getView() != null) {

                                toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.people, ChatroomCache.getChatroom(groupId).memberCount, ChatroomCache.getChatroom(groupId).memberCount)));
                                floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.people, ChatroomCache.getChatroom(groupId).memberCount, ChatroomCache.getChatroom(groupId).memberCount)));


                                if (obj.parentId.equalsIgnoreCase(pendingRequestId)) {
                                    AppUtils.showMessage("\u200F" + String.format(getString(R.string.group_joined), SmsApp.contactsById.get(kind).displayName));
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();

                                }
                            }
                        }
                    });
                }
                break;
            case "groupLeave":
                if (getView() != null) {
                    // Removes the first member whose id equals obj.kind; a later reload by
                    // loadMembersTask replaces the whole list anyway.
                    for (int i = 0; i < members.size(); i++) {
                        if (members.get(i).id == obj.kind) {
                            members.remove(i);
                            membersAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.people, ChatroomCache.getChatroom(groupId).memberCount, ChatroomCache.getChatroom(groupId).memberCount)));
                    floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.people, ChatroomCache.getChatroom(groupId).memberCount, ChatroomCache.getChatroom(groupId).memberCount)));


                    // The toast appears only when the leave was requested from this screen.
                    if (obj.parentId.equalsIgnoreCase(pendingRequestId)) {
                        AppUtils.showToast(R.string.group_leaved);


                    }
                }
                break;
            case "groupKick":
                if (getView() != null) {
                    for (int i = 0; i < members.size(); i++) {
                        if (members.get(i).id == obj.kind) {
                            members.remove(i);
                            membersAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.people, ChatroomCache.getChatroom(groupId).memberCount, ChatroomCache.getChatroom(groupId).memberCount)));
                    floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.people, ChatroomCache.getChatroom(groupId).memberCount, ChatroomCache.getChatroom(groupId).memberCount)));


                    if (obj.parentId.equalsIgnoreCase(pendingRequestId)) {
                        AppUtils.showMessage("\u200F" + String.format(getString(R.string.member_kicked), SmsApp.contactsById.get(obj.kind)
                                .displayName));
                    }
                    // Unlike groupJoin, the dialog is dismissed here without checking whether it
                    // is still showing.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
                break;
            // Replaces the deleted contact with an "unknown" placeholder carrying the negated id,
            // for example 42 becoming -42, so later id matches against positive ids no longer hit
            // that row.
            case "deleted":
                for (int i = 0; i < membersAdapter.members.size(); i++)
                    if (membersAdapter.members.get(i).id == obj.kind) {
                        ChatInfo info = new ChatInfo();
                        info.id = -membersAdapter.members.get(i).id;
                        info.name = SmsApp.appContext.getString(R.string.unknown_name);
                        info.displayName = SmsApp.appContext.getString(R.string.unknown_name);
                        info.avatar = null;
                        info.avatarThumbnail = null;
                        info.lastSeen = 0;
                        info.description = null;
                        membersAdapter.members.set(i, info);
                        membersAdapter.notifyItemChanged(i);
                        break;
                    }
                break;
            default:
                break;
        }
    }

    /**
     * Delivered on the main thread. It patches the matching member's avatar fields from the
     * contacts cache; obj.offset is used as the member id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Anchor obj) {
        // Copies the avatar fields from SmsApp.contactsById for the first member whose id equals
        // obj.offset, then redraws only that row.
        for (int i = 0; i < membersAdapter.members.size(); i++) {
            if (membersAdapter.members.get(i).id == obj.offset) {
                membersAdapter.members.get(i).avatar = SmsApp.contactsById.get(obj.offset).avatar;
                membersAdapter.members.get(i).avatarThumbnail = SmsApp.contactsById.get(obj.offset).avatarThumbnail;
                membersAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Record obj) {
        // Here obj.flags serves as the member id; only the name is updated, and only the first
        // match.
        for (int i = 0; i < membersAdapter.members.size(); i++)
            if (membersAdapter.members.get(i).id == obj.flags) {
                membersAdapter.members.get(i).name = obj.name;
                membersAdapter.notifyItemChanged(i);
                break;
            }
    }

    @Override
    public void onDestroyView() {
        // Cancels a pending delayed load so loadMembersTask doesn't run against a torn-down view.
        ControllerThreads.dbThread.cancelRunnable(loadMembersTask);
        if (SmsApp.getEventBus().isRegistered(this)) {
            SmsApp.getEventBus().unregister(this);
        }
        if (detailsAdapter != null) {
            if (SmsApp.getEventBus().isRegistered(detailsAdapter)) {
                SmsApp.getEventBus().unregister(detailsAdapter);
            }
            // Unsubscribe from the presence topics of the group members
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // memberIds may still be null when the subscribe thread returned early or
                    // hasn't run yet, hence the null and empty checks.
                    if (memberIds != null && !memberIds.isEmpty()) {
                        for (Integer member : memberIds) {
                            if (member > 0)
                                SubscriptionManager.getInstance().unsubscribe("p/" + member + "/#");
                        }
                    }
                }
            }).start();
        }
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // -1 is Activity.RESULT_OK; cancelled results are ignored.
        if (resultCode == -1) {
            try {
                if (requestCode == mediaRequestCode) {
                    Intent intent = new Intent(getActivity(), CropImageActivity.class);
                    // The picker returns a list under "MEDIA"; only the first item's path goes on
                    // to the crop screen, which answers with request 103.
                    intent.putExtra("uri_", ((MediaItem) ((java.util.List<MediaItem>) data.getSerializableExtra("MEDIA")).get(0)).path);
                    startActivityForResult(intent, 103);
                } else if (requestCode == cameraRequestCode) {
                    // The camera photo is processed in place at photoUri before it is cropped.
                    AppUtils.processCapturedPhoto(photoUri);
                    Intent intent = new Intent(getActivity(), CropImageActivity.class);
                    intent.putExtra("uri_", photoUri);
                    startActivityForResult(intent, 103);
                } else if (requestCode == 103) {

                    avatarProgress.setVisibility(View.VISIBLE);
                    // The crop screen returns a file name relative to the app's files directory;
                    // for example, "a.jpg" becomes filesDir/a.jpg.
                    String picturePath = getActivity().getFilesDir() + File.separator + data.getStringExtra("bitmap");
                    new GroupEditor(GroupAction.SET_AVATAR, String.valueOf(group.groupId), picturePath);
                } else if (requestCode == identifierRequestCode) {
                    if (data == null || !data.hasExtra("identifier")) return;
                    int identifier = data.getIntExtra("identifier", 0);

                    // Only positive identifiers are sent, wrapped as a one-element JSON array of
                    // user ids.
                    if (identifier > 0) {
                        if (AppUtils.isNetworkAvailable()) {
                            progressDialog = AppUtils.createProgressDialog(getActivity(), R.string.add_to_group).show();
                            JSONArray ids = new JSONArray();
                            ids.put(identifier);

                            RequestCallback callback = new RequestCallback() {
                                @Override
                                public void onSuccess(Request2 t) {
                                    LogDispatcher.log("send", "done");
                                }

                                @Override
                                public void onFailure(Request2 t, Throwable cause) {
                                    LogDispatcher.log("send", "error");
                                    AppUtils.showToast(R.string.canot_propPK_addUser);
                                }
                            };
                            new GroupRequests();
                            try {
                                pendingRequestId = GroupRequests.addUsersToGroup(callback, group.groupId, ids);
                            } catch (Exception ex) {
                                ErrorLogger.log(ex);
                            }
                        } else
                            AppUtils.showToast(R.string.notin_net);
                    }
                }
            } catch (Exception e) {
                // Any exception in the steps above, including a missing extra or a bad cast, ends
                // in a generic error toast.
                AppUtils.showErrorToast();
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

        int maxScroll = appBarLayout.getTotalScrollRange();
        // For example, a scroll range of 400 and offset -400 give 1 and show the toolbar header,
        // while offset -200 gives 0.5 and hides it; with a range of 0 the result is NaN or
        // infinite, so neither branch runs.
        float percentage = (float) Math.abs(i) / (float) maxScroll;

        if (percentage == 1f) {
            toolbarHeaderView.setVisibility(View.VISIBLE

            );
        } else if (percentage < 1f) {
            toolbarHeaderView.setVisibility(View.INVISIBLE);

        }
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(MediaItem2 obj) {
        // Only the response to this screen's own pending request can raise the error toast.
        if (!TextUtils.isEmpty(obj.requestId) && obj.requestId.equalsIgnoreCase(pendingRequestId)) {
            if (obj.status.equalsIgnoreCase("error"))
                AppUtils.showToast(R.string.error_add_to_group);
        }
    }

    /**
     * The delay is in milliseconds; the runnable is the same field instance, which lets
     * onDestroyView cancel it.
     */
    public final void scheduleMembersLoad(long delay) {
        ControllerThreads.dbThread.postRunnable(loadMembersTask, delay);
    }

    public void back() {
        try {

            // While a child fragment is on the stack, back closes the media picker if it fills the
            // container; otherwise this screen is popped from its parent and ComposeFragment is
            // told it closed.
            if (((this.getChildFragmentManager().getBackStackEntryCount() > 0))) {
                if (getChildFragmentManager().findFragmentById(R.id.Container) instanceof MediaPickerFragment) {
                    MediaPickerFragment fragmentMedia = (MediaPickerFragment) getChildFragmentManager().findFragmentById(R.id.Container);
                    fragmentMedia.close();
                }
            } else {
                getParentFragment().getChildFragmentManager().popBackStack();
                ((ComposeFragment) getParentFragment()).onChildClosed();

            }
        } catch (Exception e) {
            // Failures while navigating back are only logged, so a failed back() leaves the screen
            // as it is.
            ErrorLogger.log(e);
        }
    }
}
