/*
 * Shows the settings screen of a group chat: a collapsing header with the group avatar, title and
 * member count, a list of setting rows, and a floating button whose action depends on the user's
 * role. onCreateView finds the group from the arguments or the chatroom cache. It then uses
 * chatInfo.level to choose the row types, menu and button icon, and registers itself and its
 * adapter on the client event bus; onDestroyView unregisters both. A new avatar passes through
 * pick or capture, then crop, then upload, each step returning through onActivityResult with its
 * own request code. Title edits, leaving, deleting and adding members go through GroupEditor and
 * GroupRequests, and bus events then rebuild the adapter, refresh the header texts or reload the
 * avatar, with requestId matching responses to this screen's own requests.
 */
package com.pelbenix.messenger.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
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
import unnamed.AppUtils;
import unnamed.Attachment;
import unnamed.BaseFragment;
import unnamed.ChatGroup;
import unnamed.ChatInfo;
import unnamed.ChatroomCache;
import unnamed.ErrorLogger;
import unnamed.GroupAction;
import unnamed.GroupEditor;
import unnamed.GroupMembersFetcher;
import unnamed.GroupRequests;
import unnamed.GroupSettingsAdapter;
import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.LogDispatcher;
import unnamed.Marker;
import unnamed.MediaItem;
import unnamed.MediaPickerFragment;
import unnamed.Request;
import unnamed.RequestCallback;
import unnamed.ResponseEvent;

/**
 * Listens to app bar offsets so the two header views can swap as the toolbar collapses and
 * expands.
 */
public class ChannelDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    /**
     * Static, so every instance shares one list. onCreateView replaces it with a new empty list
     * whenever a valid group opens, and the Marker handler clears it before asking for the members
     * again.
     */
    public static List<ChatInfo> memberList;

    // views
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsingToolbar)
    CollapsingToolbarLayout collapsingToolbar;
    /**
     * Shown only when the app bar is fully collapsed; floatHeaderView is shown in every other
     * state (see onOffsetChanged).
     */
    @BindView(R.id.toolbarHeaderView)
    HeaderView toolbarHeaderView;
    @BindView(R.id.floatHeaderView)
    HeaderView floatHeaderView;
    @BindView(R.id.ivAvatar)
    SimpleDraweeView ivAvatar;
    @BindView(R.id.appBarLayout)
    AppBarLayout appBarLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    /**
     * Its background colour comes from AppUtils.getColorHex of the group id, so a given group id
     * always maps to the same hex value.
     */
    @BindView(R.id.avatar_background)
    RelativeLayout avatar_background;
    /**
     * Made visible when a cropped avatar is sent for upload, and hidden again by any Attachment
     * event.
     */
    @BindView(R.id.avatarProgress)
    ProgressBar avatarProgress;
    /**
     * Set in onAttach and used as the context for dialogs, the layout manager and the adapter.
     */
    MainActivity mainActivity;
    // adapters
    private GroupSettingsAdapter adapter;
    // model
    ChatGroup chatInfo;

    /**
     * Chosen once by role in onCreateView and passed again each time an Attachment event rebuilds
     * the adapter.
     */
    private int[] itemTypes;

    // variables
    String imagePath, requestId = "-1";
    /**
     * Copied from chatInfo.level, or 0 when that is null. Role 2 inflates the creator menu and
     * role 1 the admin menu. Only roles above 0 get the avatar dialog and the member fetch.
     */
    int role = 0;
    /**
     * A third code, 103, is used as a literal for the result of CropImageActivity.
     */
    private final int requestCodePickMedia = 101, requestCodeCrop = 102;
    /**
     * The result for this code must carry an "identifier" int extra, which onActivityResult adds
     * to the group as a new member.
     */
    public final int requestCodeIdentifier = 110;
    /**
     * True when the group came serialized in the arguments. The menu is then the plain one with
     * its first item disabled, and the first adapter gets role -1 instead of the real role.
     */
    private boolean fromChatModel = false;

    /**
     * The arguments are read in onCreateView: a positive long "groupId" is required, and
     * "chatModel" is an optional serialized ChatGroup.
     */
    public static ChannelDetailFragment newInstance(Bundle args) {
        ChannelDetailFragment fragment = new ChannelDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any Activity context is cast to MainActivity, so the host activity must be a MainActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mainActivity = (MainActivity) context;
        }
    }

    /**
     * Builds the whole screen in one pass. If the group cannot be found, it shows a toast, calls
     * back() and returns the inflated view with no listeners, adapter or bus registration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.cell_channel_settings, container, false);
        ButterKnife.bind(this, view);
        // get args
        long groupId = getArguments().getLong("groupId", 0);
        // A serialized model wins over the cache even when a group id is also given.
        if(getArguments().containsKey("chatModel")){
            chatInfo = (ChatGroup) getArguments().getSerializable("chatModel");
            fromChatModel = true;
        }else{
            chatInfo = ChatroomCache.getChatroom(groupId);
        }
        // groupId must be positive even when chatModel supplied the group. For example, a missing
        // "groupId" reads as 0 and ends in the not-exists toast.
        if (groupId <= 0 || chatInfo==null || chatInfo.groupId==0) {
            AppUtils.showToast(getString(R.string.group_not_exists));
            back();
        } else {
            ((RelativeLayout) view.findViewById(R.id.avatar_background)).setBackgroundColor(Color.parseColor(AppUtils.getColorHex(chatInfo.groupId)));
            // members of group
            memberList = new ArrayList<>();
            // role
            role = (chatInfo.level != null) ? chatInfo.level : 0;
            ivAvatar = (SimpleDraweeView) view.findViewById(R.id.ivAvatar);
            ivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The profile opens only after loadAvatar has tagged the avatar view with the
                    // group path, and only when the title is not empty. The parent fragment must
                    // be a ComposeFragment.
                    if (!TextUtils.isEmpty(chatInfo.getTitle()) && ivAvatar.getTag()!=null) {
                        ((ComposeFragment) getParentFragment()).openProfile(chatInfo.getTitle());
                    }
                }
            });
            // set toolbar
            ((BaseActivity) getActivity()).setSupportActionBar(toolbar);
            ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.toolbar_ic_back);
            collapsingToolbar.setCollapsedTitleTypeface(SmsApp.regularTypeface);
            collapsingToolbar.setExpandedTitleTypeface(SmsApp.regularTypeface);
            collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
            collapsingToolbar.setExpandedTitleColor(Color.WHITE);
            collapsingToolbar.setTitle("");
            // memberCount is both the plural quantity and the format argument, so a count of 3
            // picks the plural form for 3 and inserts 3.
            toolbarHeaderView.setTitleAndSubtitle(
                chatInfo.title,
                String.valueOf(getResources().getQuantityString(R.plurals.member, chatInfo.memberCount, chatInfo.memberCount))
            );
            floatHeaderView.setTitleAndSubtitle(
                chatInfo.title,
                String.valueOf(getResources().getQuantityString(R.plurals.member, chatInfo.memberCount, chatInfo.memberCount))
            );
            // Both headers take the same isArchived flag so they look the same when they swap.
            toolbarHeaderView.setIsOffical(chatInfo.isArchived);
            floatHeaderView.setIsOffical(chatInfo.isArchived);
            // setup appbar layout
            appBarLayout.setId(R.id.appBarLayout);
            // Without this listener onOffsetChanged never runs, and the headers would keep their
            // layout visibility.
            appBarLayout.addOnOffsetChangedListener(this);
            // setup recyclerview
            WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(mainActivity);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);
            // setup floating action button
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            // Gives 16dp side margins and anchors the button to the bottom of the app bar. The
            // side is right when SmsApp.isConnected is true and left otherwise.
            layoutParams.setMargins(AppUtils.dp(16.0f), 0, AppUtils.dp(16.0f), 0);
            layoutParams.setAnchorId(appBarLayout.getId());
            int gravity = SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT;
            layoutParams.anchorGravity = (Gravity.BOTTOM | gravity);
            fab.setLayoutParams(layoutParams);
            // setup recycler view adapter - item types
            switch (role) {
                // Role 2 always gets the three types 9, 8 and 7 with the edit icon.
                case 2:
                    itemTypes = new int[]{9, 8, 7};
                    fab.setImageResource(R.drawable.ic_edit);
                    break;
                case 1:
                    // Type 9 is added at the front only when a description exists. A null or empty
                    // description gives {5, 7}, otherwise {9, 5, 7}; the default case below
                    // follows the same pattern with 4.
                    if (chatInfo.description == null || chatInfo.description.length() == 0)
                        itemTypes = new int[]{5, 7};
                    else
                        itemTypes = new int[]{9, 5, 7};
                    fab.setImageResource(R.drawable.ic_edit);
                    break;
                default:
                    if (chatInfo.description == null || chatInfo.description.length() == 0)
                        itemTypes = new int[]{4};
                    else
                        itemTypes = new int[]{9, 4};
                    // Users with role 0 or any other value see the done icon, and their button
                    // just calls back().
                    fab.setImageResource(R.drawable.anim_done);
                    break;
            }
            // fab button click listener
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog offers the third option, removing the photo, only when the avatar
                    // view holds a tag, which loadAvatar sets after a load. Positions 0, 1 and 2
                    // map to gallery, camera and remove.
                    if (role > 0) {
                        List<String> items = new ArrayList<>();
                        items.add(getString(R.string.choose_from_gallery));
                        items.add(getString(R.string.capture_photo));
                        if(ivAvatar.getTag()!=null)
                            items.add(getString(R.string.removes_profile_photo));
                        AppUtils.createDialog((Context) mainActivity).
                                items(items).
                                itemsCallback(new MaterialDialog.ListCallback() {
                                    @Override
                                    public void onSelection(MaterialDialog dialog, View itemView, int position,
                                        CharSequence text) {
                                        switch (position) {
                                            case 0:
                                                try {
                                                    // The picker's result returns through
                                                    // onActivityResult with requestCodePickMedia; if the
                                                    // picker cannot start, the user gets an error toast.
                                                    MediaPickerFragment.startPicker(ChannelDetailFragment.this,
                                                        requestCodePickMedia);
                                                } catch (Exception e) {
                                                    AppUtils.showToast(getString(R.string.open_pic_error));
                                                }
                                                break;
                                            case 1:
                                                // The returned path is kept in imagePath because the
                                                // camera result (requestCodeCrop) reads it back to
                                                // scan the file and crop it.
                                                imagePath = AppUtils.openCamera(ChannelDetailFragment.this,
                                                    requestCodeCrop, 12);
                                                break;
                                            case 2:
                                                // Created only for its constructor; no reference to
                                                // the editor is kept.
                                                new GroupEditor(GroupAction.REMOVE_AVATAR, String.valueOf(chatInfo.groupId), null, null);
                                                break;
                                        }
                                    }
                                }).show();
                    } else {
                        back();
                    }
                }
            });
            // setup rec
            adapter = new GroupSettingsAdapter(mainActivity, this, itemTypes, groupId, fromChatModel ? -1 : role, chatInfo);
            recyclerView.setAdapter(adapter);
            // load avatar
            loadAvatar();
            // check event bus
            if (!SmsApp.getClientConfig().isRegistered(this))
                SmsApp.getClientConfig().register(this);
            if (adapter != null && SmsApp.getClientConfig().isRegistered(adapter))
                SmsApp.getClientConfig().unregister(adapter);
            if (adapter != null && !SmsApp.getClientConfig().isRegistered(adapter))
                SmsApp.getClientConfig().register(adapter);
            // Only roles above 0 request the member list.
            if (role > 0) {
                // request group members
                new GroupMembersFetcher(chatInfo.groupId);
            }
        }
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // A serialized model always gets the plain menu with its first item disabled, whatever the
        // role.
        if(fromChatModel){
            inflater.inflate(R.menu.menu_chatgroup, menu);
            menu.getItem(0).setEnabled(false);
            return;
        }
        if (role == 2) {
            inflater.inflate(R.menu.menu_chatgroup_creator, menu);
        }else if (role == 1) {
            inflater.inflate(R.menu.menu_chatgroup_admin, menu);
        }else {
            inflater.inflate(R.menu.menu_chatgroup, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.edit_title:
                // Title editing accepts 1 to 50 characters and starts with the current title
                // filled in.
                AppUtils.createDialog((Context) mainActivity).
                        title(R.string.chatGroup_title_edite).
                        content(R.string.new_group_title).
                        inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS).
                        positiveText(R.string.ok).
                        negativeText(R.string.cancel).
                        inputRange(1, 50).
                        input("", chatInfo.title, false, new MaterialDialog.InputCallback() {
                            @Override
                            public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                // Input that trims to nothing, or to the current title, sends no
                                // request. For example, "  Team " against the title "Team" trims
                                // to "Team" and is dropped.
                                if (TextUtils.isEmpty(input.toString().trim()) || chatInfo.title.equals(input.toString().trim()))
                                    return;
                                new GroupEditor(
                                        GroupAction.UPDATE_TITLE,
                                        String.valueOf(chatInfo.groupId),
                                        "",
                                        input.toString().trim()
                                );
                            }
                        }).
                        show();
                return true;
            case R.id.exitGroup:
                // The creator (role 2) deletes the group, and every other role leaves it. Both
                // paths keep the returned id in requestId and, on success, pop the activity's back
                // stack down to and including entry 0.
                if (role == 2) {
                    AppUtils.createDialog((Context) getActivity()).
                            title(R.string.deleteGroupTitle).
                            content(R.string.deletGroupDesc).
                            positiveText(R.string.ok).
                            negativeText(R.string.cancel).
                            onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    new GroupRequests();
                                    try {
                                        requestId = GroupRequests.removeGroup(new RequestCallback() {
                                            @Override
                                            public void onSuccess(Request request) {
                                                // getActivity() is checked because the callback may
                                                // arrive after this fragment has been detached.
                                                if (getActivity() != null) {
                                                    getActivity().getSupportFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                }
                                            }

                                            @Override
                                            public void onError(Request request, Throwable error) {
                                                // Uses the application context, so the toast does
                                                // not depend on this fragment still being attached.
                                                AppUtils.showToast(SmsApp.appContext.getString(R.string.have_trouble));
                                            }
                                        }, chatInfo.groupId);
                                    } catch (Exception e) {
                                        // A failure while sending the request is logged and shown
                                        // as a debug toast; the dialog itself has already closed.
                                        ErrorLogger.logException(e);
                                        LogDispatcher.log("gap1", "error : " + e.toString());
                                        AppUtils.showToast(SmsApp.appContext.getString(R.string.debug_error));
                                    }
                                }
                            }).
                            show();
                } else {
                    AppUtils.createDialog((Context) mainActivity).
                            title(R.string.exitGroupTitle).
                            content(R.string.exitGroupDesc).
                            positiveText(R.string.ok).
                            negativeText(R.string.cancel).
                            onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    new GroupRequests();
                                    try {
                                        requestId = GroupRequests.leaveGroup(new RequestCallback() {
                                            @Override
                                            public void onSuccess(Request request) {
                                                if (getActivity() != null) {
                                                    getActivity().getSupportFragmentManager().popBackStack(0, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                                                }
                                            }

                                            @Override
                                            public void onError(Request request, Throwable error) {
                                                // The leave error toast is shown only while the
                                                // fragment is visible, because getString needs an
                                                // attached fragment.
                                                if(isVisible())
                                                    AppUtils.showToast(getString(R.string.unsuccessful));
                                            }
                                        }, chatInfo.groupId);
                                    } catch (Exception e) {
                                        ErrorLogger.logException(e);
                                        LogDispatcher.log("gap1", "error : " + e.toString());
                                        AppUtils.showToast(getString(R.string.debug_error));
                                    }
                                }
                            }).
                            show();
                }
                return true;
            // The toolbar's up arrow is handled by the activity's own back handling.
            case android.R.id.home:
                mainActivity.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Loads the avatar first with the title as the request URI and the path as the controller URI.
     * onRelease tags the view with the path, which turns on the profile click and the remove
     * option. onFailure clears the tag and loads the path directly, without a listener.
     */
    private void loadAvatar() {
        ImageRequestBuilder requestBuilder = new ImageRequestBuilder().setUri(chatInfo.getTitle())
            .setControllerUri(chatInfo.getPath());
        ImageBuilder hierarchyBuilder = new ImageBuilder().setScaleType(ImageScale.CENTER_CROP);
        // The default channel drawable, fitted to the center, is shown while loading or when there
        // is no image.
        hierarchyBuilder.placeholderImage = AppUtils.loadDrawable(R.drawable.default_channel_bg);
        hierarchyBuilder.placeholderScaleType = ImageScale.FIT_CENTER;
        requestBuilder.setHierarchyBuilder(hierarchyBuilder)
            .setControllerListener(new AnimationCallbacks() {
                @Override
                public void onRelease() {
                    ivAvatar.setTag(chatInfo.getPath());
                }

                @Override
                public void onFailure() {
                    ivAvatar.setTag(null);
                    new ImageRequestBuilder().
                        setUri(chatInfo.getPath()).
                        into(ivAvatar);
                }
            }).into(ivAvatar);
    }

    // Event bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Attachment t) {
        avatarProgress.setVisibility(View.GONE);
        switch (t.path) {
            case "groupJoin":
                // kind is used as a key into SmsApp.contactsById to find the count for the toast.
                int chatId = t.kind;
                // A fresh adapter is built so the rows show the current chatInfo, with the
                // itemTypes chosen at creation.
                adapter = new GroupSettingsAdapter(mainActivity, this, itemTypes, chatInfo.groupId, role, chatInfo);
                recyclerView.setAdapter(adapter);
                toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.member, chatInfo.memberCount, chatInfo.memberCount)));
                floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.member, chatInfo.memberCount, chatInfo.memberCount)));
                // The toast appears only when the event answers this screen's own add request.
                // requestId starts at "-1", so before any request it matches nothing.
                if (t.parentId.equalsIgnoreCase(requestId))
                    AppUtils.showToast("\u200f" + String.format(getString(R.string.sendAdd),
                            SmsApp.contactsById.get(chatId).memberCount));
                break;
            case "groupLeave":
                adapter = new GroupSettingsAdapter(mainActivity, this, itemTypes, chatInfo.groupId, role, chatInfo);
                recyclerView.setAdapter(adapter);
                toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.member, chatInfo.memberCount, chatInfo.memberCount)));
                floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.member, chatInfo.memberCount, chatInfo.memberCount)));
                if (t.parentId.equalsIgnoreCase(requestId))
                    AppUtils.showToast(getString(R.string.group_leave));
                break;
            case "groupKick":
                adapter = new GroupSettingsAdapter(mainActivity, this, itemTypes, chatInfo.groupId, role, chatInfo);
                recyclerView.setAdapter(adapter);
                toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.member, chatInfo.memberCount, chatInfo.memberCount)));
                floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.member, chatInfo.memberCount, chatInfo.memberCount)));
                if (t.parentId.equalsIgnoreCase(requestId))
                    AppUtils.showToast("\u200f" + String.format(getString(R.string.group_dismiss),
                            SmsApp.contactsById.get(t.kind).memberCount));
                break;
            case "groupName":
                // The title is read again from the cache. If the cache has no entry, the old
                // chatInfo stays and its title is shown again.
                ChatGroup cachedChat = ChatroomCache.getChatroom(chatInfo.groupId);
                if (cachedChat != null)
                    chatInfo = cachedChat;
                toolbarHeaderView.setTitle(chatInfo.title);
                floatHeaderView.setTitle(chatInfo.title);
                break;
        }
    }

    /**
     * position.position carries the group id and kind the new member count. For a match, the
     * shared list is emptied, the members are fetched again and both subtitles are updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Marker position) {
        if (chatInfo != null && chatInfo.groupId == position.position) {
            memberList.clear();
            // request group members
            new GroupMembersFetcher(chatInfo.groupId);
            // update ui
            chatInfo.memberCount = position.kind;
            toolbarHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.member, chatInfo.memberCount, chatInfo.memberCount)));
            floatHeaderView.setSubtitle(String.valueOf(getResources().getQuantityString(R.plurals.member, chatInfo.memberCount, chatInfo.memberCount)));
        }
    }

    /**
     * Unregisters the fragment and its current adapter so bus events stop touching views that no
     * longer exist.
     */
    @Override
    public void onDestroyView() {
        if (SmsApp.getClientConfig().isRegistered(this))
            SmsApp.getClientConfig().unregister(this);
        if (adapter != null && SmsApp.getClientConfig().isRegistered(adapter))
            SmsApp.getClientConfig().unregister(adapter);
        super.onDestroyView();
    }

    /**
     * on Activity for Result
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == requestCodePickMedia) {
                    List arrayList = (List) data.getSerializableExtra("MEDIA");
                    Intent intent = new Intent(getActivity(), CropImageActivity.class);
                    // Only the first picked item is cropped. If data or the list is missing, the
                    // exception is caught below.
                    intent.putExtra("uri_", ((MediaItem) arrayList.get(0)).uri);
                    startActivityForResult(intent, 103);
                } else if (requestCode == requestCodeCrop) {
                    // The captured file is scanned into the media store and then sent to the same
                    // crop step as a picked image.
                    AppUtils.scanMediaFile(imagePath);
                    Intent intent = new Intent(getActivity(), CropImageActivity.class);
                    intent.putExtra("uri_", imagePath);
                    startActivityForResult(intent, 103);
                } else if (requestCode == 103) {
                    avatarProgress.setVisibility(View.VISIBLE);
                    // The crop result names a file inside the app's files directory; its full path
                    // is built by joining that directory and the name with the file separator.
                    String filePath = this.getActivity().getFilesDir() + File.separator + data.getStringExtra("bitmap");
                    new GroupEditor(GroupAction.UPLOAD_AVATAR, String.valueOf(chatInfo.groupId), filePath);
                }else if(requestCode == requestCodeIdentifier){
                    // A result without an identifier is dropped. With no network the user gets a
                    // toast and no request is made.
                    if(data==null || !data.hasExtra("identifier"))
                        return;
                    if(!AppUtils.isNetworkConnected()){
                        AppUtils.showToast(getString(R.string.check_connection));
                        return;
                    }
                    int identifier = data.getIntExtra("identifier",0);
                    JSONArray jsonArray = new JSONArray();
                    // The single id is wrapped in a JSON array, so identifier 42 is sent as [42].
                    // The returned requestId lets the groupJoin event recognise this add.
                    jsonArray.put(identifier);
                    new GroupRequests();
                    requestId = GroupRequests.addUsersToGroup(null, chatInfo.groupId, jsonArray);
                }
            } catch (Exception e) {
                AppUtils.dismissProgress();
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Collapse fraction is the absolute offset divided by the scroll range. With a range of
        // 300, an offset of -300 gives 1 and shows the toolbar header, while -150 gives 0.5 and
        // shows the floating header. A range of 0 with offset 0 gives NaN, which fails both tests
        // and changes nothing.
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;

        if (percentage == 1f) {
            toolbarHeaderView.setVisibility(View.VISIBLE);
            floatHeaderView.setVisibility(View.INVISIBLE);
        } else if (percentage < 1f) {
            toolbarHeaderView.setVisibility(View.INVISIBLE);
            floatHeaderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back is taken by the child back stack first, but only a MediaPickerFragment in R.id.content
     * handles it. With an empty child stack, the parent ComposeFragment closes compose and pops
     * its own child back stack.
     */
    public void back() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            if (getChildFragmentManager().findFragmentById(R.id.content) instanceof MediaPickerFragment) {
                ((MediaPickerFragment) getChildFragmentManager().findFragmentById(R.id.content)).handleBack();
            }
        } else {
            ((ComposeFragment) getParentFragment()).closeCompose();
            getParentFragment().getChildFragmentManager().popBackStack();
        }
    }

    // Event bus
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventMainThread(ResponseEvent file) {
        if(file.path.equalsIgnoreCase(requestId) && file.title.equalsIgnoreCase("error")){
            AppUtils.showToast(getString(R.string.join_group_error));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Anchor update) {
        // The avatar is reloaded only when the update's id equals the chatroom id that
        // ChatroomCache reports as current.
        if (update.id == ChatroomCache.getCurrentChatroomId()) {
            loadAvatar();
        }
    }
}
