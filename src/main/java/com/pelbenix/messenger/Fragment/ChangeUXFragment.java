/*
 * Builds a settings screen in code: a title and one radio button for each of three home-screen
 * styles, with the current style checked. Picking a different style stores it under "APP_STYLE",
 * updates the in-memory SmsApp.appStyle and restarts the main activity so the home screen is
 * rebuilt with the new layout.
 */
package com.pelbenix.messenger.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.ProfileSettingsFragment;
import unnamed.SecurePreferences;

/**
 * Lets the user choose the home screen's layout (APP_STYLE 0, 1 or 2, see AppModeCheck); a new
 * choice is stored and the home screen is rebuilt with it.
 */
public final class ChangeUXFragment extends BaseFragment {

    public static String TAG = ChangeUXFragment.class.getSimpleName();

    public static Fragment newInstance() {
        return new ChangeUXFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // A clickable root consumes taps on its empty area, so they do not reach views behind this
        // fragment.
        layout.setClickable(true);
        int padding = AppUtils.dp(16);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getActivity());
        title.setText(R.string.appearance);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        title.setTypeface(SmsApp.boldTypeface);
        layout.addView(title);

        RadioGroup group = new RadioGroup(getActivity());
        // Styles run 0 to 2, but the labels count from 1, so style 0 is shown as "<types> 1".
        for (int style = 0; style < 3; style++) {
            RadioButton button = new RadioButton(getActivity());
            // A RadioGroup keeps only one button checked by telling buttons apart by id, so each
            // created button needs a unique id.
            button.setId(View.generateViewId());
            // The tag carries the style number that the listener reads back; the id cannot be used
            // for this because it is generated.
            button.setTag(style);
            button.setText(getString(R.string.types) + " " + (style + 1));
            // The starting check is set before the listener is attached, so showing the screen
            // does not count as a choice and does not restart the activity.
            button.setChecked(style == SmsApp.appStyle);
            group.addView(button);
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                View checked = radioGroup.findViewById(checkedId);
                // Ignores ids that match no button or a button without an Integer tag.
                if (checked == null || !(checked.getTag() instanceof Integer)) {
                    return;
                }
                int style = (Integer) checked.getTag();
                // Choosing the style already in use stores nothing and does not restart.
                if (style == SmsApp.appStyle) {
                    return;
                }
                SecurePreferences.getInstance();
                // The value is stored first and then copied into SmsApp.appStyle, so both hold the
                // new style before the restart rebuilds the home screen.
                SecurePreferences.putValue("APP_STYLE", style);
                SmsApp.appStyle = style;
                ProfileSettingsFragment.restartMainActivity(getActivity());
            }
        });
        layout.addView(group);
        return layout;
    }
}
