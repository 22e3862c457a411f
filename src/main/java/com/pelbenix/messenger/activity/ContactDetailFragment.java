/*
 * Shows a contact's profile screen: a collapsing app bar with the avatar and a name/status header,
 * a list of info rows, and floating buttons for compose or invite, payment, voice call and video
 * call. onCreateView finds the contact either from a phone-book raw contact id or from an
 * "identifier" argument, chooses the row types and visible buttons, then lays the buttons out
 * along the app bar. The contact, the chatroom id kept in userId and the row-type list are shared
 * by the click handlers and the event-bus handlers, which refresh the header, avatar and rows when
 * profile events arrive after a server fetch. Once a contact is found the fragment registers with
 * the client event bus, and it unregisters in onDestroyView. Username and bio taps go through
 * IdentifierResolver, which reports back through onEvent.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.HeaderView;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AnimationCallbacks;
import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.Anchor;
import unnamed.BaseFragment;
import unnamed.Bio;
import unnamed.ChatInfoAdapter;
import unnamed.ChatOpenEvent;
import unnamed.ChatroomCache;
import unnamed.ChatroomKeys;
import unnamed.Choice;
import unnamed.ChatInfo;
import unnamed.ContactsClearedEvent;
import unnamed.ErrorLogger;
import unnamed.EventListener;
import unnamed.IdentifierResolver;
import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.MessageState;
import unnamed.Nickname;
import unnamed.Record;
import unnamed.Result;
import unnamed.ResponseParser;
import unnamed.ResponseCallback;
import unnamed.ServiceHandler;
import unnamed.SubscriptionManager;

/**
 * Follows app-bar scrolling to swap the floating header for the toolbar header and to hide or show
 * the buttons, and receives identifier-resolution results through EventListener.onEvent.
 */
public class ContactDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener , EventListener {

    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.iv_reveal_avatar)
    SimpleDraweeView iv_reveal_avatar;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.toolbar_header_view)
    HeaderView toolbarHeaderView;
    @BindView(R.id.float_header_view)
    HeaderView floatHeaderView;
    @BindView(R.id.fab_btn_voice_call)
    FloatingActionButton fab_btn_voice_call;
    @BindView(R.id.fab_btn_video_call)
    FloatingActionButton fab_btn_video_call;
    @BindView(R.id.fab_btn_gallery)
    FloatingActionButton fab_btn_gallery;

    ChatInfoAdapter adapter;
    /**
     * Set in onCreateView and reassigned by the profile refresh and by the delayed re-read; it
     * stays null only when no contact could be resolved.
     */
    ChatInfo contact;
    /**
     * Value of the "identifier" argument; it stays 0 when the screen was opened by raw contact id.
     */
    private int identifier;
    /**
     * Holds the id of the chatroom found for the contact, not the contact's own id; Anchor events
     * are matched against it, and it also feeds the adapter and the secret-chat MessageState.
     */
    private long userId;
    private MaterialDialog progressDialog;
    /**
     * Row types handed to the adapter. Order matters, because onEventMainThread(Anchor) inserts -2
     * at index 1, right after the leading -3.
     */
    private List<Integer> itemTypes;
    /**
     * Subtitle under the name in both header views, recomputed by updateStatus.
     */
    String statusText;
    /**
     * Set from the app config in onCreateView. onOffsetChanged toggles a call button only when its
     * flag is true, so a button that the config hid stays GONE while the bar scrolls.
     */
    private boolean showVideoCall = false;
    private boolean showVoiceCall = false;
    /**
     * True when contact.id > 0; together with isSpecialContact it decides whether onOffsetChanged
     * touches the gallery and call buttons.
     */
    private boolean isRegisteredContact = false;
    private boolean isSpecialContact = false;

    public ContactDetailFragment() {
    }

    /**
     * Only attaches the arguments, and the caller commits the transaction; args should carry
     * either "raw_contact_id" or "identifier".
     */
    public static ContactDetailFragment newInstance(Bundle args) {
        ContactDetailFragment fragment = new ContactDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static void show(MainActivity context, Bundle userBundle) {
        ContactDetailFragment contactDetailFragment = new ContactDetailFragment();
        contactDetailFragment.setArguments(userBundle);
        // Replaces the activity's content and pushes a back-stack entry so that back() can pop it.
        // commitAllowingStateLoss lets this run after the activity has saved its state, but the
        // change may then be lost on restore.
        context.getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, contactDetailFragment, "CONTACT_DETAIL_TAG")
                .addToBackStack("CONTACT_DETAIL_TAG").commitAllowingStateLoss();
    }

    /**
     * Opens the contact's details over the activity's content, as show does.
     */
    public static void openInActivity(MainActivity context, Bundle userBundle) {
        show(context, userBundle);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_profile, container, false);
        ButterKnife.bind(this, view);
        // Returning true consumes every touch on the root, so touches do not fall through to views
        // beneath this screen.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });


        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        // The collapsing title is blanked with a single space; the two HeaderView instances show
        // the name and status instead.
        collapsingToolbar.setTitle(" ");

        appBarLayout.setId(R.id.app_bar_layout);
        // Makes onOffsetChanged run as the bar collapses and expands.
        appBarLayout.addOnOffsetChangedListener(this);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Registered contacts (id > 0) open a chat; any other contact gets an SMS
                // invitation.
                if (contact.id > 0) {
                    // When this screen is nested in a ComposeFragment that is already chatting
                    // with this contact, going back returns to that chat rather than opening a
                    // second compose screen.
                    if (getParentFragment() != null &&
                            getParentFragment() instanceof ComposeFragment
                            && ChatroomCache.getCurrentUserId() == contact.id) {
                        back();
                        return;
                    }
                    ((MainActivity) getActivity()).openComposeDelayed(new MessageState(0, contact.id, false, 0));
                } else {
                    try {

                        // Builds an sms: URI to the contact's phone with the invitation text as
                        // sms_body; a build flag chooses the download address placed in the body.
                        // Any failure, such as no app able to handle the intent, is only logged.
                        Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", contact.phone, null));
                        String message = getString(R.string.message_invite_friend, getString(R.string.app_name), getString(R.string.app_name));
                        String messageEnd = getString(R.string.app_sign_close, getString(R.string.app_name));
                        sendIntent.putExtra("sms_body", message
                                + (SmsApp.isCafeBazaarBuild ? "https://cafebazaar.ir/app/com.ringmsg.im/?l=fa" : ApiConfig.downloadUrl)
                                + messageEnd);
                        startActivity(sendIntent);

                    } catch (Exception e) {
                        AppUtils.logError(ContactDetailFragment.class, "fabClick");

                    }
                }
            }
        });
        fab_btn_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the payment screen with the contact id as a string, through the parent
                // ComposeFragment when nested and through MainActivity otherwise.
                if (contact != null && contact.id > 0) {
                    if (getParentFragment() != null &&
                            getParentFragment() instanceof ComposeFragment) {
                        ((ComposeFragment) getParentFragment()).openPaymentFragment(String.valueOf(contact.id));
                    } else {
                        ((MainActivity) getActivity()).openPaymentFragment(String.valueOf(contact.id));
                    }
                }
            }
        });
        fab_btn_voice_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number comes from the SmsApp.contactsById entry, not from the loaded
                // contact. The last ChatOpenEvent argument is false here and true for the video
                // button.
                ChatInfo contactInfo = SmsApp.contactsById.get(contact.id);
                ChatOpenEvent chatOpenEvent = new ChatOpenEvent(contactInfo.phone, SmsApp.myContact.phone, contact.id, false);
                ((MainActivity) getActivity()).startCall(chatOpenEvent);
            }
        });
        fab_btn_video_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatInfo contactInfo = SmsApp.contactsById.get(contact.id);
                ChatOpenEvent chatOpenEvent = new ChatOpenEvent(contactInfo.phone, SmsApp.myContact.phone, contact.id, true);
                ((MainActivity) getActivity()).startCall(chatOpenEvent);
            }
        });
        iv_reveal_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contact != null && contact.id > 0) {
                    // The tag is non-null only after loadAvatar's onRelease callback has stored
                    // the thumbnail URI, and it is cleared on load failure, so taps before that
                    // point do nothing.
                    if (iv_reveal_avatar.getTag() != null) {
                        if (getParentFragment() != null &&
                                getParentFragment() instanceof ComposeFragment) {
                            ((ComposeFragment) getParentFragment()).openPaymentFragment(String.valueOf(contact.id));
                        } else {
                            ((MainActivity) getActivity()).openPaymentFragment(String.valueOf(contact.id));
                        }
                    }
                }
            }
        });

        // There are two ways in: a phone-book raw contact id, or an app contact id passed under
        // "identifier".
        long rawContactId = getArguments().getLong("raw_contact_id", 0);
        if (rawContactId != 0) {
            Set<String> phoneNumbers = AppUtils.getPhoneNumbers(rawContactId);
            // The first number that maps to an app user wins, and which number comes first depends
            // on the set's iteration order.
            for (String phone : phoneNumbers) {
                if (SmsApp.userIdByPhone.containsKey(phone)) {
                    int uid = SmsApp.userIdByPhone.get(phone);
                    contact = SmsApp.contactsById.get(uid);
                    // userId takes the id of the chatroom found for uid, not uid itself.
                    userId = ((ChatroomCache.findChatroom(ChatroomKeys.USER_ID, uid)).id);
                    if (contact != null) {
                        contact.rawContactId = (int) rawContactId;
                    }
                    break;
                }
            }

            // Reached when no number matched, or when a number matched but contactsById had no
            // entry for it. The placeholder carries only the phone-book name and the first number.
            if (contact == null) {
                contact = new ChatInfo();
                contact.rawContactId = (int) rawContactId;
                contact.displayName = AppUtils.getContactName(rawContactId);
                if (!phoneNumbers.isEmpty())
                    contact.phone = phoneNumbers.iterator().next();
            }
        } else {
            // With identifier 0 no contact is loaded, and the screen closes below.
            identifier = getArguments().getInt("identifier");
            if (identifier != 0) {
                // The card shows the contact as the store has it: the phone book's name and number.
                contact = SmsApp.dataManager.loadContact(identifier);
                if (contact == null) {
                    // Falls back to the in-memory contact map when the store has no row for this
                    // id.
                    contact = SmsApp.contactsById.get(identifier);
                }
                userId = ChatroomCache.getChatroomByUserId(identifier).id;
            }
        }

        // Shows a toast and pops the activity's back stack. The view is still returned, and the
        // button layout code after this block still runs.
        if (contact == null) {

            AppUtils.showToast(getString(R.string.profile_not_found));
            getActivity().getSupportFragmentManager().popBackStack();
        } else {

            WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(getActivity());
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(layoutManager);

            itemTypes = new ArrayList<>();
            // Registered contact: fetch the profile, choose the call buttons from the config, and
            // build the row list.
            if (contact.id > 0) {
                isRegisteredContact = true;
                // The card shows what is stored; the server's profile refreshes it and, stored, reaches the card
                // as a profile change does: Record for the name, Anchor for the bio, username and avatar.
                new ServiceHandler().post(ApiConfig.baseUrl + "/contact/" + contact.id + ".json", 0, new ResponseCallback() {
                    @Override
                    public void onSuccess(Result result) {
                        ResponseParser.parseUserInfo(result.message);
                        // contact is reassigned before the two posts, so the Record and Anchor
                        // handlers read the reloaded fields.
                        contact = SmsApp.dataManager.loadContact(contact.id);
                        SmsApp.getClientConfig().post(new Record(userId, contact.displayName, contact.id));
                        SmsApp.getClientConfig().post(new Anchor(userId, contact.id));
                    }

                    @Override
                    public void onFailure(Result result) {
                    }
                });

                // Video calling is offered only when AppConfig.getDebugLogs() is true and the
                // device is not flagged as legacy; otherwise the video button is removed from the
                // layout.
                AppConfig.getInstance();
                if (AppConfig.getDebugLogs() && !SmsApp.isLegacyDevice) {
                    showVideoCall = true;
                } else {
                    if (fab != null && fab_btn_video_call != null) {
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                        layoutParams.setAnchorId(appBarLayout.getId());
                        fab.setLayoutParams(layoutParams);
                        fab_btn_video_call.setVisibility(View.GONE);
                    }
                    showVideoCall = false;
                }

                AppConfig.getInstance();
                // Voice calling follows AppConfig.getAdsEnabled(). When it is false, the voice
                // button is removed and the fab is anchored to the toolbar's bottom-start.
                if (!AppConfig.getAdsEnabled()) {
                    if (fab != null && fab_btn_voice_call != null) {
                        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                        layoutParams.setAnchorId(R.id.toolbar);
                        layoutParams.anchorGravity = Gravity.BOTTOM | Gravity.START;
                        fab.setLayoutParams(layoutParams);
                        fab_btn_voice_call.setVisibility(View.GONE);
                    }
                    showVoiceCall = false;
                } else {
                    showVoiceCall = true;
                }

                // Registered contacts get the compose icon, tinted with the first primary color.
                fab.setImageResource(R.drawable.ic_action_compose);
                fab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.getPrimaryColors(getActivity())[0]));
                fab.setRippleColor(AppUtils.getPrimaryColors(getActivity())[0]);

                // Row 3 is added only for contacts tied to the phone book or having a phone
                // number, and -2 only when the bio is non-empty. Example: a phone contact with a
                // bio gives [-3, -2, 2, 3], while a contact with neither phone nor bio gives [-3,
                // 2].
                if (contact.rawContactId > 0 || !TextUtils.isEmpty(contact.phone)) {
                    // is mobile contact
                    if (TextUtils.isEmpty(contact.bio)) {
                        itemTypes.add(-3);
                        itemTypes.add(2);
                        itemTypes.add(3);
                    } else {
                        itemTypes.add(-3);
                        itemTypes.add(-2);
                        itemTypes.add(2);
                        itemTypes.add(3);
                    }
                } else {
                    // is not mobile contact
                    if (TextUtils.isEmpty(contact.bio)) {
                        itemTypes.add(-3);
                        itemTypes.add(2);
                    } else {
                        itemTypes.add(-3);
                        itemTypes.add(-2);
                        itemTypes.add(2);
                    }
                }
            } else {
                // Unregistered contact: a single row of type 3, a blue forward-arrow fab that
                // sends the SMS invite, and no gallery or call buttons.
                isRegisteredContact = false;
                itemTypes.add(3);

                AppUtils.setIcon(fab, R.drawable.ic_forward_arrow_white);
                fab.setBackgroundTintList(ColorStateList.valueOf(AppUtils.getColor(R.color.blue)));
                fab.setRippleColor(AppUtils.getColor(R.color.blue_light));
                fab_btn_voice_call.setVisibility(View.GONE);
                fab_btn_video_call.setVisibility(View.GONE);
                fab_btn_gallery.setVisibility(View.GONE);
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                layoutParams.setAnchorId(R.id.toolbar);
                layoutParams.anchorGravity = Gravity.BOTTOM | Gravity.START;
                fab.setLayoutParams(layoutParams);
            }

            // When nested, the adapter is given the parent ComposeFragment as its host; otherwise
            // it gets this fragment.
            if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment)
                adapter = new ChatInfoAdapter(getActivity(), getParentFragment(), itemTypes, contact.rawContactId, userId, contact.id, contact.username, contact.bio, contact.displayName);
            else
                adapter = new ChatInfoAdapter(getActivity(), this, itemTypes, contact.rawContactId, userId, contact.id, contact.username, contact.bio, contact.displayName);

            mRecyclerView.setAdapter(adapter);

            // The toolbar consumes touches that its children do not handle, so they do not reach
            // views behind it.
            toolbar.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_back_white);
            // Lets onCreateOptionsMenu add the contact menu and the secret-chat item.
            setHasOptionsMenu(true);

            // Fills the headers and avatar from the stored contact before any network result
            // arrives.
            updateStatus();
            loadAvatar();
            // The isRegistered check keeps a recreated view from registering the same fragment
            // twice.
            if (!SmsApp.getClientConfig().isRegistered(this)) SmsApp.getClientConfig().register(this);

            if (contact.id > 0 && AppUtils.isNetworkAvailable()) {

                // Subscribes to this contact's topic only for registered contacts, and only while
                // the network is up.
                SubscriptionManager.getInstance().subscribe("p/" + contact.id + "/#");
                // After 2 seconds the contact is re-read from the store, so the status
                // reflects any data that arrived from the subscription. Nothing happens if the
                // fragment is no longer visible. If the store has dropped the contact, the screen
                // closes.
                SmsApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isVisible()) {
                            contact = SmsApp.dataManager.loadContact(contact.id);
                            if (contact == null) {
                                AppUtils.showToast(getString(R.string.profile_not_found));
                                getActivity().getSupportFragmentManager().popBackStack();
                                return;
                            }
                            updateStatus();
                        }
                    }
                }, 2000);
            }
        }

        // Contacts with id ≤ 10 lose the gallery and call buttons. Because the test includes 0 and
        // below, every unregistered contact is marked special as well.
        if (contact != null && contact.id <= 10) {
            isSpecialContact = true;
            fab_btn_gallery.setVisibility(View.GONE);
            if (fab != null && fab_btn_voice_call != null && fab_btn_video_call != null) {
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
                layoutParams.setAnchorId(R.id.toolbar);
                layoutParams.anchorGravity = Gravity.BOTTOM | Gravity.START;
                fab.setLayoutParams(layoutParams);
                fab_btn_voice_call.setVisibility(View.GONE);
                fab_btn_video_call.setVisibility(View.GONE);
            }
        }

        // Buttons sit in a row spaced 64 dp apart from the app-bar edge. Example with all four
        // visible: video 16, voice 80, fab 144, gallery 208 dp. With one call button, that button
        // takes 16, the fab 80 and the gallery 144. With only the gallery, the fab takes 16 and
        // the gallery 80. With none, the fab takes 16.
        int fabMargin;
        int galGabMargin;
        int voiceFabMargin;
        int videoFabMargin;
        if (fab.getVisibility() == View.VISIBLE && fab_btn_gallery.getVisibility() == View.VISIBLE &&
                fab_btn_voice_call.getVisibility() == View.VISIBLE && fab_btn_video_call.getVisibility() == View.VISIBLE) {
            fabMargin = AppUtils.dpToPx(144f);
            galGabMargin = AppUtils.dpToPx(208f);
            voiceFabMargin = AppUtils.dpToPx(80f);
            videoFabMargin = AppUtils.dpToPx(16f);
        } else if (fab_btn_gallery.getVisibility() == View.VISIBLE || fab_btn_voice_call.getVisibility() == View.VISIBLE ||
                fab_btn_video_call.getVisibility() == View.VISIBLE) {
            if (fab_btn_voice_call.getVisibility() == View.VISIBLE || fab_btn_video_call.getVisibility() == View.VISIBLE) {
                if (fab_btn_video_call.getVisibility() != View.VISIBLE) {
                    fabMargin = AppUtils.dpToPx(80f);
                    galGabMargin = AppUtils.dpToPx(144f);
                    voiceFabMargin = AppUtils.dpToPx(16f);
                    videoFabMargin = 0;
                } else {
                    fabMargin = AppUtils.dpToPx(80f);
                    galGabMargin = AppUtils.dpToPx(144f);
                    voiceFabMargin = 0;
                    videoFabMargin = AppUtils.dpToPx(16f);
                }
            } else {
                fabMargin = AppUtils.dpToPx(16f);
                galGabMargin = AppUtils.dpToPx(80f);
                voiceFabMargin = 0;
                videoFabMargin = 0;
            }
        } else {
            fabMargin = AppUtils.dpToPx(16f);
            galGabMargin = 0;
            voiceFabMargin = 0;
            videoFabMargin = 0;
        }

        // These fresh params replace any anchor set earlier for the fab. Every button anchors to
        // the bottom of the app bar: on the right with a right margin when SmsApp.isConnected is
        // true, otherwise mirrored to the left with a left margin.
        CoordinatorLayout.LayoutParams fabBtnLp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        fabBtnLp.setMargins(!SmsApp.isConnected ? fabMargin : 0, 0,
                SmsApp.isConnected ? fabMargin : 0, 0);
        fabBtnLp.setAnchorId(appBarLayout.getId());
        fabBtnLp.anchorGravity = Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT);
        fab.setLayoutParams(fabBtnLp);

        CoordinatorLayout.LayoutParams fabBtnGalleryLp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        fabBtnGalleryLp.setMargins(!SmsApp.isConnected ? galGabMargin : 0, 0,
                SmsApp.isConnected ? galGabMargin : 0, 0);
        fabBtnGalleryLp.setAnchorId(appBarLayout.getId());
        fabBtnGalleryLp.anchorGravity = Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT);
        fab_btn_gallery.setLayoutParams(fabBtnGalleryLp);

        CoordinatorLayout.LayoutParams fabBtnVoiceLp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        fabBtnVoiceLp.setMargins(!SmsApp.isConnected ? voiceFabMargin : 0, 0,
                SmsApp.isConnected ? voiceFabMargin : 0, 0);
        fabBtnVoiceLp.setAnchorId(appBarLayout.getId());
        fabBtnVoiceLp.anchorGravity = Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT);
        fab_btn_voice_call.setLayoutParams(fabBtnVoiceLp);

        CoordinatorLayout.LayoutParams fabBtnVideoLp = new CoordinatorLayout.LayoutParams(CoordinatorLayout.LayoutParams.WRAP_CONTENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        fabBtnVideoLp.setMargins(!SmsApp.isConnected ? videoFabMargin : 0, 0,
                SmsApp.isConnected ? videoFabMargin : 0, 0);
        fabBtnVideoLp.setAnchorId(appBarLayout.getId());
        fabBtnVideoLp.anchorGravity = Gravity.BOTTOM | (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT);
        fab_btn_video_call.setLayoutParams(fabBtnVideoLp);

        return view;
    }

    /**
     * Picks the subtitle by testing cases in order. An id of 0 gives an empty status. The user's
     * own contact, whose name is also reset to defaultName, and ids 1 and 3 show online only while
     * the network is up. A lastSeen of "now" shows online. Anything else is formatted from
     * lastSeenTime.
     */
    void updateStatus() {

        if (contact.id == 0) {
            statusText = "";
        } else if (SmsApp.myContact.id == contact.id) {
            contact.displayName = contact.defaultName;
            statusText = AppUtils.isNetworkAvailable() ? getString(R.string.text_online) : "";
        } else if (1 == contact.id || 3 == contact.id) {
            statusText = AppUtils.isNetworkAvailable() ? getString(R.string.text_online) : "";
        } else if ("now".equals(contact.lastSeen)) {
            statusText = getString(R.string.text_online);
        } else {
            statusText = AppUtils.formatLastSeen(contact.lastSeenTime);
        }
        updateHeaders();
    }

    /**
     * Sets both headers now, then again from a runnable queued on the toolbar header's handler, so
     * the values are applied a second time after the main thread's pending work, such as layout.
     */
    private void updateHeaders() {
        toolbarHeaderView.setTitleAndSubtitle(contact.displayName, statusText);
        floatHeaderView.setTitleAndSubtitle(contact.displayName, statusText);
        toolbarHeaderView.post(new Runnable() {
            @Override
            public void run() {
                toolbarHeaderView.setTitleAndSubtitle(contact.displayName, statusText);
                floatHeaderView.setTitleAndSubtitle(contact.displayName, statusText);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The contact_detail menu requires a registered contact that has a username and is not
        // deleted; the secret-chat item requires only a registered contact. The
        // invalidateOptionsMenu call after a delete rebuilds the menu without the first part.
        if (contact != null && contact.id > 0 && !TextUtils.isEmpty(contact.username) && !contact.isDeleted) {
            inflater.inflate(R.menu.contact_detail, menu);
        }
        if (contact != null && contact.id > 0) {
            menu.add(0, R.id.secret_chat, 0, R.string.secret_chat);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.clear_history) {
            AppUtils.newDialogBuilder(getContext())
                    .content(R.string.confirm_delete_contact)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Needs the network up front; when offline, only a toast is shown.
                            if (AppUtils.isNetworkAvailable()) {
                                // The id is captured so the success callback can check that the
                                // screen still shows the same contact, since the contact field may
                                // have been reassigned in the meantime.
                                final int contactId = contact.id;
                                ServiceHandler serviceHandler = new ServiceHandler();
                                serviceHandler.post(ApiConfig.baseUrl + "/contact/" + contactId + ".json", 3, new ResponseCallback() {
                                    @Override
                                    public void onSuccess(Result result) {
                                        // The store row is removed and listeners are notified even
                                        // if the screen has closed; the view updates below run
                                        // only while it is visible.
                                        SmsApp.dataManager.removeContact(contactId);
                                        SmsApp.getClientConfig().post(new ContactsClearedEvent());
                                        if (isVisible() && contactId == contact.id) {
                                            contact.displayName = contact.defaultName;
                                            contact.isDeleted = true;
                                            updateStatus();
                                            if (adapter != null) {
                                                // The status falls back to defaultName, and row 3 is
                                                // removed by value, not by index.
                                                adapter.status = contact.defaultName;
                                                if (adapter.items.contains(3))
                                                    adapter.items.remove(Integer.valueOf(3));
                                                adapter.notifyDataSetChanged();
                                            }
                                            if (getActivity() != null) {
                                                getActivity().invalidateOptionsMenu();
                                                // Posts a Record carrying 0 and an empty name in the
                                                // positions where the profile refresh passes userId
                                                // and the display name.
                                                SmsApp.getClientConfig().post(new Record(0, "", contactId));
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Result result) {
                                    }
                                });
                            } else {
                                AppUtils.showToast(SmsApp.appContext.getString(R.string.error_connection));
                            }
                        }
                    })
                    .show();

            return true;
        } else if (item.getItemId() == R.id.secret_chat) {
            // Opens a compose screen for the chatroom id held in userId, marked by the "secret"
            // preview.
            MessageState state = new MessageState(userId, contact.id, false, 0);
            state.preview = "secret";
            ((MainActivity) getActivity()).openComposeDelayed(state);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the full image, with the thumbnail as the controller URI, over a placeholder. On
     * release the thumbnail URI goes into the avatar's tag, which enables avatar taps. On failure
     * the tag is cleared and a plain thumbnail request is loaded in its place.
     */
    private void loadAvatar() {
        if (contact != null) {
            ImageRequestBuilder builder = new ImageRequestBuilder()
                    .setUri(contact.imageUri)
                    .setControllerUri(contact.thumbnailUri);
            ImageBuilder hierarchyBuilder = new ImageBuilder();
            hierarchyBuilder.placeholder = AppUtils.getDrawable(R.drawable.userpicture_small);
            builder.setHierarchyBuilder(hierarchyBuilder.setScaleType(ImageScale.AVATAR))
                    .setControllerListener(new AnimationCallbacks() {

                        @Override
                        public void onRelease() {
                            iv_reveal_avatar.setTag(contact.thumbnailUri);
                        }

                        @Override
                        public void onFailure() {
                            iv_reveal_avatar.setTag(null);
                            new ImageRequestBuilder()
                                    .setUri(contact.thumbnailUri)
                                    .into(iv_reveal_avatar);
                        }
                    })
                    .into(iv_reveal_avatar);
        }
    }

    /**
     * Pops whichever back stack holds this fragment: the ComposeFragment's child stack after
     * telling it the detail closed, the ContactsFragment's child stack, or the activity's stack.
     * Any exception, such as one from a detached fragment, is logged rather than thrown.
     */
    public void back() {
        try {
            if (getParentFragment() != null
                    && getParentFragment() instanceof ComposeFragment) {
                ((ComposeFragment) getParentFragment()).onContactDetailClosed();
                getParentFragment().getChildFragmentManager().popBackStack();
            } else if (getParentFragment() != null && getParentFragment() instanceof ContactsFragment) {
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(i) / (float) maxScroll;
        if (percentage >= 1f) {
            toolbarHeaderView.setVisibility(View.VISIBLE);
            // Gallery and call buttons are toggled only for registered, non-special contacts, so
            // buttons set GONE in onCreateView stay out of the layout; the fab is toggled for
            // every contact.
            if (isRegisteredContact && !isSpecialContact) {
                if (showVideoCall){
                    fab_btn_video_call.setVisibility(View.INVISIBLE);
                }
                if (showVoiceCall){
                    fab_btn_voice_call.setVisibility(View.INVISIBLE);
                }
                fab_btn_gallery.setVisibility(View.INVISIBLE);
            }
            fab.setVisibility(View.INVISIBLE);
        } else if (percentage < 1f) {
            toolbarHeaderView.setVisibility(View.GONE);
            if (isRegisteredContact && !isSpecialContact) {
                if (showVideoCall){
                    fab_btn_video_call.setVisibility(View.VISIBLE);
                }
                if (showVoiceCall){
                    fab_btn_voice_call.setVisibility(View.VISIBLE);
                }
                fab_btn_gallery.setVisibility(View.VISIBLE);
            }
            fab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the progress dialog on first use and reshows the same instance later; onEvent
     * dismisses it.
     */
    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = AppUtils.createProgressDialog(getContext(), R.string.please_wait).show();
        } else {
            progressDialog.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bio event) {
        showProgress();

        String bio = event.value;
        //get username link from bio
        String link = bio.toLowerCase();
        IdentifierResolver resolver = new IdentifierResolver(link, this);
        try {
            resolver.resolve();
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Nickname event) {
        showProgress();

        String username = event.value;
        // Unlike the bio path, the username is resolved as given, without lowercasing.
        IdentifierResolver resolver = new IdentifierResolver(username, this);
        try {
            resolver.resolve();
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onEvent(Object object, String name, int position, String identifier) {
        try {
            // Dismisses the progress dialog, then passes the result to AppUtils.handleResponse
            // unless name equals this contact's username, ignoring case; a null username never
            // matches. Any exception is logged.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            if (contact.username == null || !contact.username.equalsIgnoreCase(name)) {
                AppUtils.handleResponse(getActivity(), this,
                        object, name, 0l, position, identifier);
            }
        } catch (Exception e) {
            AppUtils.logError(ContactDetailFragment.class, "GetDetectionResponse");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Anchor appAvatars) {
        // Matched against the chatroom id held in userId, not against contact.id.
        if (appAvatars.id == userId) {
            loadAvatar();

            // Pushes the reloaded username and bio into the adapter; the bio goes into
            // adapter.name.
            adapter.username = contact.username;
            String bio = contact.bio;
            List<Integer> itemList = itemTypes;
            adapter.name = bio;
            // Keeps -2 in the row list exactly when the bio is non-empty, inserted at index 1
            // after -3. Example: [-3, 2, 3] with a new bio becomes [-3, -2, 2, 3], and clearing
            // the bio removes -2 by value, not by index.
            if (TextUtils.isEmpty(adapter.name)) {
                itemList.remove(Integer.valueOf(-2));
            } else if (!itemList.contains(-2)) {
                itemList.add(1, -2);
            }
            // adapter.items now refers to the same list object as itemTypes, so a later change to
            // either list shows in both.
            adapter.items = itemList;
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Record event) {
        // Applies only to this contact, and only when contact.identifier is empty. The event's
        // name goes into adapter.status, while the headers still read contact.displayName.
        if (event.flags == contact.id && TextUtils.isEmpty(contact.identifier)) {
            adapter.status = event.name;
            updateHeaders();
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Choice userUpdateEvent) {
        // Recomputes the subtitle when the event's index names this contact.
        if (userUpdateEvent.index == contact.id) {
            updateStatus();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView, so the event handlers stop reaching views
        // that are being destroyed.
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
    }
}
