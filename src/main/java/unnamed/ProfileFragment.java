/*
 * Shows the current user's own profile from SmsApp.myContact in a collapsing app bar, with
 * ChatInfoAdapter rows below, two floating buttons and an avatar. onCreateView registers the
 * fragment with SmsApp.getClientConfig() and onDestroy unregisters it, so its @Subscribe methods
 * run on the main thread. An Anchor event for this user reloads headers and avatar. Bio and
 * Nickname events start an IdentifierResolver behind a progress dialog, and a Text event shows a
 * message parsed from JSON. The resolver is given this fragment as its listener, and onEvent
 * closes the dialog and passes the response to AppUtils.handleResponse.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.activity.BaseActivity;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ContactsFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.HeaderView;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, EventListener {

    public static final String TAG = "acp";
    private ProgressBar loadingBar;

    /**
     * nameHeader is shown only while the app bar is fully collapsed; infoHeader gets the same
     * title and no subtitle.
     */
    private HeaderView nameHeader, infoHeader;

    SimpleDraweeView avatarView;

    private FloatingActionButton chatFab, composeFab;

    /**
     * Created before refreshProfile runs, because refreshProfile calls notifyDataSetChanged on it.
     */
    private ChatInfoAdapter adapter;
    MainActivity activity;

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chat_info, container, false);
        setHasOptionsMenu(true);
        loadingBar = (ProgressBar) v.findViewById(R.id.profile_progress_bar);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.ci_recycler_view_info);
        WrapLinearLayoutManager layoutManager = new WrapLinearLayoutManager(activity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        // Row keys handed to ChatInfoAdapter together with the user's id.
        List<Integer> properties = new ArrayList<>();
        properties.add(-3);
        properties.add(-2);
        properties.add(-1);
        properties.add(0);
        adapter = new ChatInfoAdapter(activity, properties, SmsApp.myContact.id);
        recyclerView.setAdapter(adapter);

        Toolbar toolBar = (Toolbar) v.findViewById(R.id.toolbar);
        ((BaseActivity) getActivity()).setSupportActionBar(toolBar);
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);
        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) v.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);
        collapsingToolbar.setExpandedTitleColor(Color.WHITE);
        collapsingToolbar.setCollapsedTitleTypeface(SmsApp.titleTypeface);
        collapsingToolbar.setExpandedTitleTypeface(SmsApp.titleTypeface);

        // The collapsing toolbar gets a one-space title; the user's name is shown through the two
        // HeaderViews instead.
        collapsingToolbar.setTitle(" ");

        nameHeader = (HeaderView) v.findViewById(R.id.header_chat_info);
        infoHeader = (HeaderView) v.findViewById(R.id.header_profile_info);

        AppBarLayout appBarLayout = (AppBarLayout) v.findViewById(R.id.app_bar);
        // The id is set before the button layout params below anchor to appBarLayout.getId().
        appBarLayout.setId(R.id.app_bar_layout_id);
        appBarLayout.addOnOffsetChangedListener(this);

        chatFab = (FloatingActionButton) v.findViewById(R.id.app_bar_chat_fab);
        composeFab = (FloatingActionButton) v.findViewById(R.id.app_bar_compose_fab);

        // Both buttons sit at the bottom of the app bar, on the right when SmsApp.isConnected and
        // on the left otherwise. The chat button is inset 16 dp and the compose button 80 dp, so
        // they lie side by side on the same edge.
        CoordinatorLayout.LayoutParams chatFabParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chatFabParams.setMargins(AppUtils.dpToPx(16.0F), 0, AppUtils.dpToPx(16.0F), 0);
        chatFabParams.setAnchorId(appBarLayout.getId());
        chatFabParams.anchorGravity = (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT) | Gravity.BOTTOM;
        chatFab.setLayoutParams(chatFabParams);


        CoordinatorLayout.LayoutParams composeFabParams = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        composeFabParams.setMargins(AppUtils.dpToPx(80.0F), 0, AppUtils.dpToPx(80.0F), 0);
        composeFabParams.setAnchorId(appBarLayout.getId());
        composeFabParams.anchorGravity = (SmsApp.isConnected ? Gravity.RIGHT : Gravity.LEFT) | Gravity.BOTTOM;
        composeFab.setLayoutParams(composeFabParams);

        chatFab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens unless the user has a positive id. If the parent ComposeFragment
                // already shows this user's chat, the profile just closes; otherwise a new compose
                // screen opens for the user.
                if (SmsApp.myContact.id > 0) {
                    if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment && ChatroomCache.getCurrentUserId() == SmsApp.myContact.id) {
                        back();
                    } else {
                        ((MainActivity) getActivity()).openComposeDelayed(new MessageState(0L, SmsApp.myContact.id, false, 0L));
                    }
                }
            }
        });
        composeFab.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A ComposeFragment parent opens the payment screen; any other case goes to the
                // activity.
                if (getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).openPaymentFragment(String.valueOf(SmsApp.myContact.id));
                } else {
                    activity.openPaymentFragment(String.valueOf(SmsApp.myContact.id));
                }

            }
        });
        avatarView = (SimpleDraweeView) v.findViewById(R.id.image_view_avatar_image);
        // The avatar starts as the no-avatar image and stays disabled until refreshProfile loads a
        // real one.
        avatarView.setImageResource(R.drawable.view_user_no_avatar);
        avatarView.setEnabled(false);
        refreshProfile();
        avatarView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                if (getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).openPaymentFragment(String.valueOf(SmsApp.myContact.id));
                } else {
                    activity.openPaymentFragment(String.valueOf(SmsApp.myContact.id));
                }
            }
        });
        // onCreateView can run again for the same instance, so the check keeps the fragment from
        // being registered twice.
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
        return v;
    }

    @Override
    public void onDestroy() {
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Does nothing when myContact is null. An empty avatarUrl gives the placeholder on the primary
     * color with the avatar disabled. Otherwise the thumbnail URL is loaded first, the full URL is
     * set as the controller URI, the placeholder is used on failure, and the avatar is enabled in
     * the onRelease callback.
     */
    private void refreshProfile() {
        if (SmsApp.myContact != null) {
            nameHeader.setTitle(SmsApp.myContact.name);
            infoHeader.setTitle(SmsApp.myContact.name);
            nameHeader.setSubtitle(null);
            infoHeader.setSubtitle(null);
            if (TextUtils.isEmpty(SmsApp.myContact.avatarUrl)) {
                avatarView.setImageResource(R.drawable.view_user_no_avatar);
                avatarView.setBackgroundColor(SmsApp.getPrimaryColor());
                avatarView.setEnabled(false);
            } else {
                ImageRequestBuilder requestBuilder = new ImageRequestBuilder()
                        .setUri(SmsApp.myContact.avatarThumbUrl)
                        .setControllerUri(SmsApp.myContact.avatarUrl);
                ImageBuilder hierarchyBuilder = new ImageBuilder();
                hierarchyBuilder.failureImage = AppUtils.getDrawable(R.drawable.view_user_no_avatar);
                requestBuilder.setHierarchyBuilder(hierarchyBuilder.setScaleType(ImageScale.CENTER_CROP))
                        .setControllerListener(new AnimationCallbacks() {
                            @Override
                            public void onRelease() {
                                avatarView.setEnabled(true);
                            }
                        })
                        .into(avatarView);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, including the home-up arrow, closes the profile.
        back();
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Anchor picture) {
        // Only events whose offset equals this user's id refresh the screen and hide the loading
        // bar.
        if (picture.offset == SmsApp.myContact.id) {
            refreshProfile();
            loadingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Shown by the Bio and Nickname handlers and dismissed in onEvent.
     */
    private MaterialDialog progressDialog;

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        int totalScrollRange = appBarLayout.getTotalScrollRange();
        float percentage = (float) Math.abs(i) / (float) totalScrollRange;
        if (percentage >= 1) {
            nameHeader.setVisibility(View.VISIBLE);
            chatFab.setVisibility(View.INVISIBLE);
            composeFab.setVisibility(View.INVISIBLE);
        } else if (percentage < 1) {
            nameHeader.setVisibility(View.GONE);
            chatFab.setVisibility(View.VISIBLE);
            composeFab.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Bio bio) {
        progressDialog = AppUtils.buildProgressDialog(activity, R.string.please_wait).show();
        String phoneNumber = bio.value;
        // The phone number is lowercased before it is resolved; the nickname handler passes its
        // value unchanged.
        IdentifierResolver resolver = new IdentifierResolver(phoneNumber.toLowerCase(), this);
        try {

            resolver.resolve();

        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Nickname bio) {
        progressDialog = AppUtils.buildProgressDialog(getContext(), R.string.please_wait).show();
        String nickname = bio.value;
        IdentifierResolver resolver = new IdentifierResolver(nickname, this);
        try {

            resolver.resolve();

        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Text text) {
        // Example: {"data":{"username":["x"]}} shows "x". Without a "data" object, a non-empty
        // "message" is shown instead, and a parse error, or a "username" that is not an array, is
        // only logged.
        try {
            JSONObject obj = new JSONObject(text.content);
            if (obj.has("data") && obj.get("data") instanceof JSONObject) {
                JSONObject data = obj.getJSONObject("data");
                if (data.has("username")) {
                    AppUtils.showToast(data.getJSONArray("username").getString(0));
                }

            } else if (obj.has("message") && !TextUtils.isEmpty(obj.getString("message"))) {
                AppUtils.showToast(obj.getString("message"));
            }

        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }


    @Override
    public final void onEvent(Object packet, String uniqueId, int status, String message) {
       try{
           // The progress dialog is closed before the response is handled, so it is closed even
           // when handleResponse throws; any exception is logged under this class.
           if (progressDialog != null && progressDialog.isShowing()) {
               progressDialog.dismiss();
           }
           AppUtils.handleResponse(getActivity(), this, packet, uniqueId, 0L, status, message);
       }catch (Exception e){
           AppUtils.logError(ProfileFragment.class, "GetDetectionResponse");
       }

    }

    /**
     * A ComposeFragment parent is told the child closed and then pops its child stack, and a
     * ContactsFragment parent just pops its child stack. Otherwise the activity's stack is popped,
     * and any exception is logged.
     */
    public void back() {
        try {
            if (getParentFragment() != null && getParentFragment() instanceof ComposeFragment) {
                ((ComposeFragment) getParentFragment()).onChildFragmentClosed();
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
}
