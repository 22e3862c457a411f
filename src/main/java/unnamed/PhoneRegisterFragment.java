/*
 * Collects the user's phone number and country dial code for registration, confirms them in a
 * dialog and passes the full international number to RegisterActivity.sendNumber. onCreateView
 * guesses the country from the network ISO code, then the SIM ISO code, then a default of ir, and
 * fills countryField and dialCodeField from CountryCode.getAll(). Country and dial code are kept
 * in step both ways: the CountryPickerDialog listener sets both fields, and dialCodeWatcher looks
 * up the country name while the user types a dial code. The activity reports the outcome back
 * through setProgressDone and setProgressError, and onResume returns a completed button to its
 * normal state.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dd.processbutton.iml.ActionProcessButton;
import com.pelbenix.messenger.activity.RegisterActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.EditText;

import java.util.List;

public class PhoneRegisterFragment extends BaseFragment {

    ActionProcessButton progressButton;   //دکمه ثبت شماره تلفن
    RegisterActivity activity;              //اکتیویتی مربوطه
    String phoneNumber;                     //شماره تلفن صحیح
    EditText phoneField;                //فیلد گرفتن شماره تلفن
    android.widget.EditText countryField;
    android.widget.EditText dialCodeField;

    /**
     * Country table from CountryCode.getAll(), used for the initial match and by dialCodeWatcher;
     * it is null until onCreateView runs.
     */
    List<CountryCode> countries;

    /**
     * Created once per view; the click handler shows it only when its dialog is absent or not
     * showing, so repeated taps do not add it twice.
     */
    CountryPickerDialog countryDialog;
    private final String plusSign = "+";


    public PhoneRegisterFragment() {

    }

    public static PhoneRegisterFragment newInstance() {
        PhoneRegisterFragment fragment = new PhoneRegisterFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (RegisterActivity) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.phone_register_fragment, container, false);

        TextView title = (TextView) view.findViewById(R.id.title);
        progressButton = (ActionProcessButton) view.findViewById(R.id.progress);

        phoneField = (EditText) view.findViewById(R.id.phone_field);
        countryField = (android.widget.EditText) view.findViewById(R.id.country_field);
        dialCodeField = (android.widget.EditText) view.findViewById(R.id.dial_code_field);

        title.setTypeface(SmsApp.regularTypeface);
        if (SmsApp.usePersianDigits)
            title.setText(getString(R.string.enter_your_phone_number) + " " + getString(R.string.english_number));
        else
            title.setText(getString(R.string.enter_your_phone_number));


        progressButton.setVisibility(View.VISIBLE);
        progressButton.setProgress(0);
        progressButton.setMode(ActionProcessButton.Mode.ENDLESS);
        progressButton.setTypeface(SmsApp.boldTypeface);
        progressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Button flow: clean the typed number, validate it, prefix the dial code, then ask
                // for confirmation before sending.
                phoneField.clearFocus();
                AppUtils.hideKeyboard(activity);
                AppUtils.restoreOrientation(activity);
                // The regex strips leading zeros but keeps a lone zero, e.g. 0912 becomes 912 and
                // 000 becomes 0; spaces are removed next.
                phoneNumber = phoneField.getText().toString().replaceAll("^0+(?!$)", "");
                phoneNumber = phoneNumber.replace(" ", "");

                if (TextUtils.isEmpty(phoneNumber) || !TextUtils.isDigitsOnly(phoneNumber.replace("\u202D", "")) || phoneNumber.length() < 4) {
                    showError(getString(R.string.registration_invalid_phone_number));
                    return;
                }
                if (TextUtils.isEmpty(countryField.getText())) {
                    AppUtils.showToast(getString(R.string.country_not_selected));
                    return;
                }
                // Only with dial code +98 must the cleaned number be exactly 10 digits; other dial
                // codes need only the four-character minimum above.
                if ("+98".equals(dialCodeField.getText().toString()) && phoneNumber.replace("\u202D", "").length() != 10) {
                    showError(getString(R.string.registration_invalid_phone_number));
                    return;
                }
                // The full number is the dial code text followed by the cleaned digits, e.g. +98
                // and 1234567890 give +981234567890.
                phoneNumber = dialCodeField.getText() + phoneNumber;
                String msg = getString(R.string.we_will_sent_verification_code_to) + " " + phoneNumber.replace("+", "") + SmsApp.lineSeparator + getString(R.string.is_fine);

                // When SmsApp.isConnected is true, the dialog shows the number with its plus sign
                // instead of the longer sentence.
                if (SmsApp.isConnected) {
                    msg = phoneNumber + SmsApp.lineSeparator + getString(R.string.is_fine);
                }
                AppUtils.createDialogBuilder(activity)
                        .title(getString(R.string.info))
                        .typeface(SmsApp.mediumTypeface, SmsApp.primaryTypeface)
                        .content(msg)
                        .positiveText(R.string.yes_i_sure)
                        .negativeText(R.string.n)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Network is checked again at confirmation; on success the button
                                // shows progress 50 and stays disabled until setProgressDone or
                                // setProgressError re-enables it.
                                if (AppUtils.isNetworkAvailable()) {
                                    if (progressButton != null) {
                                        progressButton.setProgress(50);
                                        progressButton.setEnabled(false);
                                    }
                                    activity.sendNumber(phoneNumber);
                                } else
                                    AppUtils.showToast(R.string.no_internet);

                            }
                        })
                        .show();
            }
        });


        phoneField.setTypeface(SmsApp.primaryTypeface);
        phoneField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Enter only validates: it requires exactly 10 digits after stripping leading
                // zeros, whatever the dial code, does not remove spaces and never sends; returning
                // false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        phoneField.clearFocus();
                        phoneNumber = phoneField.getText().toString().replaceAll("^0+(?!$)", "");
                        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 10 || !TextUtils.isDigitsOnly(phoneNumber)) {
                            showError(getString(R.string.registration_invalid_phone_number));
                        }
                    }
                return false;
            }
        });

        phoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the field clears the error left by showError.
                if (hasFocus)
                    phoneField.clearError();
            }
        });

        countryField.setTypeface(SmsApp.primaryTypeface);
        countryField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // getDialog is null before the picker is first shown, which counts as not
                    // showing.
                    Dialog countryPicker = countryDialog.getDialog();
                    if (countryPicker == null || !countryPicker.isShowing())
                        countryDialog.show(getChildFragmentManager(), CountryPickerDialog.class.getSimpleName());
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        });

        countryDialog = CountryPickerDialog.newInstance();
        countryDialog.listener = new CountrySelectListener() {
            @Override
            public void onCountrySelected(String countryName, String dialCode) {
                try {
                    // The watcher is detached while the fields are filled so it cannot overwrite
                    // the chosen country. Focus moves to phoneField first, and since the dial code
                    // filter only acts while dialCodeField is focused, setText goes through.
                    dialCodeField.removeTextChangedListener(dialCodeWatcher);
                    phoneField.requestFocus();
                    countryField.setText(countryName);
                    dialCodeField.setText(dialCode);
                    dialCodeField.addTextChangedListener(dialCodeWatcher);

                    // Dismisses the picker after a choice if it is still visible.
                    if (countryDialog == null)
                        return;
                    if (countryDialog.isVisible())
                        countryDialog.dismiss();
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        };


        // Country guess order: network ISO, then SIM ISO, each lowercased with exceptions ignored,
        // then ir when both are empty.
        String countryCode = null;
        try {
            TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null)
                countryCode = manager.getNetworkCountryIso().toLowerCase();
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(countryCode)) {
            try {
                TelephonyManager manager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (manager != null)
                    countryCode = manager.getSimCountryIso().toLowerCase();
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "ir";
        }

        countries = CountryCode.getAll();
        // The first CountryCode whose isoCode matches, ignoring case, fills both fields; with no
        // match they are left unchanged.
        for (CountryCode code : countries) {
            if (code.isoCode.equalsIgnoreCase(countryCode)) {
                countryField.setText(code.name);
                dialCodeField.setText(code.dialCode);
                break;
            }
        }

        dialCodeField.setTypeface(SmsApp.primaryTypeface);
        // The watcher is added only after the initial fill, and the length filter caps the dial
        // code at four characters, any plus sign included.
        dialCodeField.addTextChangedListener(dialCodeWatcher);
        dialCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // the leading character of the dial code cannot be edited while the field has focus
                if (activity.getCurrentFocus() == dialCodeField) {
                    // Returning the replaced span of dest undoes the edit: with text +98, typing
                    // at position 0 gives dstart 0 and dend 0, so nothing is inserted, while
                    // deleting the plus gives dstart 0 and dend 1, so it is restored. Edits after
                    // position 0 return null and are accepted.
                    if (dstart <= 0)
                        return dest.subSequence(dstart, dend);
                    return null;
                }
                // While the field is not focused, input passes through unchanged.
                return source;
            }
        }});

        // Without all permissions the keyboard is hidden; otherwise orientation is unlocked.
        if (!PermissionManager.getInstance().checkAllPermissions(getActivity())) {
            AppUtils.hideKeyboard(activity);
        } else {
            AppUtils.unlockOrientation(activity);
        }

        // A saved PHONE_NUMBER is prefilled only when it starts with +98, with that prefix
        // removed; other saved numbers are not shown.
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getString("PHONE_NUMBER", ""))) {
            String phone = AppPrefs.getInstance().getString("PHONE_NUMBER", "");
            if (phone.startsWith("+98")) {
                phone = phone.replace("+98", "");
                phoneField.setText(phone);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A button left at 100 by setProgressDone returns to its normal state when the screen is
        // shown again.
        if (progressButton.getProgress() == 100) {
            progressButton.setProgress(0);
        }
    }

    @Override
    public void onPause() {
        AppUtils.hideKeyboard(activity);
        AppUtils.restoreOrientation(activity);
        super.onPause();
    }

    /**
     * متد قرار دادن حالت دکمه به تکمیل شده
     */
    public final void setProgressDone() {
        // Progress 100 is the completed state; re-enabling undoes the disable applied before
        // sendNumber.
        if (progressButton != null) {
            progressButton.setProgress(100);
            progressButton.setEnabled(true);
        }
    }

    /**
     * متد قرار دادن حالت دکمه به نمایش خطا
     */
    public final void setProgressError() {
        if (progressButton != null) {
            // Progress -1 is the error state; re-enabling lets the user send again.
            progressButton.setProgress(-1);
            progressButton.setEnabled(true);
        }
    }

    public final void showError(String error) {
        // Requires onCreateView to have run, since phoneField is used without a null check.
        phoneField.setError(error);
    }

    /**
     * Matches a typed dial code to a country name only while dialCodeField has focus, so setText
     * calls from the picker listener or the initial fill leave countryField alone.
     */
    TextWatcher dialCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (activity.getCurrentFocus() == dialCodeField) {
                // Each non-matching entry before a match blanks countryField, so it ends up
                // holding the matching name, or empty when no dialCode equals the trimmed text, as
                // with a partly typed code.
                for (CountryCode code : countries) {
                    if (code.dialCode.equalsIgnoreCase(s.toString().trim())) {
                        countryField.setText(code.name);
                        break;
                    } else {
                        countryField.setText("");
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


}
