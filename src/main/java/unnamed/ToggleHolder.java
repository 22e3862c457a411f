package unnamed;

import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Switch;

/**
 * Settings row with a switch and value rows; the top divider ids are stored in the row fields.
 */
public final class ToggleHolder extends ItemHolder {

    TextView title;
    TextView subtitle;
    Switch toggle;
    View container;
    TextView value;
    View rowOne;
    View rowTwo;
    View rowThree;
    TextView label;
    View rowFour;

    View row;

    final GroupSettingsAdapter adapter;

    public ToggleHolder(GroupSettingsAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        title = (TextView) view.findViewById(R.id.profile_info_settings_title);
        title.setTypeface(SmsApp.settingsTitleTypeface);
        subtitle = (TextView) view.findViewById(R.id.profile_info_setting_subtitle);
        toggle = (Switch) view.findViewById(R.id.profile_info_setting_switch);
        container = view.findViewById(R.id.profile_info_setting_linear_one);
        value = (TextView) view.findViewById(R.id.profile_info_setting_txt_one);
        rowOne = view.findViewById(R.id.profile_info_setting_linear_two);

        rowTwo = view.findViewById(R.id.profile_info_setting_top_divider);
        rowThree = view.findViewById(R.id.profile_info_setting_top_divider2);

        label = (TextView) view.findViewById(R.id.profile_info_setting_txt_two);
        rowFour = view.findViewById(R.id.profile_info_setting_linear_three);

        row = view.findViewById(R.id.profile_info_setting_parent);
        // A tap anywhere on the parent row reports the group as a channel.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbuseReportHelper.showAbuseDialog(adapter.activity,
                        "channel", adapter.groupId + "", "");
            }
        });
    }
}
