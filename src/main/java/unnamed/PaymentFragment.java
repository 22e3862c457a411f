/*
 * Runs a three-page transfer wizard for one recipient in a NonSwipeableViewPager, moved by the
 * back and action buttons. onAttach reads the recipient's id, name and avatars from the arguments,
 * and the amount page then supplies amount, description and currency through onFragmentData. On
 * the summary page, the action button creates an invoice with BankApi, fetches a web token, opens
 * the payment web page with that token as a header, and pops this fragment. The activity window
 * resizes for the keyboard while this fragment is attached and is set to hidden-state input when
 * it detaches.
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

public class PaymentFragment extends BaseFragment implements FragmentDataListener {

    MainActivity mainActivity;
    Button backButton;
    Button actionButton;
    NonSwipeableViewPager viewPager;

    /**
     * Recipient and payment values: the first two come from the arguments, the next three from the
     * amount page, and the last two from the invoice reply.
     */
    public String userName;
    public String userId;
    public String amount;
    public String description;
    public String currency;
    public String invoiceId;
    public String sign;
    /**
     * Progress dialog created once on the first pay attempt and reused for later attempts.
     */
    MaterialDialog progressDialog;

    private final int startPage = 0;
    private final int endPage = 2;
    /**
     * Avatar strings parsed from the Avatars argument, with empty and null entries left out.
     */
    protected List<String> items = new ArrayList<>();
    /**
     * Wizard pages in fixed order: amount, summary, final. Code below casts by index, so the order
     * must not change.
     */
    List<Fragment> fragments = new ArrayList<>();

    public PaymentFragment() {
    }

    /**
     * Stores the three values as arguments; onAttach reads them back.
     */
    public static PaymentFragment newInstance(String userId, String userName, String avatars) {
        Bundle args = new Bundle();
        args.putString("UserId", userId);
        args.putString("UserName", userName);
        args.putString("Avatars", avatars);
        PaymentFragment fragment = new PaymentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mainActivity = (MainActivity) context;
            // Makes the window resize when the keyboard opens, so the amount page stays visible
            // while typing; onDetach replaces this mode.
            mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        if(getArguments() != null)
        {
            Bundle args = getArguments();
            userName = args.getString("UserName");
            userId = args.getString("UserId");
            try{
                // Cleared first, so attaching again does not add the avatars twice.
                items.clear();
                // Avatars must be a JSON object; each key's value is read as a string. For
                // example, {"a":"u1","b":null} yields ["u1"], because a JSON null reads as the
                // text "null". An empty string, as sent when no avatars were found, throws and is
                // only logged, which leaves items empty.
                JSONObject json = new JSONObject(args.getString("Avatars"));
                for(final Iterator<String> iter = json.keys(); iter.hasNext();){
                    final String ava = json.getString(iter.next());
                    if (ava != null && !ava.isEmpty() && !ava.equals("null"))
                        this.items.add(ava);
                }
            }catch (JSONException e){
                ErrorLogger.logError(e);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment, container, false);
        // Pages are built only once, so a view recreated after returning from the back stack
        // reuses the same page fragments and their entered data.
        if (fragments.isEmpty()) {
            fragments.add(new TransferAmountFragment());
            fragments.add(new TransferSummaryFragment());
            fragments.add(NewInstanceFragment.newInstance());
        }
        TextView actionBarTitle = (TextView) view.findViewById(R.id.title_textView);
        actionBarTitle.setText(getString(R.string.transfer_title));
        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.misspay_viewPager);
        backButton = (Button) view.findViewById(R.id.back_button);
        actionButton = (Button) view.findViewById(R.id.next_button);
        backButton.setTypeface(SmsApp.boldTypeface);
        actionButton.setTypeface(SmsApp.boldTypeface);
        StepperIndicator stepperIndicator = (StepperIndicator) view.findViewById(R.id.stepperIndicator);
        viewPager.setAdapter(new PaymentStepsAdapter(getChildFragmentManager(), fragments));
        stepperIndicator.setViewPager(viewPager, true);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back one page with animation; this button is hidden on the first and last
                // pages.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.getSupportFragmentManager().popBackStack();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the amount page, it advances only when that page's onClick returns true.
                if(viewPager.getCurrentItem() == 0){
                    if(((TransferAmountFragment) fragments.get(0)).onClick())
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);

                }else if (viewPager.getCurrentItem() == 1) {
                    // Pay step: builds the invoice request from the values the amount page
                    // reported.
                    if (AppUtils.isNetworkAvailable()) {
                        final Map<String, String> params = new HashMap<>();
                        params.put("user_id", userId);
                        // Removes commas and Arabic thousands separators (U+066C) before
                        // normalizing; for example, "1,250,000" becomes "1250000".
                        final String amount = AppUtils.normalizeAmount(PaymentFragment.this.amount.replace(",", "").replace("\u066c", ""));
                        params.put("amount", amount);
                        // Description is sent only when non-empty, while type and iban are fixed
                        // values for a wallet transfer.
                        if (!TextUtils.isEmpty(PaymentFragment.this.description)) {
                            params.put("description", PaymentFragment.this.description);
                        }
                        params.put("type", "sendMoney");
                        params.put("iban", "wallet");
                        params.put("currency", PaymentFragment.this.currency);
                        // Reuses the dialog if it exists and is hidden, and otherwise creates it
                        // once.
                        if (progressDialog != null && !progressDialog.isShowing())
                            progressDialog.show();
                        else if (progressDialog == null)
                            progressDialog = AppUtils.showProgressDialog(mainActivity,
                                    2131689998).show();
                        BankApi.createInvoice(params, new ResponseCallback() {
                            @Override
                            public void onSuccess(Result result) {
                                // Cleared first, so values from an earlier attempt can never reach
                                // the web URL.
                                invoiceId = null;
                                sign = null;
                                try {
                                    final JSONObject json = new JSONObject(result.message);
                                    if (json.has("data")) {
                                        JSONObject data = json.getJSONObject("data");
                                        if (data.has("invoiceId"))
                                            invoiceId = data.getString("invoiceId");
                                        if (data.has("sign"))
                                            sign = data.getString("sign");
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.logError(e);
                                }
                                // Without both an invoice id and a sign, it stops silently after
                                // closing the dialog.
                                if (TextUtils.isEmpty(invoiceId) || TextUtils.isEmpty(sign)) {
                                    if (progressDialog != null && progressDialog.isShowing())
                                        progressDialog.dismiss();
                                    return;
                                }
                                if (AppUtils.isNetworkAvailable()) {
                                    // Opening the web page needs both the invoice fields above and
                                    // a web token.
                                    new ServiceHandler().get(ApiConfig.baseUrl + "/user/getWebToken.json", new ResponseCallback() {
                                        @Override
                                        public void onSuccess(Result result) {
                                            // An empty token opens nothing, but the dialog is
                                            // still closed below.
                                            String jwt = ResponseParser.extractToken(result.message);
                                            if (!jwt.isEmpty()) {
                                                // The invoice id and sign go in the query string,
                                                // and the token goes in a separate X-Token header.
                                                String url = ApiConfig.webUrl + "?section=gap_app&invoice_id=" + invoiceId +
                                                        "&sign=" + sign;
                                                Bundle headers = new Bundle();
                                                headers.putString("X-Token", jwt);
                                                ToastHelper.openUrl(mainActivity, Uri.parse(url), headers);
                                                // After the web page opens, the wizard is popped,
                                                // returning to the screen below it.
                                                mainActivity.getSupportFragmentManager().popBackStack();
                                            }
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }

                                        @Override
                                        public void onFailure(Result result) {
                                            if (progressDialog != null && progressDialog.isShowing())
                                                progressDialog.dismiss();
                                        }
                                    });
                                } else {
                                    AppUtils.showToast(mainActivity.getString(R.string.network_error_toast));
                                }
                            }

                            @Override
                            public void onFailure(Result result) {
                                // Shows the server's message when the failure body is JSON with a
                                // non-empty message, and logs parse errors; the dialog closes
                                // either way.
                                try {
                                    JSONObject json = new JSONObject(result.message);
                                    if (json.has("message") &&
                                            !TextUtils.isEmpty(json.getString("message"))) {
                                        AppUtils.showToast(json.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    ErrorLogger.logError(e);
                                }

                                if (progressDialog != null && progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }
                        });
                    } else {
                        AppUtils.showToast(getString(R.string.network_error_toast));
                    }

                } else if (viewPager.getCurrentItem() == 2) {
                    // On the final page, the action button closes the wizard.
                    mainActivity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Adjusts the button labels and back visibility for each page, since the pager itself
        // cannot be swiped.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    backButton.setVisibility(View.GONE);
                } else {
                    if (position == 2) {
                        // Last page: the action becomes Close, the back button is hidden, and the
                        // action button's icons are removed.
                        actionButton.setText(getResources().getString(R.string.close));
                        backButton.setVisibility(View.GONE);
                        actionButton.setCompoundDrawables(null, null, null, null);
                    } else if (position == 1) {
                        actionButton.setText(getString(R.string.pay));
                        backButton.setVisibility(View.VISIBLE);
                        ((TransferSummaryFragment) fragments.get(position)).refresh();
                    } else {
                        actionButton.setText(getResources().getString(R.string.confirm));
                        backButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once the pager settles on the summary page, it hides the keyboard left open by
                // the amount page.
                if (state == ViewPager.SCROLL_STATE_IDLE && viewPager.getCurrentItem() == 1) {
                    InputMethodManager imm = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(viewPager.getWindowToken(), 0);
                }
            }
        });
        return view;
    }

    /**
     * Sets the activity window to hidden-state input, replacing the resize mode set in onAttach.
     */
    @Override
    public void onDetach() {
        mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDetach();
    }

    /**
     * Only the amount page is handled; it must send at least three values in the order amount,
     * description, currency, or indexing throws. Data from any other fragment is ignored.
     */
    @Override
    public final void onFragmentData(Fragment fragment, String... data) {
        if (fragment instanceof TransferAmountFragment) {
            amount = data[0];
            description = data[1];
            currency = data[2];
        }
    }
}
