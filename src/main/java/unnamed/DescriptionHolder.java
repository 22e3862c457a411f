package unnamed;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextView;

/**
 * Settings row showing a titled description card with an icon; it has no listeners.
 */
public final class DescriptionHolder extends ItemHolder {

    TextView title;
    ImageView icon;
    EmojiTextView text;
    CardView card;
    // The settings adapter reads the text and the edit icon under these names.
    EmojiTextView descriptionText;
    View editButton;

    final GroupSettingsAdapter adapter;

    public DescriptionHolder(GroupSettingsAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        title = (TextView) view.findViewById(R.id.profile_info_settings_title);
        title.setTypeface(SmsApp.settingsTitleTypeface);
        icon = (ImageView) view.findViewById(R.id.profile_info_setting_icon);
        text = (EmojiTextView) view.findViewById(R.id.profile_info_setting_description_text);
        card = (CardView) view.findViewById(R.id.profile_info_setting_card);
        descriptionText = text;
        editButton = icon;
    }
}
