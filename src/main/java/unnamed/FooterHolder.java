package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.app.SmsApp;

/**
 * Footer row of the group settings list with the add-members and secondary actions.
 */
public final class FooterHolder extends ItemHolder {

    LinearLayout addButton;
    LinearLayout secondaryButton;
    TextView title;

    final GroupSettingsAdapter adapter;

    public FooterHolder(GroupSettingsAdapter adapter, View view) {
        super(view);

        this.adapter = adapter;
        title = (TextView) view.findViewById(R.id.profile_info_settings_title);
        title.setTypeface(SmsApp.settingsTitleTypeface);
        addButton = (LinearLayout) view.findViewById(R.id.profile_info_settings_add_people);
        // Role 1 hides the add button and never attaches its listener.
        if (this.adapter.role == 1) {
            addButton.setVisibility(View.GONE);
        } else {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The parent fragment is assumed to be a ComposeFragment; any other parent
                    // throws on the cast.
                    ComposeFragment frg = (ComposeFragment) adapter.fragment.getParentFragment();
                    frg.openSection(
                            adapter.fragment,
                            0,
                            adapter.groupId
                    );
                }
            });
        }

        secondaryButton = (LinearLayout) view.findViewById(R.id.profile_info_settings_secondary_btn);

        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComposeFragment fragment = (ComposeFragment) adapter.fragment.getParentFragment();
                fragment.openSection(
                        adapter.fragment,
                        2,
                        false,
                        adapter.groupId,
                        false
                );
            }
        });
    }
}
