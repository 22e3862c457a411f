package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

/**
 * The largest settings row, combining two switches, several text and icon rows and dividers.
 * Several fields bind ids of similar names but different numbering, such as the fourth linear
 * layout stored as the second row, so the fields must be matched by id and not by field name.
 */
public final class SettingsHolder extends ItemHolder {

    TextView title;
    TextView subtitle;
    TextView description;
    Switch toggleOne;
    ImageView icon;
    View topDivider;
    View sectionDivider;
    Switch toggleTwo;
    LinearLayout rowOne;
    LinearLayout rowTwo;

    View clickRow;

    View dividerOne;
    TextView textOne;
    TextView textTwo;

    View dividerTwo;
    ImageView imageTwo;
    TextView textThree;
    TextView textFour;

    ImageView imageThree;
    TextView textFive;
    TextView textSix;

    View rowThree;
    ImageView imageFour;
    RelativeLayout relativeRow;

    View clickable;

    /** The rows and texts by the roles GroupSettingsAdapter gives them; set from the views above. */
    Switch muteSwitch, archiveSwitch;
    View clearHistoryRow, archiveRow, archiveSeparator, addMemberRow, profileRow, linkLayout,
            identifierLayout, identifierRow, identifierSeparator, privacyRow, editIdentifierRow;
    TextView linkSettingsLabel, linkText, linkTypeText, identifierText, editIdentifierLabel, resetLinkButton;

    final GroupSettingsAdapter adapter;

    public SettingsHolder(final GroupSettingsAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        title = (TextView) view.findViewById(R.id.profile_info_settings_title);
        title.setTypeface(SmsApp.settingsTitleTypeface);
        subtitle = (TextView) view.findViewById(R.id.profile_info_setting_subtitle);
        description = (TextView) view.findViewById(R.id.profile_info_setting_description);
        toggleOne = (Switch) view.findViewById(R.id.profile_info_setting_switch);
        icon = (ImageView) view.findViewById(R.id.profile_info_setting_image);
        // The top divider is cast to LinearLayout, so the layout element must be a LinearLayout or
        // construction throws.
        topDivider = (LinearLayout) view.findViewById(R.id.profile_info_setting_top_divider);
        sectionDivider = view.findViewById(R.id.profile_info_setting_middle_divider);
        toggleTwo = (Switch) view.findViewById(R.id.profile_info_setting_switch2);
        rowOne = (LinearLayout) view.findViewById(R.id.profile_info_setting_linear_one);
        rowTwo = (LinearLayout) view.findViewById(R.id.profile_info_setting_linear_four);

        clickRow = view.findViewById(R.id.profile_info_setting_linear_five);
        textOne = (TextView) view.findViewById(R.id.profile_info_setting_txt_seven);
        textTwo = (TextView) view.findViewById(R.id.profile_info_setting_txt_eight);
        dividerOne = view.findViewById(R.id.profile_info_setting_divider3);

        dividerTwo = view.findViewById(R.id.profile_info_setting_divider2);
        imageTwo = (ImageView) view.findViewById(R.id.profile_info_setting_icon_one);
        textThree = (TextView) view.findViewById(R.id.profile_info_setting_txt_one);
        textFour = (TextView) view.findViewById(R.id.profile_info_setting_txt_four);

        imageThree = (ImageView) view.findViewById(R.id.profile_info_setting_icon);
        textFive = (TextView) view.findViewById(R.id.profile_info_setting_txt_five);
        textSix = (TextView) view.findViewById(R.id.profile_info_setting_txt_six);

        rowThree = view.findViewById(R.id.profile_info_setting_linear);
        imageFour = (ImageView) view.findViewById(R.id.profile_info_setting_image_row);
        relativeRow = (RelativeLayout) view.findViewById(R.id.profile_info_setting_relative);

        clickable = view.findViewById(R.id.profile_info_setting_parent);

        muteSwitch = toggleOne;
        archiveSwitch = toggleTwo;
        clearHistoryRow = rowOne;
        archiveRow = rowTwo;
        archiveSeparator = sectionDivider;
        addMemberRow = relativeRow;
        profileRow = rowThree;
        linkLayout = clickRow;
        linkSettingsLabel = textOne;
        linkText = textTwo;
        linkTypeText = textFive;
        identifierRow = topDivider;
        identifierLayout = topDivider;
        identifierSeparator = dividerTwo;
        identifierText = textFour;
        privacyRow = textSix;
        editIdentifierRow = imageFour;
        editIdentifierLabel = description;
        resetLinkButton = textThree;
        // As in the other holders, a tap on the parent view opens the abuse dialog for this group.
        clickable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbuseReportHelper.showAbuseDialog(adapter.activity,
                        "channel", adapter.groupId + "", "");
            }
        });


    }
}
