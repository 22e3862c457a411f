/*
 * Lets the user type a first and last name, pick a country and enter a phone number, then saves
 * them as a new device contact and records the number locally as a chat draft and chat info.
 * onCreateView sets up the view. It preselects a country from the network ISO, then the SIM ISO,
 * then a fixed code. The picker dialog and dialCodeWatcher keep countryNameField and dialCodeField
 * matched to each other. Arguments from newInstance(name, phone) prefill the fields. The save
 * button validates the input, runs a ContentProvider batch, starts ContactSyncLocal and calls
 * goBack, which pops this fragment from its parent's or the activity's back stack.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import android.view.WindowManager;
import android.widget.EditText;

import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.task.ContactSyncLocal;

import java.util.ArrayList;
import java.util.List;

public class ContactCreateFragment extends BaseFragment {
    public static final String TAG = "yy";

    /**
     * Set in onAttach. The phone filters, dialCodeWatcher and save handler read it without a null
     * check, so it must be set before the view is created.
     */
    MainActivity activity;
    List<CountryCode> countries;
    /**
     * Written only by the Enter-key handler on phoneField. The save handler recomputes its own
     * copy from the field and never reads this one.
     */
    String normalizedPhone;
    CountryPickerDialog countryDialog;

    EditText phoneField, firstNameField, lastNameField, dialCodeField, countryNameField;
    private KeyboardHelper keyboardHelper;
    private final String dialPrefix = "+";

    /**
     * No arguments are set, so onCreateView skips the prefill step.
     */
    public static ContactCreateFragment newInstance() {
        ContactCreateFragment f = new ContactCreateFragment();
        return f;
    }

    /**
     * Both keys are always written, even when null. onCreateView checks only for NAME before it
     * reads both.
     */
    public static ContactCreateFragment newInstance(String name, String phone) {
        Bundle b = new Bundle();
        b.putString("NAME", name);
        b.putString("PHONE", phone);
        ContactCreateFragment f = new ContactCreateFragment();
        f.setArguments(b);
        return f;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help_admin, container, false);
        v.findViewById(R.id.toolbarBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        countryDialog = CountryPickerDialog.newInstance();
        countryDialog.countrySelectListener = new CountrySelectListener() {
            @Override
            public void onCountrySelected(String countryName, String dialCode) {
                // The watcher is detached while the fields are set in code and reattached
                // afterwards, so these setText calls cannot make it overwrite or clear the country
                // name that was just chosen.
                dialCodeField.removeTextChangedListener(dialCodeWatcher);
                phoneField.requestFocus();
                countryNameField.setText(countryName);
                dialCodeField.setText(dialCode);
                dialCodeField.addTextChangedListener(dialCodeWatcher);
                countryDialog.dismiss();
            }
        };
        phoneField = (EditText) v.findViewById(R.id.phone_num_field);
        lastNameField = (EditText) v.findViewById(R.id.last_name_field);
        firstNameField = (EditText) v.findViewById(R.id.first_name_field);
        countryNameField = (EditText) v.findViewById(R.id.country_name_field);
        dialCodeField = (EditText) v.findViewById(R.id.country_tag_field);
        phoneField.setTypeface(SmsApp.primaryTypeface);
        phoneField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    phoneField.clearFocus();
                    // Strips leading zeros but keeps a lone "0" because of the (?!$) lookahead.
                    // For example, "09121234567" becomes "9121234567" (10 digits) and "000"
                    // becomes "0".
                    normalizedPhone = phoneField.getText().toString().replaceAll("^0+(?!$)", "");
                    // Only exactly ten digits pass this check. The handler returns false
                    // afterwards, so the key event still reaches the default handling.
                    if (TextUtils.isEmpty(normalizedPhone) || normalizedPhone.length() != 10 || !TextUtils.isDigitsOnly(normalizedPhone)) {
                        phoneField.setError(getString(R.string.invalid_phone_number));
                    }
                }
                return false;
            }
        });
        phoneField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Clears any earlier error once the user returns to the field to correct it.
                if (hasFocus)
                    phoneField.setError(null);
            }
        });
        countryNameField.setTypeface(SmsApp.primaryTypeface);
        dialCodeField.setTypeface(SmsApp.primaryTypeface);
        String countryIso = null;
        try {
            // Any exception here, such as from a null service, is swallowed and leaves countryIso
            // null, so the SIM lookup below is tried next.
            countryIso = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toLowerCase();
        } catch (Exception ignored) {
        }

        if (TextUtils.isEmpty(countryIso)) {
            try {
                countryIso = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toLowerCase();
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(countryIso)) {
            countryIso = "ir";
        }
        countries = CountryCode.getCountries();
        // Takes the first country whose isoCode matches, ignoring case. If none matches, both
        // fields stay empty and saving is refused until a country is picked.
        for (CountryCode country : countries) {
            if (country.isoCode.equalsIgnoreCase(countryIso)) {
                countryNameField.setText(country.countryName);
                dialCodeField.setText(country.dialCode);
                break;
            }
        }
        /*while the field is focused, edits at the first position are rejected so the leading character stays*/
        dialCodeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                // Text set while the field is unfocused, such as from setText, passes unchanged.
                // Returning null accepts an edit, while returning the replaced span of the
                // existing text keeps it as it was.
                if (activity.getCurrentFocus() == dialCodeField) {
                    if (dstart > 0) {
                        return null;
                    } else {
                        return spanned.subSequence(dstart, dend);
                    }
                } else {
                    return charSequence;
                }
            }
        }});
        dialCodeField.addTextChangedListener(dialCodeWatcher);
        countryNameField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Dialog d = countryDialog.getDialog();
                    // Checks whether the picker is already showing, so repeated taps do not show
                    // the same DialogFragment twice. Any failure from show is only logged.
                    if (d == null || !d.isShowing()) {
                        countryDialog.show(getChildFragmentManager(), CountryPickerDialog.class.getSimpleName());
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });
        v.findViewById(R.id.save_contact_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isVisible()) {
                    PermissionManager permissionManager = PermissionManager.getInstance();
                    Activity currentActivity = getActivity();
                    // Without contact permissions it requests them with request code 117 and
                    // stops. The user must tap save again after granting them.
                    if (!PermissionUtils.hasPermissions(currentActivity, permissionManager.contactPermissions)) {
                        PermissionUtils.requestPermissions(currentActivity, currentActivity.getString(2131690638), 117, permissionManager.contactPermissions);
                        return;
                    }
                    if (TextUtils.isEmpty(firstNameField.getText().toString().trim())) {
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.first_name_is_empty));
                        return;
                    }
                    if (TextUtils.isEmpty(countryNameField.getText().toString().trim())) {
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.empty_country_hint));
                        countryNameField.setError(SmsApp.appContext.getString(R.string.empty_country_hint));
                        return;
                    }
                    // Uses the same leading-zero strip as the Enter-key handler, applied after
                    // trimming.
                    String phone = phoneField.getText().toString().trim().replaceAll("^0+(?!$)", "");
                    // Rejects an empty number, a number shorter than 4, or a number that is not
                    // exactly 10 long when the dial code is "+98". For example, "5551234" (length
                    // 7) passes with "+1" but fails with "+98".
                    if (TextUtils.isEmpty(phone) || ("+98".equals(dialCodeField.getText().toString().trim()) && phone.length() != 10) || phone.length() < 4) {
                        phoneField.setError(SmsApp.appContext.getString(R.string.invalid_phone_number));
                        return;
                    }
                    // The dial code text is prepended as it stands, for example "+98" +
                    // "9121234567" gives "+989121234567".
                    phone = dialCodeField.getText() + phone;
                    // The first name is already known to be non-empty. With an empty last name,
                    // the outer trim removes the joining space, leaving just the first name.
                    String displayName = (firstNameField.getText().toString().trim() + " " + lastNameField.getText().toString()).trim();
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    // The raw contact insert must stay at index 0, because the later inserts take
                    // RAW_CONTACT_ID from result 0 through withValueBackReference. Null account
                    // type and name make it a device-local contact.
                    ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                            .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());

                    if (!TextUtils.isEmpty(displayName))
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.Data.DATA1, displayName).build());
                    if (!TextUtils.isEmpty(phone))
                        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0).withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
                                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());

                    try {
                        // If applyBatch throws, no draft, chat info or sync start happens. The
                        // fragment stays open and shows the exception message.
                        activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                        AppUtils.showToast(SmsApp.appContext.getString(R.string.contact_created));
                        // A draft is saved only when countByPhone reports zero for this number and
                        // name, so saving the same contact again adds no second draft. The chat
                        // info is saved either way.
                        if (ChatDatabase.countByPhone(phone, displayName) == 0) {
                            ChatDatabase.saveDraft(new DraftItem(phone, displayName));
                        }
                        List<ChatInfo> chatInfoList = new ArrayList<>();
                        chatInfoList.add(new ChatInfo(phone, displayName));
                        AppUtils.saveChatInfos(chatInfoList);
                        SmsApp.appContext.startService(new Intent(SmsApp.appContext, ContactSyncLocal.class));
                        goBack();
                    } catch (Exception e) {
                        AppUtils.showToast("Exception: " + e.getMessage());
                    }
                }
            }
        });
        Bundle b = getArguments();
        // Prefills only when arguments carry NAME, which only newInstance(name, phone) sets.
        if (b != null && b.containsKey("NAME")) {
            firstNameField.setText(b.getString("NAME"));
            phoneField.setText(normalizePhone(b.getString("PHONE")));
        }
        keyboardHelper = new KeyboardHelper(getActivity());
        // The resize mode applies to the activity's whole window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return v;
    }

    private static String normalizePhone(String phone) {
        try {
            // Null or empty input is returned as it is.
            if (TextUtils.isEmpty(phone)) return phone;
            // Removes runs of the listed punctuation, brackets and spaces, but not "+". For
            // example, "+98 (912) 123-4567" becomes "+989121234567", and the "+98" strip below
            // then leaves "9121234567".
            phone = phone.replaceAll("[-\\[\\]^/,':.!><~@$%=?|\"\\\\() ]+", "");
            if (phone.startsWith("+98")) {
                phone = phone.substring(3);
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        return phone;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A non-Activity context leaves activity null. An Activity that is not a MainActivity
        // makes the cast throw.
        if (context instanceof Activity) activity = (MainActivity) context;
    }

    TextWatcher dialCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reacts only to typing while the field is focused. Each country checked before a
            // match clears the name, a match sets it and stops, and with no match the name ends
            // empty. For example, typing "+4" gives an empty name, and "+44" shows the matching
            // country if the list has it.
            if (activity.getCurrentFocus() == dialCodeField) {
                for (CountryCode country : countries) {
                    if (country.dialCode.equalsIgnoreCase(s.toString().trim())) {
                        countryNameField.setText(country.countryName);
                        break;
                    } else {
                        countryNameField.setText("");
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onPause() {
        // Hides the soft keyboard before the fragment pauses so it does not stay on screen.
        keyboardHelper.setImeVisibility(firstNameField, false);
        super.onPause();
    }

    public final void goBack() {
        try {
            // The parent is notified first, then the parent's child back stack is popped. Without
            // a parent, the activity's stack is popped immediately. Any failure is only logged.
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).onChildFragmentClosing();
                } else if (getParentFragment() instanceof ComposeServiceFragment) {
                    ((ComposeServiceFragment) getParentFragment()).exitChat();
                }
                getParentFragment().getChildFragmentManager().popBackStack();
            } else
                activity.getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
