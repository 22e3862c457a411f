/*
 * Looks up every child view once in the constructor, so binding code reuses these fields instead
 * of searching the view tree on each bind. If the inflated layout lacks one of these ids,
 * findViewById returns null and the matching field stays null; casting null does not throw.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.rey.material.widget.Switch;

/**
 * Profile row of the group settings (layout layout_settings_profile): mute switch, invite link and
 * identifier rows; its view ids are the ones the other settings holders share.
 */
public final class ProfileHolder extends ItemHolder {

    final GroupSettingsAdapter adapter;
    final View profileRow;
    final Switch muteSwitch;
    final View linkLayout;
    final TextView linkText;
    final View identifierLayout;
    final TextView identifierText;
    final View optionalRow;

    public ProfileHolder(GroupSettingsAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        profileRow = view.findViewById(R.id.profile_info_setting_parent);
        muteSwitch = (Switch) view.findViewById(R.id.profile_info_setting_switch);
        linkLayout = view.findViewById(R.id.profile_info_setting_linear_one);
        linkText = (TextView) view.findViewById(R.id.profile_info_setting_txt_one);
        identifierLayout = view.findViewById(R.id.profile_info_setting_linear_two);
        identifierText = (TextView) view.findViewById(R.id.profile_info_setting_txt_two);
        optionalRow = view.findViewById(R.id.profile_info_setting_linear_three);
    }
}
