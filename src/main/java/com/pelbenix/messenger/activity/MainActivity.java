/*
 * Decides at launch whether a session token is stored: without one it starts IntroActivity and
 * finishes, otherwise it builds the toolbar with its logo, search and lock button, the tab pager
 * tied to the bottom navigation, the action button and the audio bar. Chats, shares, settings and
 * other screens are added as back-stack fragments in R.id.container over the pager. Chat screens
 * hide the toolbar and tabs, and the back-stack listener and onBackPressed show them again once no
 * chat is left. Fields carry the lock state, one pending permission callback and the player
 * receiver between lifecycle callbacks, subscriber methods and the nested classes. The lock check
 * depends on call order: onCreate checks first, and onResume skips its first run.
 */
package com.pelbenix.messenger.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.Fragment.ChangeUXFragment;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenu;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBarMenuItem;
import com.pelbenix.messenger.services.MusicPlayerService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import java.util.ArrayList;

import unnamed.BackListener;
import unnamed.EmojiSelectListener;
import unnamed.ActionBarDelegate;
import unnamed.AppConfig;
import unnamed.AppModeCheck;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.AudioPlaybackManager;
import unnamed.ChatGroup;
import unnamed.ChatOpenEvent;
import unnamed.ChatOpenRequest;
import unnamed.ChatroomCache;
import unnamed.CommandSender;
import unnamed.ConnectionManager;
import unnamed.ContactCreateFragment;
import unnamed.ContactDialogFragment;
import unnamed.ContactListFragment;
import unnamed.ContactListFragment2;
import unnamed.ConversationListFragment;
import unnamed.DialerFragment;
import unnamed.DrawerFragment;
import unnamed.ErrorLogger;
import unnamed.GalleryFragment;
import unnamed.GroupCreateFragment;
import unnamed.KeyValue;
import unnamed.LabelSpec;
import unnamed.MarkerPrefs;
import unnamed.MarketFragment2;
import unnamed.Message2;
import unnamed.MessageState;
import unnamed.ModuleListFragment;
import unnamed.Navigator;
import unnamed.PermissionCallback;
import unnamed.PinPatternLockDialog;
import unnamed.ProfileFragment;
import unnamed.ProfileSettingsFragment;
import unnamed.Progress;
import unnamed.PromptStateListener;
import unnamed.QrScannerFragment;
import unnamed.SearchResultFragment;
import unnamed.SecurePreferences;
import unnamed.SipManager;
import unnamed.TabPagerAdapter;
import unnamed.Title;
import unnamed.VisibilityMode;

/**
 * The launcher and home screen: without a session it sends the user to the onboarding, otherwise
 * it shows the tabs with the bottom navigation, the toolbar search, the audio bar and the per-tab
 * action button, and opens chats, calls and the other screens over them.
 */
public class MainActivity extends BaseActivity implements EmojiSelectListener, BackListener {

    /**
     * Each tag is used both as the fragment tag and as the back-stack entry name, so
     * hasComposeFragment, openChatScreen, onEmojiSelected and showHomeAfterChat can find a chat
     * screen either way.
     */
    static final String COMPOSE_TAG = "ComposeFragment";
    static final String COMPOSE_SERVICE_TAG = "ComposeServiceFragment";
    /**
     * This tag lives in the framework fragment manager (getFragmentManager), not the support one;
     * onNewIntent and isLockDue look it up there to tell whether the lock dialog is already
     * attached.
     */
    static final String LOCK_TAG = "PinPatternLockDialog";
    /**
     * Request codes that onRequestPermissionsResult and onActivityResult compare against to tell
     * which request a result belongs to.
     */
    static final int LOCATION_REQUEST_CODE = 120;
    static final int CONTACTS_REQUEST_CODE = 121;
    static final int MODULE_PICKER_REQUEST_CODE = 161;
    /**
     * Item ids given to menu.addItem and compared in onMenuItemClick; only MENU_LOCK triggers an
     * action there.
     */
    static final int MENU_SEARCH = 1;
    static final int MENU_LOCK = 2;

    AHBottomNavigation bottomNavigation;
    /**
     * setupViews assigns both pager fields the same ViewPager.
     */
    ViewPager bottomPager;
    ViewPager mainPager;
    TabPagerAdapter pagerAdapter;
    Toolbar toolbar;
    ActionBar searchView;
    ActionBarMenuItem lockItem;
    View headerBar;
    ImageView headerIcon;
    TextView headerTitle;
    FloatingActionButton menuButton;
    Navigator navigator;
    /**
     * onDestroy cancels this runnable if it is still queued and clears the reference.
     */
    MainActivity$34$1 pendingAction;
    MainActivity$34 searchQueryListener;
    // Also the delay in ms before a typed search runs (see MainActivity$34$1).
    int selectedTab = 200;

    long hideDelayMs = 300L;
    /**
     * Each flag is set when its coach-mark prompt is shown and cleared by the matching hide
     * method; hideCoachMarks clears the first three but leaves menuShown as it is.
     */
    boolean callsTabShown;
    boolean walletTabShown;
    boolean sdpTabShown;
    boolean menuShown;
    /**
     * The prompt currently shown, replaced by each show method; hideCoachMarks dismisses it if it
     * is still showing.
     */
    MaterialDialog coachMark;

    /**
     * Computed once in onCreate. When it is false no layout is set and no views are bound, so
     * onResume, onNewIntent, handleIntent and onBackPressed check it before they touch a field.
     */
    private boolean hasSession;
    /**
     * True until the first onResume. onCreate runs the lock check itself, so onResume skips its
     * first run to avoid adding a second lock dialog. isLockDue also uses the flag to let the
     * first check reach the deadline comparison.
     */
    private boolean firstLockCheck = true;
    /**
     * Set only when checkPermissionAndShow asks for contacts, so a contacts result that arrives
     * without such a request opens nothing.
     */
    private boolean contactsPending;
    /**
     * Holds a single slot: a second location request made before the first result arrives replaces
     * the earlier callback, and that earlier callback never runs.
     */
    private PermissionCallback pendingLocationCallback;
    /**
     * Non-null exactly while the receiver is registered: setHeaderState registers it once, and
     * unregisteReceiver unregisters it and sets it back to null.
     */
    private PlayerReceiver playerReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SecurePreferences.getInstance();
        // The "" default makes a missing token count as no session, the same as an empty one.
        hasSession = !TextUtils.isEmpty(SecurePreferences.getString("PROPERTY_TOKEN", ""));
        // The home screen is rebuilt from scratch: the tab adapter makes its own tab fragments, so
        // restored ones would not be the ones it hands out.
        super.onCreate(hasSession ? null : savedInstanceState);
        if (!hasSession) {
            // No session yet: the onboarding leads on to the phone number screen.
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        // Registered non-recursively, so only fragments held directly by the activity's manager
        // are tracked, not child fragments. It is registered before setupPager so the tab
        // fragments' views are covered as well.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new LayerTracker(), false);
        // setupViews has to run first because setupPager uses the bottomPager and bottomNavigation
        // it binds.
        setupViews();
        setupPager();
        // Runs on every back-stack change, including pops queued by the chat screens themselves.
        getSupportFragmentManager().addOnBackStackChangedListener(this::showHomeAfterChat);
        navigator = new Navigator(this);
        // The isRegistered check stops a second registration; onDestroy undoes it with the same
        // check.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
        // Runs after setupViews, which creates lockItem.
        updateLockIcon();
        // A user who just signed up comes here with the app still in the foreground, so the
        // foreground tracker never connects; with the home screen up, a connection without a kept
        // session needs no restart.
        SmsApp.isInitialized = true;
        ConnectionManager.getInstance().connect();
        // When the lock is due, the launch intent is not handled here and the coach marks are not
        // scheduled. The coach marks are posted 1 s later only while their end marker is unset,
        // and showCoachMarks checks the marker again when it runs.
        if (isLockDue()) {
            showLockScreen();
        } else {
            handleIntent(getIntent());
            if (!MarkerPrefs.isMarked("MAINFRAGMENT_END_COACHMARK")) {
                SmsApp.mainHandler.postDelayed(this::showCoachMarks, 1000L);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        // Without a session 0 is returned instead of the home layout, since onCreate finishes
        // right away in that case.
        return hasSession ? R.layout.activity_main : 0;
    }

    @Override
    protected View getToolbarView() {
        // Returns a new, empty FrameLayout on every call; the real toolbar is the layout's
        // R.id.toolbar, which setupViews sets up.
        return new FrameLayout(this);
    }

    private void setupViews() {
        bottomPager = (ViewPager) findViewById(R.id.viewPager);
        mainPager = bottomPager;
        bottomNavigation = (AHBottomNavigation) findViewById(R.id.nv_bottom);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        menuButton = (FloatingActionButton) findViewById(R.id.fab);
        headerBar = findViewById(R.id.player_control);
        headerIcon = (ImageView) findViewById(R.id.play_btn);
        headerTitle = (TextView) findViewById(R.id.header_title);

        // The same primary colour is used as the bottom navigation's accent in setupPager.
        toolbar.setBackgroundColor(SmsApp.getPrimaryColor());
        // Screens opened over the home screen (the music player) set their titles on the support action bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageView logo = new ImageView(this);
        logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        logo.setImageResource(R.drawable.gap_logo);
        logo.setOnClickListener(new MainActivity$4(this));
        // The side is chosen once from SmsApp.isConnected at setup time: left when connected,
        // right otherwise. Nothing in this class moves the logo later.
        toolbar.addView(logo, new Toolbar.LayoutParams(AppUtils.dp(40), AppUtils.dp(40),
                Gravity.CENTER_VERTICAL | (SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT)));

        // This ActionBar fills the toolbar. Its searchOpen flag is checked by onBackPressed,
        // openChatScreen, logo_click and setToolbarHidden, which close the search before going on.
        searchView = new ActionBar(this);
        searchView.setBackgroundColor(Color.TRANSPARENT);
        searchView.setTitle(getString(R.string.app_name));
        searchView.setActionBarMenuOnItemClick(new MenuDelegate(this));
        ActionBarMenu menu = searchView.createMenu();
        ActionBarMenuItem searchItem = menu.addItem(MENU_SEARCH, R.drawable.ic_search_white).enableSearch();
        searchItem.getSearchField().setHint(R.string.search);
        searchItem.searchListener = new MainActivity$43(this);
        // Kept in a field so updateLockIcon can show or hide it as app lock is turned on or off.
        lockItem = menu.addItem(MENU_LOCK, R.drawable.ic_lock);
        toolbar.addView(searchView, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        searchQueryListener = new MainActivity$34(this);

        menuButton.setOnClickListener(new MainActivity$3(this));
        headerBar.setOnClickListener(new MainActivity$35(this));
        findViewById(R.id.close_button).setOnClickListener(new MainActivity$36(this));
        headerIcon.setOnClickListener(new MainActivity$37(this));
    }

    private void setupPager() {
        // The adapter creates the tab fragments, and the mode flag it gets decides their set.
        // Every tab lookup in this class (createTab, homeTabIndex, tabIndexOf) goes through
        // getFragment on this adapter.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), AppModeCheck.isModeOne());
        bottomPager.setAdapter(pagerAdapter);
        // Keeps every tab alive instead of rebuilding it on each switch. For example, with 5 tabs
        // the limit is 4, so all fragments stay created. With a single tab count - 1 is 0, and max
        // raises the limit to 1.
        bottomPager.setOffscreenPageLimit(Math.max(1, pagerAdapter.getCount() - 1));
        bottomPager.addOnPageChangeListener(new MainActivity$33(this));

        ArrayList<LabelSpec> tabs = new ArrayList<>();
        // The labels are built in adapter order, so navigation index i always matches pager page
        // i.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            tabs.add(createTab(pagerAdapter.getFragment(i)));
        }
        bottomNavigation.addItems(tabs);
        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#f1f1f1"));
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setTranslucentNavigationEnabled(true);
        bottomNavigation.setTitleState(VisibilityMode.ALWAYS_SHOW);
        bottomNavigation.setAccentColor(SmsApp.getPrimaryColor());
        bottomNavigation.setInactiveColor(Color.parseColor("#909090"));
        bottomNavigation.setNotificationBackgroundColor(Color.RED);
        bottomNavigation.setNotificationTypeface(SmsApp.primaryBoldTypeface);
        bottomNavigation.setUseElevation(true);
        bottomNavigation.setOnTabSelectedListener(new MainActivity$32(this));
        // The tab order is reversed in right-to-left layouts, so the chats tab is the last one there.
        bottomNavigation.setCurrentItem(homeTabIndex());
    }

    private LabelSpec createTab(Fragment fragment) {
        // The checks run in this order and the first match wins. Any other fragment,
        // ConversationListFragment included, gets the fallback label with the ic_bottom_chats
        // icon.
        if (fragment instanceof ContactsFragment) {
            return new LabelSpec(getString(2131689752), AppUtils.getDrawable(2131231328));
        } else if (fragment instanceof ContactListFragment) {
            return new LabelSpec(getString(R.string.voice_call), AppUtils.getDrawable(2131231377));
        } else if (fragment instanceof MarketFragment2) {
            return new LabelSpec(getString(R.string.drawer_sdp), AppUtils.getDrawable(2131231421));
        } else if (fragment instanceof DrawerFragment) {
            return new LabelSpec(getString(R.string.app_name), AppUtils.getDrawable(R.drawable.gap_logo));
        }
        return new LabelSpec(getString(2131689751), AppUtils.getDrawable(R.drawable.ic_bottom_chats));
    }

    /**
     * Returns the first tab holding a ConversationListFragment, or 0 if there is none. setupPager,
     * onBackPressed and closeDrawerTab use it as the home tab.
     */
    final int homeTabIndex() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (pagerAdapter.getFragment(i) instanceof ConversationListFragment) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Matches with isInstance, so subclasses count too. Returns -1 when no tab matches; logo_click
     * then opens the menu as an overlay instead of switching tabs.
     */
    final int tabIndexOf(Class<?> type) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (type.isInstance(pagerAdapter.getFragment(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this newer intent. While the lock dialog is attached
        // the intent is stored without being handled.
        setIntent(intent);
        if (hasSession && getFragmentManager().findFragmentByTag(LOCK_TAG) == null) {
            handleIntent(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!hasSession) {
            return;
        }
        // On later resumes the lock is shown again once isLockDue allows it. The flag is cleared
        // after the check, so the first resume never checks.
        if (!firstLockCheck && isLockDue()) {
            showLockScreen();
        }
        firstLockCheck = false;
        // The audio bar comes back for paused playback as well as playing, except on the menu tab,
        // where setToolbarHidden also keeps it away.
        if (AudioPlaybackManager.getInstance().isPlayingNow() || AudioPlaybackManager.getInstance().isPaused) {
            if (!(pagerAdapter.currentFragment instanceof DrawerFragment)) {
                setHeaderState(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first. Every step here tolerates an activity that finished
        // without a session: the receiver is null, the client config was never registered and
        // pendingAction is null.
        unregisteReceiver();
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        if (pendingAction != null) {
            AppUtils.cancelRunOnUIThread(pendingAction);
            pendingAction = null;
        }
        super.onDestroy();
    }

    /**
     * Acts on the intent the screen was opened with: the music notification's player action, a
     * share from another app, or a chat to open from a notification or a shortcut.
     */
    public void handleIntent(Intent intent) {
        // Cases are tried in order: player action, then share, then extras. Within the extras,
        // chatRoomId wins over groupId and chatId. Any exception is logged and swallowed, so a bad
        // intent only leaves the home screen as it is.
        if (intent == null || !hasSession) {
            return;
        }
        String action = intent.getAction();
        try {
            if ("ir.gap.openPlayer".equals(action)) {
                openPlayer();
            } else if ((Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
                    && intent.getType() != null) {
                openShare(intent);
            } else if (intent.getExtras() != null) {
                Bundle extras = intent.getExtras();
                // instanceof Number accepts both Integer and Long extras. Any other type, such as
                // a String, is ignored.
                if (extras.get("chatRoomId") instanceof Number) {
                    long chatRoomId = ((Number) extras.get("chatRoomId")).longValue();
                    // Each extra is removed once read, so handling the same stored intent again
                    // opens no second chat.
                    intent.removeExtra("chatRoomId");
                    ChatGroup chat = ChatroomCache.getChatroom(chatRoomId);
                    // Only a cached chat with type above 0 that is also pinned opens the service
                    // chat. For example, chatRoomId 42 with cached type 2 and isPinned opens
                    // ComposeServiceFragment, while type 0, an unpinned chat or a chat missing
                    // from the cache opens ComposeFragment.
                    if (chat != null && chat.type > 0 && chat.isPinned) {
                        openComposeServiceDelayed(new MessageState(chatRoomId, 0, false, 0L));
                    } else {
                        openComposeDelayed(new MessageState(chatRoomId, 0, false, 0L));
                    }
                } else if (extras.get("groupId") instanceof Number || extras.get("chatId") instanceof Number) {
                    // A missing id becomes 0. For example, groupId 7 alone gives MessageState(7,
                    // 0, false, 0), and chatId 3 alone gives MessageState(0, 3, false, 0).
                    long groupId = extras.get("groupId") instanceof Number ? ((Number) extras.get("groupId")).longValue() : 0L;
                    int chatId = extras.get("chatId") instanceof Number ? ((Number) extras.get("chatId")).intValue() : 0;
                    intent.removeExtra("groupId");
                    intent.removeExtra("chatId");
                    openComposeDelayed(new MessageState(groupId, chatId, false, 0L));
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * handleIntent has already checked that the type is non-null. A single share passes text only
     * when the type starts with "text/" and EXTRA_TEXT is present, and a stream URI string
     * otherwise. A missing URI, or an empty or missing list for multiple shares, opens nothing.
     */
    private void openShare(Intent intent) {
        String action = intent.getAction();
        String type = intent.getType();
        ForwardFragment fragment;
        if (Intent.ACTION_SEND.equals(action)) {
            String data;
            if (type.startsWith("text/") && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
                data = intent.getStringExtra(Intent.EXTRA_TEXT);
            } else {
                Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri == null) {
                    return;
                }
                data = uri.toString();
            }
            fragment = ForwardFragment.newInstance(action, type, data);
        } else {
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris == null || uris.isEmpty()) {
                return;
            }
            fragment = ForwardFragment.newInstance(action, type, uris);
        }
        addFragment(fragment, ForwardFragment.class.getSimpleName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatOpenRequest request) {
        openComposeDelayed(request);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageState state) {
        openComposeDelayed(state);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Title title) {
        // headerBar is null while setupViews has not run. The bar is never shown over the menu
        // tab.
        if (headerBar == null || pagerAdapter.currentFragment instanceof DrawerFragment) {
            return;
        }
        setHeaderState(View.VISIBLE);
    }

    /* Fragments over the home screen. */

    public void addFragment(Fragment fragment, String tag) {
        // The tag also serves as the back-stack name, which topFragment relies on to find the
        // screen again.
        addFragment(fragment, tag, tag);
    }

    public void addFragment(Fragment fragment, String tag, String backStackName) {
        AppUtils.hideKeyboard(this);
        // The screen is added rather than replaced, so screens beneath keep their views.
        // commitAllowingStateLoss lets the call work after onSaveInstanceState, but a transaction
        // made at that point can be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in_back, R.anim.slide_out_back)
                .add(R.id.container, fragment, tag)
                .addToBackStack(backStackName)
                .commitAllowingStateLoss();
    }

    public void openFragment(Fragment fragment, String tag, String backStackName) {
        addFragment(fragment, tag, backStackName);
    }

    public void showFragment(GroupCreateFragment fragment, String tag) {
        addFragment(fragment, tag);
    }

    public boolean hasComposeFragment() {
        FragmentManager manager = getSupportFragmentManager();
        return manager.findFragmentByTag(COMPOSE_TAG) != null || manager.findFragmentByTag(COMPOSE_SERVICE_TAG) != null;
    }

    /** The fragment on top of the home screen, or the current tab when none is open. */
    final Fragment topFragment() {
        FragmentManager manager = getSupportFragmentManager();
        int count = manager.getBackStackEntryCount();
        if (count > 0) {
            Fragment fragment = manager.findFragmentByTag(manager.getBackStackEntryAt(count - 1).getName());
            if (fragment != null) {
                return fragment;
            }
        }
        return pagerAdapter != null ? pagerAdapter.currentFragment : null;
    }

    /* Chats. */

    public void openComposeDelayed(final MessageState state) {
        // The keyboard is hidden right away; the fragment itself is created and shown 100 ms later
        // on the main handler, by which time the activity may be finishing.
        AppUtils.hideKeyboard(this);
        SmsApp.mainHandler.postDelayed(() -> openChatScreen(ComposeFragment.newInstance(state), COMPOSE_TAG), 100L);
    }

    public void openComposeDelayed(ChatOpenRequest request) {
        openComposeDelayed(request.toState());
    }

    public void openComposeServiceDelayed(final MessageState state) {
        AppUtils.hideKeyboard(this);
        SmsApp.mainHandler.postDelayed(() -> openChatScreen(ComposeServiceFragment.newInstance(state), COMPOSE_SERVICE_TAG), 100L);
    }

    public void openComposeServiceDelayed(ChatOpenRequest request) {
        openComposeServiceDelayed(request.toState());
    }

    public void openChannelChat(MessageState state) {
        openComposeDelayed(state);
    }

    public void openChannelPreview(MessageState state) {
        openComposeDelayed(state);
    }

    public void openServiceChat(MessageState state) {
        openComposeServiceDelayed(state);
    }

    public void openServicePreview(MessageState state) {
        openComposeServiceDelayed(state);
    }

    /** Only one chat screen is open at a time: a new one takes the place of the old one. */
    private void openChatScreen(Fragment fragment, String tag) {
        // The guard is needed because this runs from a delayed post, possibly after the activity
        // has started finishing.
        if (isFinishing()) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        try {
            // The inclusive immediate pops remove any open chat together with every screen above
            // it. popBackStackImmediate throws IllegalStateException after the state is saved;
            // that is logged and the new chat is still added. The pops also run showHomeAfterChat,
            // which can show the toolbar again until setToolbarHidden(true) below hides it.
            if (manager.findFragmentByTag(COMPOSE_TAG) != null) {
                manager.popBackStackImmediate(COMPOSE_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            if (manager.findFragmentByTag(COMPOSE_SERVICE_TAG) != null) {
                manager.popBackStackImmediate(COMPOSE_SERVICE_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        } catch (IllegalStateException e) {
            ErrorLogger.log(e);
        }
        if (searchView.searchOpen) {
            searchView.closeSearch();
        }
        // The tag doubles as the back-stack name, so the next openChatScreen can pop this chat
        // inclusively.
        manager.beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in_back, R.anim.slide_out_back)
                .add(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
        setToolbarHidden(true);
    }

    /* The emoji panel of the open chat: EmojiFragment reports its keys to the activity. */

    @Override
    public void onEmojiSelected(String emoji) {
        // Only the ordinary chat under COMPOSE_TAG receives emoji; a service chat is ignored.
        Fragment compose = getSupportFragmentManager().findFragmentByTag(COMPOSE_TAG);
        if (compose instanceof ComposeFragment && ((ComposeFragment) compose).edt_body != null) {
            EditText input = ((ComposeFragment) compose).edt_body;
            // min and max order a backward selection, and max(0, …) turns -1 (no selection) into
            // 0. For example, a selection from 5 back to 2 replaces characters 2 to 5, and no
            // cursor inserts at the start.
            int start = Math.max(0, Math.min(input.getSelectionStart(), input.getSelectionEnd()));
            int end = Math.max(0, Math.max(input.getSelectionStart(), input.getSelectionEnd()));
            input.getText().replace(start, end, emoji);
        }
    }

    @Override
    public void onBackRequested() {
        // Sends a single DEL key-down event to the ordinary chat's input, which deletes like the
        // keyboard's backspace key. A service chat gets nothing.
        Fragment compose = getSupportFragmentManager().findFragmentByTag(COMPOSE_TAG);
        if (compose instanceof ComposeFragment && ((ComposeFragment) compose).edt_body != null) {
            ((ComposeFragment) compose).edt_body.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
    }

    public void openForwardFragment() {
        addFragment(ForwardFragment.newInstance(), ForwardFragment.class.getSimpleName());
    }

    /* Screens opened from the tabs, the drawer and the profile header. */

    public void openSettings() {
        // ProfileSettingsFragment.goBack finds the screen by its class name.
        addFragment(ProfileSettingsFragment.newInstance(), ProfileSettingsFragment.class.getSimpleName());
    }

    public void openAboutFragment() {
        // openAboutFragment and openProfile open the same fragment under the same tag.
        addFragment(ProfileFragment.newInstance(), ProfileFragment.TAG);
    }

    public void openProfile() {
        addFragment(ProfileFragment.newInstance(), ProfileFragment.TAG);
    }

    public void openChangeUx() {
        addFragment(ChangeUXFragment.newInstance(), ChangeUXFragment.TAG);
    }

    public void openPlayer() {
        addFragment(new PlayerFragment(), PlayerFragment.class.getSimpleName());
    }

    /** The avatars of the given user, opened by a tap on an avatar or a gallery button. */
    public void openPaymentFragment(String userId) {
        addFragment(GalleryFragment.newInstance(userId), GalleryFragment.TAG);
    }

    /** The transfer hub, opened by the credit button. */
    public void openPaymentFragment() {
        addFragment(ContactDialogFragment.newInstance(), ContactDialogFragment.class.getSimpleName());
    }

    /** The scan result goes back to the screen that asked for it, under the REQUEST_CODE argument. */
    public void openScanner(Bundle args) {
        // topFragment is read at call time, so the result goes to whatever screen is on top then.
        // args must be non-null, and a missing REQUEST_CODE gives 0.
        QrScannerFragment scanner = QrScannerFragment.newInstance(args);
        Fragment target = topFragment();
        if (target != null) {
            scanner.setTargetFragment(target, args.getInt("REQUEST_CODE", 0));
        }
        addFragment(scanner, QrScannerFragment.class.getSimpleName());
    }

    public void openXrFragment(boolean isSticker) {
        addFragment(MarketFragment2.newInstance(isSticker, true), MarketFragment2.TAG);
    }

    public void openYyFragment() {
        addFragment(ContactCreateFragment.newInstance(), ContactCreateFragment.TAG);
    }

    public void onContactsFabClicked() {
        openYyFragment();
    }

    /** Opens the phone's whole address book. */
    public void openZxFragment() {
        Bundle bundle = new Bundle();
        // The flag goes to ContactsFragment through its arguments bundle.
        bundle.putBoolean("IS_OPENED_FROM_DRAWER", true);
        openFragment(ContactsFragment.newInstance(bundle), ContactsFragment.TAG, ContactsFragment.TAG);
    }

    /** Comes back from the address book to the given contact list. */
    public void openContactList(ContactListFragment2 fragment) {
        FragmentManager manager = getSupportFragmentManager();
        // popBackStack is asynchronous and inclusive: the address book and every screen above it
        // are removed once the queue runs.
        if (manager.findFragmentByTag(ContactsFragment.TAG) != null) {
            manager.popBackStack(ContactsFragment.TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // A fragment that is still added is handed to showFragment; otherwise it is added again as
        // a new back-stack screen under its TAG.
        if (fragment.isAdded()) {
            showFragment(fragment);
        } else {
            openFragment(fragment, ContactListFragment2.TAG, ContactListFragment2.TAG);
        }
    }

    public void openContactListAction() {
        // Opens DialerFragment, whatever the method name suggests.
        addFragment(DialerFragment.newInstance(), DialerFragment.TAG);
    }

    public void openContactDetail(Progress contact) {
        Bundle bundle = new Bundle();
        // The contact's current goes in as raw_contact_id and its total as identifier.
        bundle.putLong("raw_contact_id", contact.current);
        bundle.putInt("identifier", contact.total);
        ContactDetailFragment.show(this, bundle);
    }

    /** The new-conversation button: the contact list, after asking for the contacts permission. */
    public void checkPermissionAndShow() {
        // With the permission already granted the list opens at once. Otherwise the request is
        // made and onRequestPermissionsResult opens the list after the answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            contactsPending = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_REQUEST_CODE);
            return;
        }
        openFragment(ContactListFragment2.newInstance(), ContactListFragment2.TAG, ContactListFragment2.TAG);
    }

    /** The toolbar logo: the menu tab where there is one, the menu over the home screen otherwise. */
    public void logo_click(View view) {
        // The search is closed first so its field does not stay open over the menu.
        if (searchView.searchOpen) {
            searchView.closeSearch();
        }
        int menuTab = tabIndexOf(DrawerFragment.class);
        if (menuTab >= 0) {
            bottomNavigation.setCurrentItem(menuTab);
        } else {
            addFragment(new DrawerFragment(), DrawerFragment.class.getSimpleName());
        }
    }

    /** After a menu item is chosen the home screen returns to the chats tab. */
    final void closeDrawerTab() {
        // Does nothing unless the menu tab is the current one.
        if (pagerAdapter != null && pagerAdapter.currentFragment instanceof DrawerFragment) {
            bottomNavigation.setCurrentItem(homeTabIndex());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires both RESULT_OK and a data intent; a cancelled pick opens nothing.
        if (requestCode == MODULE_PICKER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // A market category was picked: its module list opens over the market.
            addFragment(ModuleListFragment.newInstance(data.getStringExtra("Title"), data.getStringExtra("result")),
                    ModuleListFragment.TAG);
        }
    }

    /* Toolbar, action button and audio bar. */

    public void setToolbarHidden(boolean hidden) {
        // toolbar is null when setupViews never ran, which happens without a session.
        if (toolbar == null) {
            return;
        }
        // The toolbar stays hidden on the menu tab even when hidden is false, while the bottom
        // navigation follows hidden alone.
        boolean menuTab = pagerAdapter.currentFragment instanceof DrawerFragment;
        toolbar.setVisibility(hidden || menuTab ? View.GONE : View.VISIBLE);
        bottomNavigation.setVisibility(hidden ? View.GONE : View.VISIBLE);
        // Hiding also closes the search and the audio bar. Showing brings the audio bar back only
        // for playing or paused audio outside the menu tab.
        if (hidden) {
            if (searchView.searchOpen) {
                searchView.closeSearch();
            }
            headerBar.setVisibility(View.GONE);
        } else if (!menuTab && (AudioPlaybackManager.getInstance().isPlayingNow() || AudioPlaybackManager.getInstance().isPaused)) {
            setHeaderState(View.VISIBLE);
        }
    }

    public void hideFab() {
        if (menuButton != null) {
            menuButton.hide();
        }
    }

    public void showFab() {
        // The button is never shown on the menu tab.
        if (menuButton != null && !(pagerAdapter.currentFragment instanceof DrawerFragment)) {
            menuButton.show();
        }
    }

    public void setHeaderState(int visibility) {
        if (headerBar == null) {
            return;
        }
        // Any other visibility is applied without touching the title, icon or receiver.
        headerBar.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            return;
        }
        Message2 current = AudioPlaybackManager.getCurrentMessage();
        // The title changes only when the current message has media info; otherwise the previous
        // title stays. A null or empty song name clears it.
        if (current != null && current.getMediaInfo() != null) {
            String title = current.getMediaInfo().songName;
            headerTitle.setText(TextUtils.isEmpty(title) ? "" : title);
        }
        // Chooses between two drawables by whether audio is playing right now.
        headerIcon.setImageDrawable(AppUtils.getDrawable(AudioPlaybackManager.getInstance().isPlayingNow()
                ? 2131231472 : 2131231482));
        // Registers only once; the non-null field marks the receiver as registered until
        // unregisteReceiver clears it.
        if (playerReceiver == null) {
            playerReceiver = new PlayerReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction(MusicPlayerService.closeAction);
            filter.addAction(MusicPlayerService.playAction);
            filter.addAction(MusicPlayerService.pauseAction);
            registerReceiver(playerReceiver, filter);
        }
    }

    /** Stops following the player notification's buttons. */
    public void unregisteReceiver() {
        // An IllegalArgumentException from an unregistered receiver is logged, and the field is
        // cleared either way, so the next setHeaderState registers again.
        if (playerReceiver != null) {
            try {
                unregisterReceiver(playerReceiver);
            } catch (IllegalArgumentException e) {
                ErrorLogger.log(e);
            }
            playerReceiver = null;
        }
    }

    /* Lock screen. */

    /** The lock is due when app lock is on and the deadline stamped on leaving the app has passed. */
    private boolean isLockDue() {
        AppPrefs.getInstance();
        // With app lock off, the SmsApp.isTabletLayout flag is cleared and the lock is never due.
        if (!AppPrefs.getBoolean("APP_LOCK_ENABLED", false)) {
            SmsApp.isTabletLayout = false;
            return false;
        }
        // A lock dialog that is already attached makes the lock not due, so a second one is never
        // stacked.
        if (getFragmentManager().findFragmentByTag(LOCK_TAG) != null) {
            return false;
        }
        // After the first check, the lock can be due only while SmsApp.isTabletLayout is true; in
        // this class only showLockScreen sets it.
        if (!SmsApp.isTabletLayout && !firstLockCheck) {
            return false;
        }
        // The stored value is in seconds and now is rounded down to seconds. For example, a stored
        // 1000 against now = 999,500 ms gives 999 < 1000, so the lock is not due and the flag is
        // cleared. A stored 0 is always due.
        if (System.currentTimeMillis() / 1000L >= AppPrefs.getLong("APP_LOCK_TIMESTAMP", 0L)) {
            return true;
        }
        SmsApp.isTabletLayout = false;
        return false;
    }

    private void showLockScreen() {
        // The flag is set before the dialog is added, so the isLockDue check on the next resume
        // does not return false before it compares the deadline.
        SmsApp.isTabletLayout = true;
        PinPatternLockDialog dialog = PinPatternLockDialog.newInstance();
        // The lock screen is a framework dialog fragment.
        getFragmentManager().beginTransaction().add(dialog, LOCK_TAG).commitAllowingStateLoss();
    }

    /** The lock button in the toolbar is there while app lock is on. */
    public void updateLockIcon() {
        if (lockItem == null) {
            return;
        }
        AppPrefs.getInstance();
        // The default false hides the button when the preference has never been set.
        lockItem.setVisibility(AppPrefs.getBoolean("APP_LOCK_ENABLED", false) ? View.VISIBLE : View.GONE);
    }

    final void onMenuItemClick(int id) {
        if (id == MENU_LOCK) {
            AppPrefs.getInstance();
            // A stored deadline of 0 is always in the past, so isLockDue treats the lock as due
            // from now on; the lock screen then opens at once.
            AppPrefs.put("APP_LOCK_TIMESTAMP", 0L);
            showLockScreen();
        }
    }

    /* Calls: a location is attached when the user allows it. */

    public void startCall(ChatOpenEvent event) {
        // A location permission check runs in both branches. With location sharing on, a progress
        // dialog is shown first and handed to the callback along with the call event.
        if (AppConfig.getInstance().getLocationSharing()) {
            MaterialDialog dialog = AppUtils.createProgressDialog(this, R.string.please_wait).show();
            requestLocationPermission(new MainActivity$39(this, dialog, event));
        } else {
            requestLocationPermission(new MainActivity$40(this, event));
        }
    }

    public void doVoiceCall(String number, String userName) {
        // The request is packed as key = number and value = user name, the order startVoiceCall
        // expects.
        KeyValue request = new KeyValue(number, userName);
        if (AppConfig.getInstance().getLocationSharing()) {
            MaterialDialog dialog = AppUtils.createProgressDialog(this, R.string.please_wait).show();
            requestLocationPermission(new MainActivity$41(this, dialog, request));
        } else {
            requestLocationPermission(new MainActivity$42(this, request));
        }
    }

    public void startSipCall(ChatOpenEvent event, String latitude, String longitude) {
        // The call request is sent before SipCallActivity starts. The chat room id is added only
        // for a known user (userId above 0) whose chat is cached.
        SipManager.startService();
        sendCallRequest(event.userId, event.number, event.video, event.myNumber, latitude, longitude);
        Intent intent = new Intent(this, SipCallActivity.class);
        intent.putExtra("CallToNumber", event.number);
        intent.putExtra("currentUserId", event.userId);
        intent.putExtra("isVideo", event.video);
        ChatGroup chat = event.userId > 0 ? ChatroomCache.getChatroomByUserId(event.userId) : null;
        if (chat != null) {
            intent.putExtra("chatroomID", chat.groupId);
        }
        startActivity(intent);
    }

    /** A voice call to a phone number; the request's key is the number, its value the caller's user name. */
    public void startVoiceCall(KeyValue request, String latitude, String longitude) {
        SipManager.startService();
        // userId 0 makes sendCallRequest build the topic from the number.
        sendCallRequest(0, request.key, false, request.value, latitude, longitude);
        Intent intent = new Intent(this, SipCallActivity.class);
        intent.putExtra("CallToNumber", request.key);
        intent.putExtra("isVideo", false);
        startActivity(intent);
    }

    private void sendCallRequest(int userId, String number, boolean video, String senderName, String latitude, String longitude) {
        try {
            AppPrefs.getInstance();
            SecurePreferences.getInstance();
            // A positive userId selects the user's topic, for example 15 gives "u/0/15"; otherwise
            // the number is used with "+" removed, so "+123" gives "u/0/123". A JSONException is
            // only logged, and the calling method still opens the call screen.
            CommandSender.getInstance().sendMsgCall("sip", "request",
                    // A topic cannot hold "+" (an MQTT wildcard): a number goes without it.
                    "u/0/" + (userId > 0 ? String.valueOf(userId) : number.replace("+", "")),
                    video ? "video" : "voice",
                    AppPrefs.getString("SIP_USERNAME", ""),
                    number == null ? "" : number, 1,
                    senderName == null ? "" : senderName, "",
                    SecurePreferences.getString("MQTT_CLIENTID", ""),
                    latitude, longitude);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }

    private void requestLocationPermission(PermissionCallback callback) {
        // When the permission is already held the callback runs synchronously, before this method
        // returns.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
            return;
        }
        pendingLocationCallback = callback;
        // Fine and coarse are asked for together, but only the fine result decides the outcome in
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_REQUEST_CODE && pendingLocationCallback != null) {
            // The slot is cleared before the callback runs, so a callback that asks again can
            // store its new callback.
            PermissionCallback callback = pendingLocationCallback;
            pendingLocationCallback = null;
            // Only grantResults[0], the fine location result, is checked. When it is denied, the
            // rationale path is taken while the system still allows asking again; otherwise the
            // callback is told it was denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                callback.onShowRationale();
            } else {
                callback.onDenied();
            }
        } else if (requestCode == CONTACTS_REQUEST_CODE && contactsPending) {
            // The list opens either way; without the permission it shows its empty state.
            contactsPending = false;
            openFragment(ContactListFragment2.newInstance(), ContactListFragment2.TAG, ContactListFragment2.TAG);
        }
    }

    /* Coach marks: chats, calls tab, contacts, services tab, then the menu; each shown once. */

    final void showCoachMarks() {
        // Skipped while the activity is finishing, while a chat screen is open, or once the end
        // marker is set.
        if (isFinishing() || hasComposeFragment() || MarkerPrefs.isMarked("MAINFRAGMENT_END_COACHMARK")) {
            return;
        }
        coachMark = showPrompt(R.string.new_conversation, new MainActivity$27(this), null);
    }

    private MaterialDialog showPrompt(int titleRes, final PromptStateListener listener, final DialogInterface.OnDismissListener next) {
        // Every prompt is a simple titled dialog with a got-it button, whatever title resource is
        // passed in.
        MaterialDialog dialog = AppUtils.createDialogBuilder(this)
                .title(titleRes)
                .positiveText(R.string.got_it)
                .build();
        // Any dismissal, whether by the button, the back key or hideCoachMarks, reports state 6 to
        // the listener and then runs next when it is given.
        dialog.setOnDismissListener(d -> {
            listener.onStateChanged(6);
            if (next != null) {
                next.onDismiss(d);
            }
        });
        dialog.show();
        return dialog;
    }

    final void showCallsTabHint() {
        if (isFinishing()) {
            return;
        }
        // Each show method sets its flag before showing and stores the prompt in coachMark,
        // replacing the previous reference.
        callsTabShown = true;
        coachMark = showPrompt(R.string.voice_call, new MainActivity$28(this), null);
    }

    final void hideCallsTabHint() {
        callsTabShown = false;
    }

    final void showContactsTabHint() {
        if (isFinishing()) {
            return;
        }
        // This method sets walletTabShown, which hideWalletTabHint clears.
        walletTabShown = true;
        coachMark = showPrompt(R.string.contacts, new MainActivity$30(this), null);
    }

    final void hideWalletTabHint() {
        walletTabShown = false;
    }

    final void showSdpTabHint() {
        if (isFinishing()) {
            return;
        }
        sdpTabShown = true;
        coachMark = showPrompt(R.string.drawer_sdp, new MainActivity$29(this), null);
    }

    final void hideSdpTabHint() {
        sdpTabShown = false;
    }

    final void showContactsFabHint() {
        if (isFinishing()) {
            return;
        }
        menuShown = true;
        // The only prompt with a follow-up: its dismissal also runs the given next listener.
        coachMark = showPrompt(R.string.contactListTitle, new MainActivity$31(this), new MainActivity$38(this));
    }

    final void hideMenuPopup() {
        menuShown = false;
    }

    final void hideCoachMarks() {
        callsTabShown = false;
        walletTabShown = false;
        sdpTabShown = false;
        // Dismissing also fires the prompt's dismiss listener, so the state-6 report and any
        // follow-up still run.
        if (coachMark != null && coachMark.isShowing()) {
            coachMark.dismiss();
        }
        coachMark = null;
    }

    /* Back. */

    @Override
    public void onBackPressed() {
        // Without a session the default back handling applies, since no views exist.
        if (!hasSession) {
            super.onBackPressed();
            return;
        }
        if (searchView.searchOpen) {
            searchView.closeSearch();
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // The top screen decides how to leave. Forward, search-result and chat screens run their
        // own back method, and anything else is popped at once. After that the toolbar returns
        // only if no chat is left; a chat that only queued its pop is covered later by
        // showHomeAfterChat.
        if (manager.getBackStackEntryCount() > 0) {
            Fragment top = topFragment();
            if (top instanceof ForwardFragment) {
                ((ForwardFragment) top).back();
            } else if (top instanceof SearchResultFragment) {
                ((SearchResultFragment) top).back();
            } else if (top instanceof ComposeFragment) {
                ((ComposeFragment) top).onBackRequested();
            } else if (top instanceof ComposeServiceFragment) {
                ((ComposeServiceFragment) top).back();
            } else {
                manager.popBackStackImmediate();
            }
            if (!hasComposeFragment()) {
                setToolbarHidden(false);
            }
            return;
        }
        // On a non-home tab, back first returns to the home tab; only from the home tab does it
        // fall through to the default back handling.
        if (bottomPager.getCurrentItem() != homeTabIndex()) {
            bottomNavigation.setCurrentItem(homeTabIndex());
            return;
        }
        super.onBackPressed();
    }

    /**
     * A chat's close only queues its pop (ComposeFragment.onConfirmed), and the popped screen is
     * still found while it slides out: once no chat is left on the back stack, the toolbar and
     * tabs show again.
     */
    final void showHomeAfterChat() {
        FragmentManager manager = getSupportFragmentManager();
        // The whole stack is scanned, not only the top, so a chat lying under another screen keeps
        // the tabs hidden.
        for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
            String name = manager.getBackStackEntryAt(i).getName();
            if (COMPOSE_TAG.equals(name) || COMPOSE_SERVICE_TAG.equals(name)) {
                return;
            }
        }
        setToolbarHidden(false);
    }

    /**
     * The fragment layers of the layout (container, content, fragment_container, mainContainer)
     * are stacked in the order of their last opened screen, so the newest one is always on top.
     */
    static final class LayerTracker extends FragmentManager.FragmentLifecycleCallbacks {
        @Override
        public void onFragmentViewCreated(@NonNull FragmentManager manager, @NonNull Fragment fragment, @NonNull View view,
                                          Bundle savedInstanceState) {
            // Views whose parent is not a View, or that sit in any other container such as the
            // pager's, are left in place.
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                int id = ((View) parent).getId();
                if (id == R.id.container || id == R.id.content || id == R.id.fragment_container || id == R.id.mainContainer) {
                    ((View) parent).bringToFront();
                }
            }
        }
    }

    /** The toolbar's menu: the lock button. */
    static final class MenuDelegate extends ActionBarDelegate {
        final MainActivity activity;

        MenuDelegate(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Every item id is passed on; onMenuItemClick acts only on MENU_LOCK.
         */
        @Override
        public void onItemClick(int id) {
            activity.onMenuItemClick(id);
        }
    }

    /** Keeps the audio bar in step with the player notification's buttons. */
    static final class PlayerReceiver extends BroadcastReceiver {
        /**
         * Holds the activity directly; onDestroy unregisters the receiver through
         * unregisteReceiver.
         */
        final MainActivity activity;

        PlayerReceiver(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Close hides the bar and unregisters this receiver, so no further player broadcasts
            // reach it until setHeaderState registers a new one.
            if (MusicPlayerService.closeAction.equals(intent.getAction())) {
                activity.headerBar.setVisibility(View.GONE);
                activity.unregisteReceiver();
            } else {
                // The player changes state after the broadcast is delivered.
                SmsApp.mainHandler.postDelayed(() -> {
                    // The refresh happens only if the bar is still visible, so a bar hidden
                    // meanwhile, for example by an opened chat, is not brought back.
                    if (activity.headerBar.getVisibility() == View.VISIBLE) {
                        activity.setHeaderState(View.VISIBLE);
                    }
                }, 200L);
            }
        }
    }
}
