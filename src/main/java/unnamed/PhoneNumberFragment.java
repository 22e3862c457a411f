/*
 * Runs a two-panel form in which onClick validates whichever panel is open and hands the result to
 * a FragmentDataListener. countryPanel's content field takes a username, and phonePanel holds the
 * country name, dial code and number fields. onAttach must run first, because onCreateView and
 * bindViews read the activity field it sets. onCreateView builds both collapsible headers, fills
 * the username suggestions and calls bindViews for the phone controls. The country name and dial
 * code are kept in step two ways: choosing in CountryPickerDialog writes both, and typing a dial
 * code looks the name up in the countries list that bindViews loads.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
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
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.expandablelayout.ExpandableLayout;
import com.rey.material.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PhoneNumberFragment extends BaseFragment {
    ExpandableLayout phonePanel;
    ExpandableLayout countryPanel;
    EditText phoneInput;
    android.widget.EditText countryNameInput;
    android.widget.EditText dialCodeInput;
    /**
     * Created once in bindViews and reused for every show. Its selectListener writes back into
     * countryNameInput and dialCodeInput.
     */
    CountryPickerDialog countryDialog;
    private FragmentDataListener listener;
    MainActivity activity;
    String phoneNumber;
    private final String plusSign = "+";
    private AutoCompleteTextView countryInput;
    private TextInputLayout countryLayout;
    /**
     * Loaded in bindViews and read by dialCodeWatcher. The watcher is only attached in bindViews,
     * so this list is set before the watcher can run.
     */
    List<CountryCode> countries;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Needs activity, so onAttach must already have run. ADJUST_RESIZE shrinks the window
        // while the soft keyboard is shown.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View view = inflater.inflate(2131427482, container, false);
        countryPanel = (ExpandableLayout) view.findViewById(R.id.countryPanel);
        phonePanel = (ExpandableLayout) view.findViewById(R.id.phonePanel);

        View countryHolder = countryPanel.getHeaderLayout();
        // buildHeader returns the header's icon so the panel listener below can swap its arrow
        // drawable.
        final ImageView countryIcon = buildHeader(countryHolder, activity.getString(2131691016));


        View countryContent = countryPanel.getContentLayout();
        countryLayout = (TextInputLayout) countryContent.findViewById(R.id.usernameLayout);
        countryInput = (AutoCompleteTextView) countryContent.findViewById(R.id.username);
        // A threshold of 1 shows suggestions after the first typed character.
        countryInput.setThreshold(1);
        List<String> strings = new ArrayList<>();
        // Collects each distinct non-empty username from SmsApp.contactsById in the map's
        // iteration order. The contains check drops repeats, so two contacts sharing one username
        // give one suggestion.
        for (Map.Entry<Integer, ChatInfo> pair : SmsApp.contactsById.entrySet()) {
            if (!TextUtils.isEmpty(pair.getValue().username) && !strings.contains(pair.getValue().username)) {
                strings.add(pair.getValue().username);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_list_item_1, strings);
        countryInput.setAdapter(adapter);


        View phoneHolder = phonePanel.getHeaderLayout();
        final ImageView phoneIcon = buildHeader(phoneHolder, activity.getString(2131691018));


        bindViews(phonePanel.getContentLayout());

        final Drawable upArrow = AppUtils.getDrawable(2131231443);
        // This choice and buildHeader's layout both depend on SmsApp.isConnected, read when the
        // view is built. A later change of that flag does not update a view that already exists.
        final Drawable downArrow = AppUtils.getDrawable(SmsApp.isConnected ? 2131231445 : 2131231444);
        countryIcon.setImageDrawable(downArrow);
        phoneIcon.setImageDrawable(downArrow);

        countryPanel.setOnGroupListener(new GroupStateListener() {
            @Override
            public void onGroupChanged(boolean opened, boolean expand) {
                // Only an expand that opens this panel collapses the other one. The icon shows
                // upArrow while the panel is open and downArrow otherwise.
                if (expand && opened) phonePanel.collapse();
                countryIcon.setImageDrawable(opened ? upArrow : downArrow);
            }
        });
        phonePanel.setOnGroupListener(new GroupStateListener() {
            @Override
            public void onGroupChanged(boolean opened, boolean expand) {
                if (expand && opened) countryPanel.collapse();
                phoneIcon.setImageDrawable(opened ? upArrow : downArrow);
            }
        });

        return view;
    }

    /**
     * Places title and icon vertically centred with 5dp margins: icon right and title left when
     * SmsApp.isConnected is true, swapped otherwise. Returns the icon view for the caller to
     * update.
     */
    private static ImageView buildHeader(View header, String title) {
        TextView textView = (TextView) header.findViewById(R.id.title);
        ImageView imageView = (ImageView) header.findViewById(R.id.icon);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL);
        imageParam.setMargins(AppUtils.dp(5), AppUtils.dp(5), AppUtils.dp(5), AppUtils.dp(5));

        RelativeLayout.LayoutParams txtParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        txtParam.addRule(RelativeLayout.CENTER_VERTICAL);
        txtParam.setMargins(AppUtils.dp(5), AppUtils.dp(5), AppUtils.dp(5), AppUtils.dp(5));

        if (SmsApp.isConnected) {
            imageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            txtParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            imageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            txtParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        textView.setLayoutParams(txtParam);
        imageView.setLayoutParams(imageParam);
        textView.setText(title);
        return imageView;
    }


    @SuppressLint("InflateParams")
    private void bindViews(View v) {
        countryNameInput = (android.widget.EditText) v.findViewById(R.id.country_name);
        dialCodeInput = (android.widget.EditText) v.findViewById(R.id.dial_code);
        phoneInput = (EditText) v.findViewById(R.id.et_phone);
        phoneInput.setTypeface(SmsApp.primaryTypeface);
        phoneInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int n = event.getAction();

                // Checking for key-up makes this act once per Enter press. Returning false below
                // leaves the event to the view's normal handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && n == KeyEvent.ACTION_UP) {
                    phoneInput.clearFocus();
                    // The regex strips leading zeros but keeps a lone zero, e.g. "09121234567"
                    // becomes "9121234567" and "000" becomes "0". Here exactly 10 digits are
                    // required whatever the dial code, while onClick requires 10 only for +98.
                    phoneNumber = phoneInput.getText().toString().replaceAll("^0+(?!$)", "");
                    if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() != 10 || !TextUtils
                            .isDigitsOnly(phoneNumber)) {
                        phoneInput.setError(getString(2131690582));
                    }
                }
                return false;
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears the earlier validation error as soon as the user returns to the field.
                if (hasFocus) phoneInput.clearError();
            }
        });

        countryNameInput.setTypeface(SmsApp.primaryTypeface);
        countryNameInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Dialog dialog = countryDialog.getDialog();
                    // If the dialog is already showing and added, only a log call runs, so
                    // repeated taps don't show it twice. Exceptions thrown while showing are
                    // logged rather than propagated.
                    if (dialog != null && dialog.isShowing() && countryDialog.isAdded()) {
                        LogDispatcher.log("", "");
                    } else {
                        countryDialog.show(getChildFragmentManager(), CountryPickerDialog.class.getSimpleName());
                    }
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        });
        // Created after the click listener is installed, but that listener reads the field at
        // click time, so it sees this instance.
        countryDialog = CountryPickerDialog.newInstance();
        countryDialog.selectListener = new CountrySelectListener() {
            @Override
            public void onCountrySelected(String countryName, String dialCode) {
                try {
                    // The watcher is detached while both fields are written, so setting the dial
                    // code does not trigger its name lookup. It is reattached afterwards, and
                    // focus moves to phoneInput for the number.
                    dialCodeInput.removeTextChangedListener(dialCodeWatcher);
                    phoneInput.requestFocus();
                    countryNameInput.setText(countryName);
                    dialCodeInput.setText(dialCode);
                    dialCodeInput.addTextChangedListener(dialCodeWatcher);
                    // Dismisses only if visible, so a selection arriving after the dialog has
                    // closed does nothing more.
                    if (countryDialog != null && countryDialog.isVisible())
                        countryDialog.dismiss();
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        };

        // Picks the default country from the network ISO code, then the SIM's, then "ir".
        // Exceptions from each lookup are ignored, and an empty result falls through to the next
        // source.
        String countryIso = null;
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) countryIso = tm.getNetworkCountryIso().toLowerCase();
        } catch (Exception ignored) {
            //No need to handle
        }

        if (TextUtils.isEmpty(countryIso)) {
            try {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) countryIso = tm.getSimCountryIso().toLowerCase();
            } catch (Exception ignored) {
            }
        }

        if (TextUtils.isEmpty(countryIso)) countryIso = "ir";

        countries = CountryCode.getAll();
        // The first CountryCode whose isoCode matches, ignoring case, fills both fields; with no
        // match the fields keep their layout contents. These setText calls happen before
        // dialCodeWatcher is attached, so they don't trigger it.
        for (CountryCode c : countries) {
            if (c.isoCode.equalsIgnoreCase(countryIso)) {
                countryNameInput.setText(c.name);
                dialCodeInput.setText(c.dialCode);
                break;
            }
        }

        dialCodeInput.setTypeface(SmsApp.primaryTypeface);
        dialCodeInput.addTextChangedListener(dialCodeWatcher);
        // Filters run in array order. The length filter caps the code at 4 characters, e.g. "+98"
        // plus one more digit, and the second filter then guards the first character.
        dialCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4),
                new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                               int dstart, int dend) {
                        // Only edits made while the field has focus are restricted. An edit
                        // starting at index 0 is cancelled by returning the replaced text, so
                        // typing before the first character or deleting it has no effect, and in
                        // an empty field nothing typed is kept. Later edits pass unchanged (null
                        // keeps source), and setText without focus passes source through.
                        if (activity.getCurrentFocus() == dialCodeInput) {
                            if (dstart <= 0)
                                return dest.subSequence(dstart, dend);
                            else return null;
                        }
                        return source;
                    }
                }});
    }

    /**
     * Initialized with the fragment, so it exists before bindViews attaches it. Only onTextChanged
     * does any work.
     */
    TextWatcher dialCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Acts only while the user is editing the dial code. It scans countries in order: each
            // non-matching entry blanks the name, and the first trimmed, case-insensitive match
            // sets the name and stops. A code with no match therefore leaves the name empty, and a
            // shared code shows the first listed country.
            if (activity.getCurrentFocus() == dialCodeInput) {
                for (CountryCode c : countries) {
                    if (c.dialCode.equalsIgnoreCase(s.toString().trim())) {
                        countryNameInput.setText(c.name);
                        return;
                    } else {
                        countryNameInput.setText("");
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host Activity is a MainActivity; any other Activity type throws
        // ClassCastException here.
        if (context instanceof Activity) {
            activity = ((MainActivity) context);
        }

        // Results go to the parent fragment when this fragment is nested, and to the host context
        // otherwise. Whichever it is must implement FragmentDataListener, or the cast throws.
        if (getParentFragment() == null) {
            listener = ((FragmentDataListener) context);
        } else {
            listener = (FragmentDataListener) getParentFragment();
        }
    }

    /**
     * Returns true only after the listener has received data. Every validation failure shows an
     * error and returns false. The keyboard is hidden and focus cleared before anything is
     * checked.
     */
    public boolean onClick() {
        AppUtils.hideKeyboard(activity);
        AppUtils.clearFocus(activity);
        if (countryPanel.opened) {
            countryInput.clearFocus();
            // Accepts runs of ASCII letters and digits joined by single underscores: "ab_c1"
            // passes, while "_abc", "ab__c" and "abc_" fail. At least 4 characters after trimming
            // are also required.
            final String regex = "^[a-zA-Z0-9]+(_[a-zA-Z0-9]+)*$";
            String username = countryInput.getText().toString().trim();
            boolean isValid = true;
            if (username.isEmpty() || username.length() < 4 || !username.matches(regex)) {
                countryLayout.setError(getString(2131690362));
                countryLayout.setErrorEnabled(true);
                focusView(countryInput);
                isValid = false;
            } else if (username.equals(SmsApp.myContact.username)) {
                countryLayout.setError(getString(2131691106));
                countryLayout.setErrorEnabled(true);
                focusView(countryInput);
                isValid = false;
            } else {
                countryLayout.setErrorEnabled(false);
            }
            if (!isValid) return false;
            // Sends the trimmed username under "0"; the phone branch below uses "1".
            listener.onFragmentData(this, "0", countryInput.getText().toString().trim());
        } else if (phonePanel.opened) {
            phoneInput.clearFocus();
            // Leading zeros are stripped as in the Enter handler, and spaces are removed. The
            // digit check ignores U+202D (left-to-right override) characters, but the 4-character
            // minimum counts them.
            phoneNumber = phoneInput.getText().toString().replaceAll("^0+(?!$)", "");
            phoneNumber = phoneNumber.replace(" ", "");
            if (TextUtils.isEmpty(phoneNumber) || !TextUtils
                    .isDigitsOnly(phoneNumber.replace("\u202d", "")) || phoneNumber.length() < 4) {
                phoneInput.setError(getString(2131690582));
                return false;
            } else if (TextUtils.isEmpty(countryNameInput.getText())) {
                AppUtils.showToast(getString(2131690816));
                return false;
            } else if ("+98".equals(dialCodeInput.getText().toString()) && phoneNumber.replace("\u202d", "").length() != 10) {
                phoneInput.setError(getString(2131690582));
                return false;
            }
            // The dial code is prefixed as typed, e.g. "+98" and "9121234567" give
            // "+989121234567".
            phoneNumber = dialCodeInput.getText() + phoneNumber;
            listener.onFragmentData(this, "1", phoneNumber);
        } else {
            // Neither panel is open, so there is nothing to validate and a toast is shown instead.
            AppUtils.showToastRes(2131689510);
            return false;
        }
        return true;
    }

    /**
     * Asks for the keyboard to stay visible only when the view actually gained focus.
     */
    private void focusView(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
