package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

/**
 * Settings row with a switch, three value rows and a clickable area; view ids are shared with the
 * other settings holders.
 */
public final class SwitchHolder extends ItemHolder {

    TextView title;
    TextView subtitle;
    TextView description;
    Switch toggle;
    ImageView icon;
    View divider;
    LinearLayout rowOne;
    TextView valueOne;
    LinearLayout rowTwo;
    TextView valueTwo;
    LinearLayout rowThree;

    View row;

    // The adapter reads the rows by their roles.
    Switch muteSwitch;
    LinearLayout linkLayout;
    TextView linkText;
    LinearLayout identifierLayout;
    TextView identifierText;
    LinearLayout addMemberRow;
    View profileRow;

    final GroupSettingsAdapter adapter;

    public SwitchHolder(GroupSettingsAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        title = (TextView) view.findViewById(R.id.profile_info_settings_title);
        title.setTypeface(SmsApp.settingsTitleTypeface);
        subtitle = (TextView) view.findViewById(R.id.profile_info_setting_subtitle);
        description = (TextView) view.findViewById(R.id.profile_info_setting_description);
        toggle = (Switch) view.findViewById(R.id.profile_info_setting_switch);
        icon = (ImageView) view.findViewById(R.id.profile_info_setting_image);
        divider = view.findViewById(R.id.profile_info_setting_top_divider);

        rowOne = (LinearLayout) view.findViewById(R.id.profile_info_setting_linear_one);
        valueOne = (TextView) view.findViewById(R.id.profile_info_setting_txt_one);
        rowTwo = (LinearLayout) view.findViewById(R.id.profile_info_setting_linear_two);
        valueTwo = (TextView) view.findViewById(R.id.profile_info_setting_txt_two);
        rowThree = (LinearLayout) view.findViewById(R.id.profile_info_setting_linear_three);
        row = view.findViewById(R.id.profile_info_setting_parent);
        muteSwitch = toggle;
        linkLayout = rowOne;
        linkText = valueOne;
        identifierLayout = rowTwo;
        identifierText = valueTwo;
        addMemberRow = rowThree;
        profileRow = row;
        // The whole row opens the abuse report dialog for this group id, tagged as a channel.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbuseReportHelper.showAbuseDialog(adapter.activity,
                        "channel", adapter.groupId + "", "");
            }
        });


    }
}
