/*
 * Builds a settings screen whose rows are shown or hidden by AppConfig flags and whose switches
 * are loaded from SettingsStore or PinnedConversationStore. onAttach keeps the host MainActivity,
 * which the navigation listeners use for fragment transactions. onCreateView inflates the layout,
 * loads each saved value into its switch, and wires a row click listener plus a checked listener
 * for each switch. The tab and chat-pin-title row listeners only flip the switch fields kept here.
 * The checked listeners persist the value and then either restart the main activity (tab switches)
 * or post an event (pin switches).
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

public class NotificationsFragment extends BaseFragment {

    public static final String TAG = "za";

    /**
     * Set in onAttach and read by ChangeUxClickListener and ThemeClickListener, so those clicks
     * need the fragment to be attached.
     */
    MainActivity activity;
    /**
     * Package-private so the pin listeners in this package can read and flip them; assigned in
     * onCreateView.
     */
    Switch chatPinSwitch;
    Switch pinSwitch;

    /**
     * Tab switches, flipped by the row listeners and assigned in onCreateView. Their checked
     * listeners restart the main activity on every change.
     */
    Switch contactsTabSwitch;
    Switch callsTabSwitch;
    Switch sdpTabSwitch;

    /**
     * puublic constructor
     */
    public NotificationsFragment() {
        // Required empty public constructor
    }

    /**
     * liefert eine neue instanz
     *
     * @return eine neue instanz
     */
    public static NotificationsFragment newInstance() {
        return new NotificationsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; any other Activity type throws
        // ClassCastException here.
        if (context instanceof Activity)
            activity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.notifications_settings_layout, container, false);
        
        TextView header = (TextView) view.findViewById(R.id.header_title);
        View backButton = view.findViewById(R.id.back_container);

        header.setText(getString(R.string.notification));

        backButton.setOnClickListener(new NotificationsBackListener(this));

        RelativeLayout invitebutton=(RelativeLayout)view.findViewById(R.id.guide_invite_listitem);
        View GuideInviteDivider=(View)view.findViewById(R.id.contact_settings_divider_three);

        // The invite flag controls the row that opens ChangeUXFragment, together with its divider.
        // The row's label comes from R.string.types, and its icon is hidden whether or not the row
        // shows.
        if (!AppConfig.getInstance().getInviteEnabled()) {
            invitebutton.setVisibility(View.GONE);
            GuideInviteDivider.setVisibility(View.GONE);
        }

        ((ImageView)invitebutton.findViewById(R.id.merenderimage)).setVisibility(View.GONE);
        TextView name=(TextView)invitebutton.findViewById(R.id.merenderText);
        name.setTypeface(SmsApp.primaryTypeface);
        name.setText(getString(R.string.types));
        invitebutton.setOnClickListener(new ChangeUxClickListener(this));

        View gidflTwo = view.findViewById(R.id.guide_theme_layout);

        // The theme row, which opens ThemePickerFragment, is shown only when the multi-account
        // flag is on.
        if (!AppConfig.getInstance().getMultiAccount())
            gidflTwo.setVisibility(View.GONE);

        final ImageView gidflTwoImage = (ImageView) gidflTwo.findViewById(R.id.merenderimage);
        final TextView gidflTwoText = (TextView) gidflTwo.findViewById(R.id.merenderText);

        gidflTwoText.setText(getString(R.string.pref_theme));
        gidflTwoImage.setVisibility(View.GONE);

        gidflTwo.setOnClickListener(new ThemeClickListener(this));

        //region -------------- TabIndicator ------------------------
        CardView tabIndicator = (CardView) view.findViewById(R.id.tab_indicator_holder);

        // The card holding the three tab rows is hidden only when all three of their flags are
        // off, or in mode two. For example, with ads and auto-login off but reconnect on, the card
        // stays and shows only the sdp row.
        if (!AppConfig.getInstance().getAdsEnabled()
                && !AppConfig.getInstance().getAutoLogin()
                && !AppConfig.getInstance().getReconnectEnabled()
                ) {
            tabIndicator.setVisibility(View.GONE);
        }

        if (AppModeCheck.isModeTwo()) {
            tabIndicator.setVisibility(View.GONE);
        }

        // ---------- call tab----------------
        LinearLayout showCallsTab = (LinearLayout) view.findViewById(R.id.show_call_tab);

        // Each tab row follows one flag: calls follows ads, contacts follows auto-login, and sdp
        // follows reconnect.
        if (!AppConfig.getInstance().getAdsEnabled()) {
            showCallsTab.setVisibility(View.GONE);
        }

        callsTabSwitch = (Switch) view.findViewById(R.id.show_call_tab_switch);
        // A missing SHOW_CALLS_TAB defaults to the SMS flag, whereas the contacts and sdp tabs
        // default to true.
        callsTabSwitch.setChecked(SettingsStore.getInstance()
                .getBoolean("SHOW_CALLS_TAB", AppConfig.getInstance().getSmsEnabled()));

        showCallsTab.setOnClickListener(new CallsRowClickListener(this));

        // The listener is attached only after setChecked, so loading the saved value cannot
        // trigger CallsCheckedListener and restart the activity; the contacts and sdp switches
        // follow the same order.
        callsTabSwitch.setOnCheckedChangeListener(new CallsCheckedListener(this));

        // ------------ contacts tab --------------
        LinearLayout showContactsTab = (LinearLayout) view.findViewById(R.id.show_contacts_tab);

        if (!AppConfig.getInstance().getAutoLogin()) {
            showContactsTab.setVisibility(View.GONE);
        }

        contactsTabSwitch = (Switch) view.findViewById(R.id.show_contacts_tab_switch);
        contactsTabSwitch.setChecked(SettingsStore.getInstance()
                .getBoolean("SHOW_CONTACTS_TAB", true));

        showContactsTab.setOnClickListener(new ContactsRowClickListener(this));

        contactsTabSwitch.setOnCheckedChangeListener(new ContactsCheckedListener(this));

        // ------------ sdp tab -------------------
        LinearLayout showSdpTab = (LinearLayout) view.findViewById(R.id.show_sdp_tab);

        if (AppConfig.getInstance().getReconnectEnabled() == false) {
            showSdpTab.setVisibility(View.GONE);
        }

        sdpTabSwitch = (Switch) view.findViewById(R.id.show_sdp_tab_switch);
        sdpTabSwitch.setChecked(SettingsStore.getInstance()
                .getBoolean("SHOW_SDP_TAB", true));

        showSdpTab.setOnClickListener(new SdpRowClickListener(this));

        sdpTabSwitch.setOnCheckedChangeListener(new SdpCheckedListener(this));
        //endregion

        //region -------------- Chat Pin ------------------------
        final CardView pinSettingsCardView = (CardView) view.findViewById(R.id.pin_settings_holder);
        LinearLayout pinEnabled = (LinearLayout) view.findViewById(R.id.chat_pin);
        final LinearLayout chatPinTitleHolder = (LinearLayout) view.findViewById(R.id.chat_pin_title_layout);

        // When the call-log flag is off, the whole pin card is hidden, both switches included.
        if (AppConfig.getInstance().getCallLog() == false) {
            pinSettingsCardView.setVisibility(View.GONE);
        }

        pinSwitch = (Switch) view.findViewById(R.id.chat_pin_switch);
        pinSwitch.setChecked(PinnedConversationStore.getInstance().
                getBoolean("PinEnabledByUser", true));

        // The title row is handed to both pin listeners so they can show or hide it as pinning is
        // toggled.
        pinEnabled.setOnClickListener(new PinRowClickListener(this, chatPinTitleHolder));

        pinSwitch.setOnCheckedChangeListener(new PinCheckedListener(this, chatPinTitleHolder));

        // The initial title-row visibility matches what PinCheckedListener sets: visible only when
        // the call-log flag is on and PinEnabledByUser is true, which it is by default.
        if(AppConfig.getInstance().getCallLog()
                && PinnedConversationStore.getInstance().getBoolean("PinEnabledByUser", true)){
            chatPinTitleHolder.setVisibility(View.VISIBLE);
        } else {
            chatPinTitleHolder.setVisibility(View.GONE);
        }

        chatPinSwitch = (Switch) view.findViewById(R.id.chat_pin_title_switch);
        chatPinSwitch.setChecked(PinnedConversationStore.getInstance()
                .getBoolean("CHAT_PIN_TITLE_ENABLE", false));

        chatPinTitleHolder.setOnClickListener(new ChatPinRowClickListener(this));

        // Attached after setChecked, so applying the stored CHAT_PIN_TITLE_ENABLE value (default
        // false) does not post a CategoriesChangedEvent.
        chatPinSwitch.setOnCheckedChangeListener(new ChatPinCheckedListener(this));
        //endregion

        return view;

    }


}
