/*
 * Builds the appearance settings screen and wires each row so that a change is saved to AppPrefs
 * and, where needed, copied into SmsApp's static state. Picking a font saves its index,
 * reinitialises fonts, sets a FONT_CHANGED flag and relaunches the app's launch activity in a
 * cleared task so the new font is used everywhere. The text size row opens a NumberPicker dialog
 * limited to 10–30 and saves only on OK. The chat image and language rows replace the
 * content_frame with another fragment on the back stack. Every listener uses the host activity
 * field, which onAttach sets before onCreateView runs.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Spinner;
import com.rey.material.widget.Switch;

import java.util.List;

public class AppearanceFragment extends BaseFragment {
    public static final String TAG = AppearanceFragment.class.getSimpleName();
    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView, so the adapter and
     * the listeners built there can use it.
     */
    MainActivity activity;
    Switch quickConversationSwitch;
    /**
     * Kept as a field so the dialog's OK callback can update the shown size after the dialog that
     * changed it has closed.
     */
    TextView textSizeView;

    public static AppearanceFragment newInstance() {
        return new AppearanceFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appearance, container, false);
        TextView titleView = (TextView) view.findViewById(R.id.toolbar_title);
        View backButton = view.findViewById(R.id.back_button);
        titleView.setText(getString(R.string.appearance));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View async) {
                // Pops the top entry of the activity's back stack, which returns to the screen
                // that added this one.
                activity.getSupportFragmentManager().popBackStack();
            }
        });
        View fontSetting = view.findViewById(R.id.font_settings);
        final Spinner fontSpinner = (Spinner) fontSetting.findViewById(R.id.spinner_default);
        List<String> fonts = AppUtils.getFontNames();
        // The order of getFontNames() defines the index that is saved under APP_FONT and restored
        // below.
        final FontArrayAdapter adapter = new FontArrayAdapter(activity, fonts);
        adapter.setDropDownViewResource(R.layout.font_simple_spinner_dropdown_item);
        fontSpinner.setAdapter(adapter);

        // The listener is attached only after this call, so restoring the saved index (default 0,
        // the first font name) does not save it again or relaunch the app.
        fontSpinner.setSelection(AppPrefs.getInstance().getInt("APP_FONT", 0));
        fontSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Spinner parent, View view, int position, long id) {
                // The index, the reinitialised fonts and the FONT_CHANGED flag are all written
                // before the relaunch below, so they are already set when the new task starts.
                AppPrefs.getInstance().put("APP_FONT", position);
                parent.setSelection(position);
                SmsApp.initFonts();
                AppPrefs.getInstance().put("FONT_CHANGED", true);
                // Relaunch the app so the newly selected font is applied everywhere
                Intent mStartActivity = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                // CLEAR_TASK together with NEW_TASK removes the current task's activities, so
                // every screen is recreated with the new font; the zero transitions below hide the
                // restart animation.
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mStartActivity);
                activity.overridePendingTransition(0, 0);
            }

        });

        View textSize = view.findViewById(R.id.text_size);
        ImageView sizeIcon = (ImageView) textSize.findViewById(R.id.call_icon);
        TextView title = (TextView) textSize.findViewById(R.id.text_content);
        title.setText(getString(R.string.pref_msg_text_size_toggle));
        sizeIcon.setVisibility(View.GONE);
        textSizeView = (TextView) textSize.findViewById(R.id.message_text);
        textSizeView.setTypeface(SmsApp.secondaryTypeface);
        String textSizeString = String.valueOf(SmsApp.messageTextSize);
        // The size is shown in local digits, so 14 is written in the digits of the current locale.
        textSizeView.setText(AppUtils.toLocalDigits(textSizeString));
        textSize.setOnClickListener(new View.OnClickListener() {
            // Held on the listener so the OK callback can read the value; a fresh picker is built
            // on each click.
            NumberPicker picker;

            public final void onClick(View p1) {
                picker = new NumberPicker(activity);
                picker.setMinValue(10);
                picker.setMaxValue(30);
                picker.setValue(SmsApp.messageTextSize);
                AppUtils.createDialog((Context) activity)
                        .title(R.string.pref_msg_text_size_toggle)
                        .customView(picker, true)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Only OK reaches this point, so Cancel leaves both the saved
                                // preference and the in-memory size unchanged. Both are written so
                                // the current session uses the new size without a restart.
                                AppPrefs.getInstance().put("MSG_TEXT_SIZE", picker.getValue());
                                SmsApp.messageTextSize = picker.getValue();
                                textSizeView.setText(AppUtils.toLocalDigits(String.valueOf(SmsApp.messageTextSize)));
                            }
                        })
                        .show();
            }
        });
        View setChatImage = view.findViewById(R.id.chat_image);
        ImageView chatImageIcon = (ImageView) setChatImage.findViewById(R.id.call_icon);
        TextView chatImageTitle = (TextView) setChatImage.findViewById(R.id.text_content);
        chatImageTitle.setText(getString(R.string.chat_image));
        chatImageIcon.setVisibility(View.GONE);
        setChatImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed transaction is logged, so the tap does nothing rather than crashing.
                try {
                    // The new screen slides in from the bottom and out to the bottom; popping back
                    // fades in and out.
                    activity.getSupportFragmentManager().beginTransaction()
                            .setCustomAnimations(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom, R.anim.abc_fade_in, R.anim.abc_fade_out)
                            .replace(R.id.content_frame, ChatImageFragment.newInstance())
                            .addToBackStack(ChatImageFragment.TAG)
                            .commit();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });

        LinearLayout quickConversation = (LinearLayout) view.findViewById(R.id.quick_conversation);
        // When getCallLog() is false the row is hidden, but the switch below is still set up and
        // listened to.
        if (!AppConfig.getInstance().getCallLog()) {
            quickConversation.setVisibility(View.GONE);
        }
        quickConversationSwitch = (Switch) view.findViewById(R.id.quick_conversation_switch);
        // A missing key counts as enabled.
        quickConversationSwitch.setChecked(AppPrefs.getInstance().getBoolean("CHAT_QUICK_CONVERSATION_ENABLE", true));
        quickConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row only flips the switch. Saving happens in the switch's checked-change
                // listener, so a tap on the row and a tap on the switch are saved the same way.
                if (quickConversationSwitch.isChecked())
                    quickConversationSwitch.setChecked(false);
                else
                    quickConversationSwitch.setChecked(true);
            }
        });
        // Attached after the initial setChecked, so loading the stored value does not write it
        // back.
        quickConversationSwitch.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(Switch view, boolean checked) {
                AppPrefs.getInstance().put("CHAT_QUICK_CONVERSATION_ENABLE", checked);
            }
        });

        view.findViewById(R.id.language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other transactions here, this commit is allowed after the state is
                // saved, and it uses no custom animations.
                activity.getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, LanguageFragment.newInstance())
                        .addToBackStack(LanguageFragment.TAG)
                        .commitAllowingStateLoss();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is cast to MainActivity, which the listeners use for its fragment manager,
        // package manager and transitions.
        if (context instanceof Activity)
            this.activity = (MainActivity) context;
    }

}
