/*
 * Collects an amount, an identifier and a currency for a transfer step, and checks them before
 * handing them on. onAttach picks who receives the results: the parent fragment, or the host
 * activity when there is no parent. onCreateView builds the fields and the currency spinner, and
 * FieldValidationWatcher re-runs validateAmount or validateIdentifier as the user types. The host
 * calls onClick, which reports the three values through FragmentDataListener only when both checks
 * pass. The spinner listener keeps the shared currency field current, and validateAmount reads it,
 * so the limits follow the last selected currency.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.rey.material.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

public final class TransferAmountFragment extends BaseFragment {
    private EditText amountField;
    private EditText identifierField;
    private TextInputLayout amountLayout;
    private TextInputLayout identifierLayout;
    /**
     * Defaults to IRT to match the spinner's initial selection of index 1.
     */
    String currency = "IRT";
    private FragmentDataListener resultListener;
    private Activity activity;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses the activity stored in onAttach, which is set only when the fragment was attached
        // to an Activity context.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        View v = inflater.inflate(R.layout.layout_fragment_transfer_amount, container, false);
        amountField = v.findViewById(R.id.amount_field);
        TextView amount_status_cart = v.findViewById(R.id.amount_status_cart);

        amountField.setTypeface(SmsApp.secondaryTypeface);
        identifierField = v.findViewById(R.id.identifier_field);
        amountLayout = v.findViewById(R.id.amount_layout);
        identifierLayout = v.findViewById(R.id.identifier_layout);


        com.rey.material.widget.Spinner spinner = v.findViewById(R.id.spinner1);
        List<String> strings = new ArrayList<>();

        // These label positions must line up with the index switch in the selection listener
        // below: 0 is rial, 1 is toman, 2 is dollar.
        strings.add(0, SmsApp.appContext.getString(R.string.rial));
        strings.add(1, SmsApp.appContext.getString(R.string.toman));
        strings.add(2, SmsApp.appContext.getString(R.string.dollar));

        FontArrayAdapter spinnerArrayAdapter = new FontArrayAdapter(activity, strings);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.layout_hashtag_item);
        spinner.setAdapter(spinnerArrayAdapter);
        // Index 1 (toman) matches the IRT default held in currency.
        spinner.setSelection(1);

        spinner.setOnItemSelectedListener(new com.rey.material.widget.Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(com.rey.material.widget.Spinner parent, View view, int position, long id) {
                // A position outside 0 to 2 leaves currency unchanged.
                switch (position) {
                    case 0:
                        currency = "IRR";
                        break;
                    case 1:
                        currency = "IRT";
                        break;
                    case 2:
                        currency = "USD";
                        break;
                }
            }
        });


        amountField.addTextChangedListener(new FieldValidationWatcher(this, amountField));
        identifierField.addTextChangedListener(new FieldValidationWatcher(this, identifierField));

        // Only under a PaymentFragment parent is the extra row shown; the parent's user name fills
        // the status text when it is not empty.
        if (getParentFragment() instanceof PaymentFragment) {
            v.findViewById(R.id.linear).setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(((PaymentFragment) getParentFragment()).userName)) {
                amount_status_cart.setText(((PaymentFragment) getParentFragment()).userName);
            }
        }
        return v;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;

        // Whichever object receives results must implement FragmentDataListener, or this cast
        // throws.
        if (getParentFragment() == null) {
            resultListener = (FragmentDataListener) context;
        } else {
            resultListener = (FragmentDataListener) getParentFragment();
        }
    }

    /**
     * The amount is checked first and the identifier check is skipped when it fails, so the
     * amount's error and focus win when both are bad.
     */
    public final boolean onClick() {
        if (!validateAmount())
            return false;

        if (!validateIdentifier())
            return false;

        // Sends amount, identifier text and currency in that order;
        // TransferWizardFragment.onFragmentData stores them as amount, description and currency.
        resultListener.onFragmentData(this,
                amountField.getText().toString(),
                identifierField.getText().toString(), currency);
        return true;
    }

    /**
     * Checks in order that the amount is not blank, not below the currency's minimum and not above
     * its maximum. Each failure sets an error on amountLayout, focuses the field and returns
     * false.
     */
    final boolean validateAmount() {
        if (amountField.getText().toString().trim().isEmpty()) {
            amountLayout.setError(getString(R.string.requiredErr));
            amountLayout.setErrorEnabled(true);
            focusField(amountField);
            return false;
        }

        // Both separator characters are removed before parsing, so "12,000" with IRT parses to
        // 12000 and passes the 500 minimum. IRR needs at least 5000 and USD at least 10.
        if (
                ("IRR".equalsIgnoreCase(currency) && Long.parseLong(amountField.getText().toString().replace(",", "").replace("٬", "")) < 5000)
                        ||
                        ("IRT".equalsIgnoreCase(currency) && Long.parseLong(amountField.getText().toString().replace(",", "").replace("٬", "")) < 500)
                        ||
                        ("USD".equalsIgnoreCase(currency) && Long.parseLong(amountField.getText().toString().replace(",", "").replace("٬", "")) < 10)

        ) {
            amountLayout.setError(getString(R.string.minPaymentErr));
            amountLayout.setErrorEnabled(true);
            focusField(amountField);
            return false;
        }

        // The upper limits are 100000000 for IRR, 10000000 for IRT and 1000 for USD; for example,
        // 1500 in USD fails here. Any other currency code skips both range checks.
        if ((
                ("IRR".equalsIgnoreCase(currency) && Long.parseLong(amountField.getText().toString().replace(",", "").replace("٬", "")) > 100000000)
                        || ("IRT".equalsIgnoreCase(currency) && Long.parseLong(amountField.getText().toString().replace(",", "").replace("٬", "")) > 10000000)
                        || ("USD".equalsIgnoreCase(currency) && Long.parseLong(amountField.getText().toString().replace(",", "").replace("٬", "")) > 1000)

        )) {
            amountLayout.setError(getString(R.string.maxPaymentErr));
            amountLayout.setErrorEnabled(true);
            focusField(amountField);
            return false;
        }

        amountLayout.setErrorEnabled(false);
        return true;
    }

    /**
     * Outside the listed parent flows, the text must be non-blank and at least 5 characters long;
     * each failure sets an error and moves focus to the field.
     */
    final boolean validateIdentifier() {
        // The identifier is not required inside these parent flows
        if (getParentFragment() instanceof PaymentFragment || getParentFragment() instanceof TransferWizardFragment) {
            identifierLayout.setErrorEnabled(false);
            return true;
        }
        if (identifierField.getText().toString().trim().isEmpty()) {
            identifierLayout.setError(getString(R.string.enter_one_items));
            identifierLayout.setErrorEnabled(true);
            focusField(identifierField);
            return false;
        } else if (identifierField.getText().length() < 5) {
            identifierLayout.setError(getString(R.string.invalidCode));
            identifierLayout.setErrorEnabled(true);
            focusField(identifierField);
            return false;
        } else {
            identifierLayout.setErrorEnabled(false);
            return true;
        }
    }

    private void focusField(View v) {
        // The keyboard is forced visible only when the view actually took focus.
        if (v.requestFocus())
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
}
