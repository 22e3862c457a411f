/*
 * Builds and shows the username dialog: a custom layout with an info text, the input and a length
 * counter, plus set and cancel buttons. UsernameLengthWatcher enables the set button and colors
 * the counter as the text changes. UsernameSaveCallback sends the new name and
 * UsernameCancelCallback closes the dialog. Because autoDismiss is off, the dialog stays open
 * until one of those callbacks dismisses it.
 */
package unnamed;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.app.SmsApp;

final class UsernameEditClickListener implements View.OnClickListener {
    final ChatInfoAdapter adapter;
    /**
     * The set button, shared with the watcher; it must be assigned before any text is put in the
     * input.
     */
    View positiveButton;

    UsernameEditClickListener(ChatInfoAdapter chatInfoAdapter) {
        this.adapter = chatInfoAdapter;
    }


    @Override
    public final void onClick(View view) {
        View dialogLayout = LayoutInflater.from(adapter.context).inflate(R.layout.dialog_username, null);
        TextView infoLabel = (TextView) dialogLayout.findViewById(R.id.username_info);
        EditText usernameEditText = (EditText) dialogLayout.findViewById(R.id.username);
        TextView lengthIndicator = (TextView) dialogLayout.findViewById(R.id.length_indicator);
        int primaryColor = SmsApp.getPrimaryColor();
        // The counter's starting color, passed to the watcher so valid input can restore it.
        int revertColor = lengthIndicator.getTextColors().getDefaultColor();

        infoLabel.setTypeface(SmsApp.regularTypeface);
        usernameEditText.setTypeface(SmsApp.regularTypeface);
        lengthIndicator.setTypeface(SmsApp.regularTypeface);

        // The info text aligns left when SmsApp.isConnected is true and right otherwise.
        infoLabel.setGravity(SmsApp.isConnected ? Gravity.LEFT : Gravity.RIGHT);

        usernameEditText.addTextChangedListener(new UsernameLengthWatcher(this, lengthIndicator, revertColor, usernameEditText, primaryColor));

        MaterialDialog usernameDialog = AppUtils.createDialogBuilder(adapter.context)
                .customView(dialogLayout, false)
                .title(R.string.username_hint)
                .positiveText(R.string.set)
                .autoDismiss(false)
                .negativeText(R.string.cancel)
                .onPositive(new UsernameSaveCallback(this, usernameEditText))
                .onNegative(new UsernameCancelCallback(this, usernameEditText))
                .build();

        positiveButton = usernameDialog.getActionButton(DialogAction.POSITIVE);
        infoLabel.setText(AppUtils.formatDigits(adapter.context.getString(R.string.username_guide_text)));

        // Setting the current username fires the watcher once, so the button state and counter are
        // correct when the dialog opens; positiveButton is therefore read above this step.
        usernameEditText.setText(SmsApp.myContact.username);
        // Puts the cursor after the prefilled text.
        usernameEditText.setSelection(usernameEditText.length());

        //to show keyboard
        usernameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        usernameDialog.show();
    }
}
