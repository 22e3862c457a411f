/*
 * Builds its view in code rather than from a layout resource: a white, centred vertical
 * LinearLayout holding a bold title, the invite message and a share button. The message is
 * formatted from a string resource, with the app name and ApiConfig.appDownloadUrl as its
 * arguments. The button leaves the sharing itself to AppUtils.shareInvite.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

/**
 * Invite screen of the menu: the invitation text and a button that shares it with the app link.
 */
public final class InviteFragment extends BaseFragment {

    /**
     * The simple class name, usable as the fragment's tag.
     */
    public static final String TAG = InviteFragment.class.getSimpleName();

    public static InviteFragment newInstance() {
        return new InviteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        // A clickable root consumes touches, so taps on its empty area do not fall through to
        // views beneath the fragment.
        layout.setClickable(true);
        // One padding value serves the layout's four sides and also the space above and below the
        // message.
        int padding = AppUtils.dp(24);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(getActivity());
        title.setText(R.string.invite);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        title.setTypeface(SmsApp.boldTypeface);
        title.setGravity(Gravity.CENTER);
        layout.addView(title);

        TextView message = new TextView(getActivity());
        message.setText(getString(R.string.message_invite_friend, getString(R.string.app_name), ApiConfig.appDownloadUrl));
        message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        message.setGravity(Gravity.CENTER);
        message.setPadding(0, padding, 0, padding);
        layout.addView(message);

        Button share = new Button(getActivity());
        share.setText(R.string.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getActivity() is read at click time, not when the view was built.
                AppUtils.shareInvite(getActivity());
            }
        });
        layout.addView(share);
        return layout;
    }
}
