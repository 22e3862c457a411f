/*
 * Runs a four-page payment flow in a pager the user cannot swipe, so pages change only through the
 * back and next buttons. Step fragments hand their input back through onFragmentData, which stores
 * it in this fragment's public fields. The next button has the current step check its own input
 * through its onClick. On the first page it then either moves on with a mobile number or sends the
 * token to BankApi.detectIdentifier for a user id and avatar URLs. On the third page the stored
 * fields go to BankApi.createInvoice, and a page-change listener keeps button labels, back-button
 * visibility and the summary page in step.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import com.afollestad.materialdialogs.MaterialDialog;
import com.badoualy.stepperindicator.StepperIndicator;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.tosan.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentStepsFragment extends BaseFragment implements FragmentDataListener {

    public static final String TAG = "azx";
    Button backButton;
    Button nextButton;
    /**
     * Set by the first step: true when it sent flag "0" with a token, false when it sent flag "1"
     * with a mobile number.
     */
    public boolean isPhoneMode;
    /**
     * Identifier sent to detectIdentifier when no mobile number is set.
     */
    public String token;
    /**
     * Filled only by a successful lookup and cleared to empty when a new lookup or mobile mode
     * starts; sent as user_id in the invoice.
     */
    public String userId;
    public String amountText;
    public String description;
    /**
     * Non-empty only in mode "1"; then the lookup is skipped and the number goes into the invoice.
     */
    public String mobile;
    public String currency;
    NonSwipeableViewPager stepPager;
    /**
     * Shared by both requests: created on first use, then shown again only when not already
     * showing.
     */
    MaterialDialog progressDialog;
    protected List<String> avatarUrls = new ArrayList<>();
    /**
     * Positions matter: the next handler and the page listener cast by index, so the order must
     * stay phone, amount, summary, final.
     */
    List<Fragment> stepFragments = new ArrayList<>();
    private final int firstPageIndex = 0;
    /**
     * Matches the last of the four step fragments; a change in the step count needs this changed
     * too.
     */
    private final int lastPageIndex = 3;
    MainActivity mainActivity;

    public static PaymentStepsFragment newInstance() {
        return new PaymentStepsFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // A host Activity must be a MainActivity or this cast throws ClassCastException; for a
        // non-Activity context mainActivity stays null.
        if (context instanceof Activity) {
            mainActivity = (MainActivity) context;
        }

    }

    @Override
    public void onDetach() {
        // Sets the window's soft input state to hidden before the base class detaches.
        mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDetach();
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_payment_steps, container, false);

        // The list is filled once per fragment instance, so a recreated view, for example after a
        // return from the back stack, gets the same step fragments and their state.
        if (stepFragments.isEmpty()) {
            stepFragments.add(new PhoneNumberFragment());
            stepFragments.add(new TransferAmountFragment());
            stepFragments.add(new TransferSummaryFragment());
            stepFragments.add(NewInstanceFragment.newInstance());
        }

        stepPager = rootView.findViewById(R.id.step_pager);
        backButton = rootView.findViewById(R.id.button_back);
        nextButton = rootView.findViewById(R.id.button_next);
        backButton.setTypeface(SmsApp.boldTypeface);
        nextButton.setTypeface(SmsApp.boldTypeface);
        final StepperIndicator stepperIndicator = rootView.findViewById(R.id.stepper_indicator);
        // Child fragment manager, since the step pages live inside this fragment.
        final PaymentStepsAdapter paymentStepsAdapter = new PaymentStepsAdapter(getChildFragmentManager(), stepFragments);
        stepPager.setAdapter(paymentStepsAdapter);

        stepperIndicator.setViewPager(stepPager, true);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is hidden on pages 0 and 3, so this normally runs from pages 1 and 2.
                stepPager.setCurrentItem(stepPager.getCurrentItem() - 1, true);
            }
        });
        rootView.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves the whole flow, not one step.
                mainActivity.getSupportFragmentManager().popBackStack();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0: the step validates first, and a false return keeps the user on this
                // page.
                if (stepPager.getCurrentItem() == 0) {
                    PhoneNumberFragment phoneNumberFragment = (PhoneNumberFragment) stepFragments.get(0);
                    if (!phoneNumberFragment.onClick()) {
                        return;
                    }
                    // Mobile mode needs no lookup; token mode must resolve a user id before moving
                    // on.
                    if (!TextUtils.isEmpty(mobile)) {
                        stepPager.setCurrentItem(stepPager.getCurrentItem() + 1, true);
                    } else {
                        if (AppUtils.isNetworkAvailable()) {
                            // Reuse the dialog: show it if hidden, build it if absent, do nothing
                            // if it is already up.
                            if (progressDialog != null && !progressDialog.isShowing()) {
                                progressDialog.show();
                            } else if (progressDialog == null) {
                                progressDialog = AppUtils.createProgressDialog(mainActivity, R.string.dialog_loading).show();
                            }
                            BankApi.detectIdentifier(token, new ResponseCallback() {
                                @Override
                                public void onSuccess(Result result) {
                                    try {
                                        // Earlier lookup results are cleared first, so a response
                                        // without id or avatars cannot leave stale values that
                                        // would let the flow advance.
                                        avatarUrls.clear();
                                        userId = "";
                                        final JSONObject mainJsonObject = new JSONObject(result.message);
                                        // Both data levels must be present and non-null; otherwise
                                        // nothing is read and userId stays empty.
                                        if (mainJsonObject.has("data") && !mainJsonObject.isNull("data") && mainJsonObject.getJSONObject("data").has("data") && !mainJsonObject.getJSONObject("data").isNull("data")) {
                                            final JSONObject data_data_object = mainJsonObject.getJSONObject("data").getJSONObject("data");
                                            if (data_data_object.has("id") && !data_data_object.isNull("id")) {
                                                userId = data_data_object.getString("id");
                                            }
                                            if (data_data_object.has("avatars") && !data_data_object.isNull("avatars")) {
                                                final JSONObject avatars_object = data_data_object.getJSONObject("avatars");
                                                Iterator<String> iter = avatars_object.keys();
                                                while (iter.hasNext()) {
                                                    String key = iter.next();
                                                    String value = avatars_object.getString(key);
                                                    // Values that are null, empty or the text "null" are
                                                    // skipped; avatars {"a":"x.png","b":"null"} adds
                                                    // only x.png.
                                                    if (value != null && !value.isEmpty() && !value.equals("null")) {
                                                        avatarUrls.add(value);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception un) {
                                        // A parse failure is only logged; if userId is still
                                        // empty, the check below keeps the page.
                                        LogDispatcher.log("babiLog", "LoadWebserviceFirst Success() -> error= " + un.getMessage());
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // Advance only when an id was found; a success with no id
                                    // leaves the user on page 0 with the dialog closed.
                                    if (!TextUtils.isEmpty(userId)) {
                                        stepPager.setCurrentItem(stepPager.getCurrentItem() + 1, true);
                                    }
                                }

                                @Override
                                public void onFailure(Result result) {
                                    LogDispatcher.log("babiLog", "LoadWebserviceFirst -> failed()= " + result.error);
                                    try {
                                        final JSONObject transactionDetailsJson = new JSONObject(result.message);
                                        // Show the server's message when the failure body is JSON
                                        // with a non-empty message field; otherwise the failure is
                                        // only logged.
                                        if (transactionDetailsJson.has("message") && !TextUtils.isEmpty(transactionDetailsJson.getString("message"))) {
                                            AppUtils.showMessage(transactionDetailsJson.getString("message"));
                                        }
                                    } catch (JSONException e) {
                                        LogDispatcher.log("babiLog", "LoadWebserviceFirst -> failed() error= " + e.getMessage());
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } else {
                            AppUtils.showMessage(getString(R.string.unable_to_connect_to_the_internet));
                        }
                    }
                } else if (stepPager.getCurrentItem() == 1) {
                    // Page 1: the amount step validates; amountText, description and currency come
                    // from onFragmentData and are read on page 2.
                    TransferAmountFragment transferAmountFragment = (TransferAmountFragment) stepFragments.get(1);
                    if (!transferAmountFragment.onClick()) {
                        return;
                    }
                    stepPager.setCurrentItem(stepPager.getCurrentItem() + 1, true);
                } else if (stepPager.getCurrentItem() == 2) {
                    // Page 2: send the invoice built from the stored fields.
                    if (AppUtils.isNetworkAvailable()) {
                        final Map<String, String> params = new HashMap<>();
                        // In mobile mode onFragmentData set userId to the empty string, so user_id
                        // goes out empty alongside mobile.
                        params.put("user_id", userId);
                        // Commas and U+066C, the Arabic thousands separator, are removed before
                        // normalizeNumber, so "1,250" becomes "1250".
                        params.put("amount", AppUtils.normalizeNumber(amountText.replace(",", "").replace("\u066c", "")));
                        params.put("description", description);
                        // The type is fixed; only mobile is optional and is added when non-empty.
                        params.put("type", "payInvoice");
                        params.put("currency", currency);
                        if (!TextUtils.isEmpty(mobile)) {
                            params.put("mobile", mobile);
                        }
                        if (progressDialog != null && !progressDialog.isShowing()) {
                            progressDialog.show();
                        } else if (progressDialog == null) {
                            progressDialog = AppUtils.createProgressDialog(mainActivity, R.string.dialog_loading).show();
                        }
                        BankApi.createInvoice(params, new ResponseCallback() {
                            @Override
                            public void onSuccess(Result result) {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                // Any success moves to the final page; the response body is not
                                // read.
                                stepPager.setCurrentItem(stepPager.getCurrentItem() + 1, true);
                            }

                            @Override
                            public void onFailure(Result result) {
                                try {
                                    final JSONObject json = new JSONObject(result.message);
                                    if (json.has("message") && !TextUtils.isEmpty(json.getString("message"))) {
                                        AppUtils.showMessage(json.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    LogDispatcher.log("babiLog", "LoadWebserviceSecond -> failed() error= " + e.getMessage());
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else {
                        AppUtils.showMessage(getString(R.string.unable_to_connect_to_the_internet));
                    }
                } else if (stepPager.getCurrentItem() == 3) {
                    // Page 3: the save button closes the flow.
                    mainActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });

        stepPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 hides back but leaves the next button's label as it was.
                if (position == firstPageIndex) {
                    backButton.setVisibility(View.GONE);
                } else if (position == lastPageIndex) {
                    // Final page: no way back, and the next button's compound drawables are
                    // removed.
                    nextButton.setText(getResources().getString(R.string.save));
                    backButton.setVisibility(View.GONE);
                    nextButton.setCompoundDrawables(null, null, null, null);
                } else if (position == 2) {
                    nextButton.setText(getString(R.string.phone_pay));
                    backButton.setVisibility(View.VISIBLE);
                    // refresh runs each time page 2 is selected, after page 1's values have been
                    // stored.
                    TransferSummaryFragment transferSummaryFragment = (TransferSummaryFragment) stepFragments.get(position);
                    transferSummaryFragment.refresh();
                } else {
                    nextButton.setText(getResources().getString(R.string.next));
                    backButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Once scrolling settles on page 2 or 3, the soft keyboard is hidden from the
                // pager's window; pages 0 and 1 leave it as it is.
                if (i == ViewPager.SCROLL_STATE_IDLE && (stepPager.getCurrentItem() == 2 || stepPager.getCurrentItem() == 3)) {
                    final InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(stepPager.getWindowToken(), 0);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onFragmentData(final Fragment fragment, String... args) {
        if (fragment instanceof PhoneNumberFragment) {
            if ("0".equalsIgnoreCase(args[0])) {
                isPhoneMode = true;
                token = args[1];
                mobile = "";
            } else if ("1".equalsIgnoreCase(args[0])) {
                isPhoneMode = false;
                mobile = args[1];
                avatarUrls.clear();
                userId = "";
            }
        } else if (fragment instanceof TransferAmountFragment) {
            amountText = args[0];
            description = args[1];
            currency = args[2];
        }
    }
}
