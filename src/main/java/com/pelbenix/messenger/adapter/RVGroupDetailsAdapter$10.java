/*
 * Opens the owner's invite-link editor when the edit icon is tapped. It inflates a custom view
 * with a title, an input field and a status counter, then attaches the length watcher. It builds a
 * dialog whose buttons do not close it on their own, prefills the field with the current
 * inviteLink, and shows the dialog with the soft keyboard up. The positive button view is kept in
 * positiveButton so the watcher can enable or disable it.
 */
package com.pelbenix.messenger.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;

final class RVGroupDetailsAdapter$10 implements View.OnClickListener {

    final RVGroupDetailsAdapter adapter;
    /**
     * Assigned on each click once the dialog is built, and read by RVGroupDetailsAdapter$10$1.
     */
    View positiveButton;

    RVGroupDetailsAdapter$10(RVGroupDetailsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SuppressLint("InflateParams")
    public final void onClick(View view) {

        MaterialDialog dialog;
        // Inflated without a parent; the customView call on the builder attaches it to the dialog.
        View customView = LayoutInflater.
                from(adapter.fragment.getContext()).inflate(2131427436, null);

        TextView title = (TextView) customView.findViewById(2131296332);
        EditText editText = (EditText) customView.findViewById(R.id.et_input);
        TextView status = (TextView) customView.findViewById(R.id.status);

        int primaryColor = SmsApp.getPrimaryColor();
        // Captures the counter's default color before any edit, so the watcher can restore it once
        // the length is valid again.
        int statusDefualtColor = status.getTextColors().getDefaultColor();
        title.setTypeface(SmsApp.regularTypeface);
        editText.setTypeface(SmsApp.regularTypeface);
        status.setTypeface(SmsApp.regularTypeface);
        editText.addTextChangedListener(new RVGroupDetailsAdapter$10$1(this, status, statusDefualtColor,
                editText, primaryColor));
        // autoDismiss(false) leaves closing to the two callbacks, so a failed update keeps the
        // typed text on screen.
        dialog = AppUtils.dialogBuilder(adapter.fragment.getContext())
                .title(2131690204)
                .customView(customView, false)
                .positiveText(2131691096)
                .negativeText(2131690537)
                .autoDismiss(false)
                .onPositive(new RVGroupDetailsAdapter$10$3(this, editText))
                .onNegative(new RVGroupDetailsAdapter$10$2(this, editText))
                .build();
        positiveButton = dialog.getActionButton(DialogAction.POSITIVE);
        title.setText(AppUtils.localizeText(SmsApp.appContext.getString(2131691058)));
        // Setting the text after positiveButton is assigned fires the watcher once. That first
        // call sets the button and counter for the existing link; for example, a 3-character link
        // starts with the button disabled.
        editText.setText(RVGroupDetailsAdapter.getGroupInfo(adapter).inviteLink);
        // Places the cursor after the last character of the prefilled link.
        editText.setSelection(editText.length());
        // Requests that the soft keyboard be visible when the dialog window opens.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }

}
