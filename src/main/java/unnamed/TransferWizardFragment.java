/*
 * Runs a four-page transfer wizard in a non-swipeable pager: choose a recipient identifier, enter
 * the amount and currency, review a summary, then a final page. Child pages report their input
 * through onFragmentData, which stores it in this fragment's public fields, and
 * TransferSummaryFragment reads those same fields when page 2 is selected. The next button drives
 * the flow. On page 0 it looks up the identifier on the server and moves on only if a user id
 * comes back. On page 2 it creates an invoice, fetches a web token and opens the payment URL, and
 * on the last page it pops the back stack. A single progress dialog is reused across these
 * requests.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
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
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.badoualy.stepperindicator.StepperIndicator;
import com.pelbenix.messenger.R;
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

public class TransferWizardFragment extends BaseFragment implements FragmentDataListener {
    public static final String TAG = "bai";
    /**
     * Page index of the identifier page; the other pages are compared against the literal indexes
     * 1, 2 and 3.
     */
    private final int firstStep = 0;
    private final int lastStep = 3;
    NonSwipeableViewPager viewPager;
    Button nextButton;
    Button backButton;
    /**
     * amount is the raw typed text, which may contain separators; these are stripped only when the
     * invoice request is built.
     */
    public String amount;
    public String description;
    public String identifier;
    public String currency;
    /**
     * userId comes from the identifier lookup; invoiceId and sign come from createInvoice and are
     * put into the payment URL.
     */
    public String userId, sign, invoiceId;
    /**
     * Created on first use by showProgress and then reused; each callback checks that it is
     * non-null and showing before dismissing it.
     */
    MaterialDialog progressDialog;
    MainActivity mainActivity;
    /**
     * Filled from the lookup response's avatars object; TransferSummaryFragment reads its first
     * two entries.
     */
    protected List<String> avatarUrls = new ArrayList<>();


    public static TransferWizardFragment newInstance() {
        return new TransferWizardFragment();
    }

    /**
     * The list is a field, so when onCreateView runs again the same page instances, with the
     * values they hold, are reused.
     */
    List<Fragment> pages = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_transfer_wizard, container, false);
        // Filled only once. This order fixes the page indexes and casts that the next-button
        // branches and onPageSelected rely on.
        if (pages.isEmpty()) {
            pages.add(new UsernameFragment());
            pages.add(new TransferAmountFragment());
            pages.add(new TransferSummaryFragment());
            pages.add(NewInstanceFragment.newInstance());
        }
        TextView actionbar_title = v.findViewById(R.id.actionbar_title);
        actionbar_title.setText(getString(R.string.credit_transfer));
        viewPager = v.findViewById(R.id.pager);
        // The field names are crossed with the ids: backButton is the button_next view and
        // nextButton is the next_button view.
        backButton = v.findViewById(R.id.button_next);
        nextButton = v.findViewById(R.id.next_button);
        backButton.setTypeface(SmsApp.boldTypeface);
        nextButton.setTypeface(SmsApp.boldTypeface);
        StepperIndicator stepperIndicator = v.findViewById(R.id.stepper);
        viewPager.setAdapter(new PaymentStepsAdapter(getChildFragmentManager(), pages));
        stepperIndicator.setViewPager(viewPager, true);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back one page with animation; stored fields and any request already made
                // are left as they are.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });

        v.findViewById(R.id.back_navigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the whole wizard, whatever page is showing.
                mainActivity.getSupportFragmentManager().popBackStack();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 0: the identifier lookup runs only when UsernameFragment.onClick returns
                // true, and it sends the identifier field as it stands at that moment.
                if (viewPager.getCurrentItem() == firstStep) {
                    if (((UsernameFragment) pages.get(firstStep)).onClick()) {
                        if (AppUtils.isNetworkAvailable()) {
                            showProgress();
                            // The lookup result decides whether to advance: the pager moves to
                            // page 1 only when a non-empty user id is parsed.
                            BankApi.detectIdentifier(identifier, new ResponseCallback() {
                                @Override
                                public void onSuccess(Result result) {
                                    try {
                                        // Reset before parsing, so the user id and avatars of an
                                        // earlier lookup never carry over to a new identifier.
                                        avatarUrls.clear();
                                        userId = "";
                                        JSONObject object = new JSONObject(result.message);
                                        // The user data is nested two levels deep as data.data.
                                        // Any missing level leaves userId and avatarUrls
                                        // empty.
                                        if (object.has("data") && !object.isNull("data") && object.getJSONObject("data").has("data") && !object.getJSONObject("data").isNull("data")) {
                                            JSONObject data = object.getJSONObject("data").getJSONObject("data");
                                            if (data.has("id") && !data.isNull("id")) {
                                                userId = data.getString("id");
                                            }

                                            if (data.has("avatars") && !data.isNull("avatars")) {
                                                JSONObject avatars = data.getJSONObject("avatars");
                                                Iterator<String> keys = avatars.keys();
                                                while (keys.hasNext()) {
                                                    String key = keys.next();
                                                    String imgPath = avatars.getString(key);
                                                    // Empty values and the literal text "null" are
                                                    // skipped. Kept paths are added in the iteration
                                                    // order of avatars.keys(), which decides which one
                                                    // is first and which second.
                                                    if (imgPath != null && !imgPath.isEmpty() && !imgPath.equals("null"))
                                                        avatarUrls.add(imgPath);
                                                }
                                            }

                                        }
                                    } catch (Exception e) {
                                        // A parse error is logged and the wizard stays on this
                                        // page.
                                        LogDispatcher.log("babiLog", "LoadWebserviceFirst Success() -> error= " + e.getMessage());
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        return;
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    // isAdded keeps the pager from moving after the fragment was
                                    // detached. An empty userId, for example from a response
                                    // without data.data.id, keeps the wizard on page 0 with no
                                    // message.
                                    if (isAdded() && !TextUtils.isEmpty(userId))
                                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                                }

                                @Override
                                public void onFailure(Result result) {
                                    try {
                                        // Shows the server's message when the failure body is JSON
                                        // with a non-empty message; a body that fails to parse is
                                        // only reported.
                                        JSONObject object = new JSONObject(result.message);
                                        if (object.has("message") && !TextUtils.isEmpty(object.getString("message")))
                                            AppUtils.showToast(object.getString("message"));
                                    } catch (JSONException e1) {
                                        ErrorLogger.report(e1);
                                    }
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            });
                        } else
                            AppUtils.showToast(getString(R.string.noInternet));
                    }
                } else if (viewPager.getCurrentItem() == 1) {
                    // Page 1: TransferAmountFragment.onClick validates the input, and on success
                    // reports amount, identifier text and currency through onFragmentData before
                    // the page advances.
                    if (((TransferAmountFragment) pages.get(1)).onClick())
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else if (viewPager.getCurrentItem() == 2) {
                    // Page 2: builds the invoice request from the fields stored during the earlier
                    // pages.
                    if (AppUtils.isNetworkAvailable()) {
                        Map<String, String> map = new HashMap<>();
                        map.put("user_id", userId);
                        // Both separators are stripped before normalizeNumber, so "12,500" becomes
                        // "12500" first. An empty or null amount is passed on as it is.
                        String temp = amount;
                        if (!TextUtils.isEmpty(temp)) {
                            if (temp.contains(",")) {
                                temp = temp.replace(",", "");
                            }
                        }
                        map.put("amount", AppUtils.normalizeNumber(!TextUtils.isEmpty(temp) && temp.contains("٬") ? temp.replace("٬", "") : temp));
                        map.put("description", description);
                        map.put("type", "sendMoney");
                        map.put("iban", "wallet");
                        map.put("currency", currency);
                        showProgress();
                        BankApi.createInvoice(map, new ResponseCallback() {
                            @Override
                            public void onSuccess(Result result) {
                                try {
                                    JSONObject object = new JSONObject(result.message);
                                    // invoiceId and sign keep their earlier values when the
                                    // response lacks them. A parse error is reported and the flow
                                    // still goes on to fetch the web token.
                                    if (object.has("data")) {
                                        JSONObject data = object.getJSONObject("data");
                                        if (data.has("invoiceId"))
                                            invoiceId = data.getString("invoiceId");
                                        if (data.has("sign"))
                                            sign = data.getString("sign");
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.report(e);
                                }
                                if (AppUtils.isNetworkAvailable()) {
                                    // A second request fetches a web token, and the payment page
                                    // opens only when a non-empty token is extracted from the
                                    // response.
                                    new ServiceHandler().get(ApiConfig.API_URL + "/user/getWebToken.json", new ResponseCallback() {
                                        @Override
                                        public void onSuccess(Result result) {
                                            String token = ResponseParser.extractToken(result.message);
                                            if (!token.isEmpty()) {
                                                // The URL carries the invoice id and sign from
                                                // createInvoice, while the token is passed
                                                // separately in the bundle under X-Token.
                                                String url = ApiConfig.PAYMENT_URL + "?section=gap_app" + "&invoice_id=" + invoiceId + "&sign=" + sign;
                                                Bundle bundle = new Bundle();
                                                bundle.putString("X-Token", token);
                                                ToastHelper.openUrl(mainActivity, Uri.parse(url), bundle);
                                                // Once the payment page is opened, the wizard is
                                                // removed from the back stack, so the user does not
                                                // come back to the summary.
                                                mainActivity.getSupportFragmentManager().popBackStack();
                                            }
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Result result) {
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    });
                                } else AppUtils.showToast(getString(R.string.noInternet));
                            }

                            @Override
                            public void onFailure(Result result) {
                                try {
                                    JSONObject object = new JSONObject(result.message);
                                    if (object.has("message") && !TextUtils.isEmpty(object.getString("message")))
                                        AppUtils.showToast(object.getString("message"));
                                } catch (JSONException e1) {
                                    ErrorLogger.report(e1);
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                    } else
                        AppUtils.showToast(getString(R.string.noInternet));


                } else if (viewPager.getCurrentItem() == 3) {
                    // Last page: the next button, labelled ok, closes the wizard.
                    mainActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Sets the buttons for the selected page. Page 0 hides back, page 3 shows ok with
                // no icon and hides back, page 2 labels next as the transfer action, and other
                // pages show continue.
                if (position == 0) {
                    backButton.setVisibility(View.GONE);
                } else if (position == 3) {
                    nextButton.setText(getResources().getString(R.string.ok));
                    backButton.setVisibility(View.GONE);
                    nextButton.setCompoundDrawables(null, null, null, null);
                } else if (position == 2) {
                    // The summary is refreshed each time page 2 is reached, so it reflects the
                    // values stored from page 1.
                    nextButton.setText(getString(R.string.credit_transfer));
                    backButton.setVisibility(View.VISIBLE);
                    ((TransferSummaryFragment) pages.get(position)).refresh();
                } else {
                    nextButton.setText(getResources().getString(R.string.continue_payment));
                    backButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the pager has settled on the summary page, the keyboard left open from the
                // amount page is hidden.
                if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 2) {
                    InputMethodManager inputManager = (InputMethodManager)
                            mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                }
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            // An Activity that is not a MainActivity makes this cast throw. The button handlers
            // and onDetach use mainActivity.
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        // Resets the soft input state, which TransferAmountFragment's focusField can set to always
        // visible.
        mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDetach();
    }

    @Override
    public final void onFragmentData(Fragment fragment, String... data) {
        if (fragment instanceof UsernameFragment) {
            identifier = data[0];
        } else if (fragment instanceof TransferAmountFragment) {
            amount = data[0];
            description = data[1];
            currency = data[2];
        }
    }

    /**
     * Builds the dialog on first use and shows it again on later calls; a call while it is already
     * showing does nothing.
     */
    final void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
        else if (progressDialog == null)
            progressDialog = AppUtils.buildProgressDialog(mainActivity, R.string.please_wait).show();
    }
}
