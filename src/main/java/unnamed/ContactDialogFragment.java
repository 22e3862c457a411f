/*
 * Shows the credit-transfer hub screen inside MainActivity and routes its five buttons. Two
 * buttons open payment-flow fragments in the main container, two open a bottom sheet with charge
 * options, and one launches a QR scanner. A scanned code returns through onActivityResult, is
 * checked locally, then looked up with BankApi.detectIdentifier; on success, the found id and
 * avatars and the scanned text are passed to PaymentFragment. The dialog field holds one progress
 * dialog shared by the scan lookup and the charge-yourself path, and dismissDialog closes it,
 * including when onEvent receives a resolver event.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.ContactDetailFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.gallery_picker.Actionbar.ActionBar;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactDialogFragment extends BaseFragment implements View.OnClickListener,
        ApiEventListener, ItemsCallbacks {

    /**
     * Progress dialog shared by the scan lookup and the charge-yourself option. It is created on
     * first use and reused after that, and it is closed only through dismissDialog.
     */
    MaterialDialog dialog;
    /**
     * Host activity, stored in onAttach. Every click handler and callback dereferences it without
     * a null check, so they all rely on the fragment being attached.
     */
    MainActivity activity;

    public ContactDialogFragment() {
    }

    public static ContactDialogFragment newInstance() {
        return new ContactDialogFragment();
    }

    /**
     * Casts any Activity context to MainActivity, so this fragment can only be hosted by that
     * activity; a non-Activity context leaves the field null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_dialogfragment, container, false);
        // Builds the action bar in code with the app's primary colour and the back image, and
        // reserves space for the status bar on API 21 and above.
        ActionBar actionBar = new ActionBar(activity);
        actionBar.setItemsColor(Theme.getColor("actionBarDefaultIcon"), false);
        actionBar.setBackgroundColor(SmsApp.getPrimaryColor());
        actionBar.setOccupyStatusBar(Build.VERSION.SDK_INT >= 21);
        actionBar.setItemsBackgroundColor(0x40FFFFFF, false);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(activity.getString(R.string.credit_transfer));
        // Only menu id -1 is handled, and it pops this fragment off the activity's back stack;
        // every other id is ignored.
        actionBar.setActionBarMenuOnItemClick(new ActionBarDelegate() {
            @Override
            public void onMenuItemClick(int id) {
                if (id == -1) {
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        // Swaps the layout's placeholder for the code-built action bar at the same child index, so
        // it keeps the placeholder's position among its siblings.
        View view1 = view.findViewById(R.id.actionbar);
        view1.setVisibility(View.VISIBLE);
        ViewGroup parent = ((ViewGroup) view1.getParent());
        int index = parent.indexOfChild(view1);
        parent.removeView(view1);
        parent.addView(actionBar, index);
        // Each of these five views routes to onClick below, which picks an action by view id.
        view.findViewById(R.id.fragment_contact_card).setOnClickListener(this);
        view.findViewById(R.id.fragment_payment_request).setOnClickListener(this);
        view.findViewById(R.id.fragment_payment).setOnClickListener(this);
        view.findViewById(R.id.btn_scan_sheba).setOnClickListener(this);
        view.findViewById(R.id.btn_scan_qr_code).setOnClickListener(this);
        TextView amount = (TextView) view.findViewById(R.id.tv_balance);
        amount.setTypeface(SmsApp.boldTypeface);
        return view;
    }

    /**
     * A layout listener is added on every resume, and it reports an open keyboard to AppUtils on
     * each layout pass.
     */
    @Override
    public void onResume() {
        super.onResume();
        final View view = getView();
        if (view != null)
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    View view = getView();
                    if (view != null) {
                        // a root view much taller than this view means the soft keyboard is open
                        int heightDiff = view.getRootView().getHeight() - view.getHeight();
                        // The 100-pixel threshold filters out small differences such as system
                        // bars. For example, a root of 1920 and a view of 1100 give 820, which
                        // counts as visible, while a difference of 48 does not.
                        if (heightDiff > 100) {
                            AppUtils.onKeyboardVisible(activity);
                        }
                    }
                }
            });
    }

    /**
     * Dispatches by view id; an id not listed below does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_contact_card: {
                // Replaces the main container with the next screen and records it on the back
                // stack under its TAG, so Back returns here. The four animations are enter, exit,
                // pop-enter and pop-exit, in that order.
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                        .replace(R.id.fl_main_container, PaymentStepsFragment.newInstance()).addToBackStack(PaymentStepsFragment.TAG)
                        .commit();
                break;
            }
            case R.id.fragment_payment_request: {
                activity.getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                        .replace(R.id.fl_main_container, TransferWizardFragment.newInstance()).addToBackStack(TransferWizardFragment.TAG)
                        .commit();
                break;
            }
            case R.id.fragment_payment: {
                // Opens the shared payment bottom sheet with the pay description and a cancel
                // label, then sets all four text views in bold.
                MaterialDialog materialDialog = AppUtils.createDialogBuilder((Context) activity)
                        .customView(R.layout.payment_request_bottom_sheet, false)
                        .typeface(SmsApp.boldTypeface, SmsApp.boldTypeface)
                        .show();
                View view = materialDialog.getCustomView();
                if (view != null) {
                    TextView title = (TextView) view.findViewById(R.id.in_cart_title);
                    TextView subTitle = (TextView) view.findViewById(R.id.in_cart_sub_title);
                    TextView message = (TextView) view.findViewById(R.id.payment_qr_message);
                    TextView ok = (TextView) view.findViewById(R.id.ok_textView);
                    message.setText(getString(R.string.yekbar_pay_description));
                    ok.setText(getString(R.string.cancel));
                    title.setTypeface(SmsApp.boldTypeface);
                    subTitle.setTypeface(SmsApp.boldTypeface);
                    message.setTypeface(SmsApp.boldTypeface);
                    ok.setTypeface(SmsApp.boldTypeface);
                }

                // Wires the two charge rows of the sheet. The sheet's custom view is passed in, so
                // the rows must exist in that layout.
                showChargeOptions(view, materialDialog);
                break;
            }
            case R.id.btn_scan_sheba: {
                // Uses the same bottom sheet as the payment button and differs only in the
                // transfer description and the OK label.
                MaterialDialog materialDialog = AppUtils.createDialogBuilder((Context) activity)
                        .customView(R.layout.payment_request_bottom_sheet, false)
                        .typeface(SmsApp.boldTypeface, SmsApp.boldTypeface)
                        .show();
                View view = materialDialog.getCustomView();
                if (view != null) {
                    TextView title = (TextView) view.findViewById(R.id.in_cart_title);
                    TextView subTitle = (TextView) view.findViewById(R.id.in_cart_sub_title);
                    TextView message = (TextView) view.findViewById(R.id.payment_qr_message);
                    TextView ok = (TextView) view.findViewById(R.id.ok_textView);
                    message.setText(getString(R.string.yekbar_transfer_description));
                    ok.setText(getString(R.string.ok));
                    title.setTypeface(SmsApp.boldTypeface);
                    subTitle.setTypeface(SmsApp.boldTypeface);
                    message.setTypeface(SmsApp.boldTypeface);
                    ok.setTypeface(SmsApp.boldTypeface);
                }

                showChargeOptions(view, materialDialog);
                break;
            }
            case R.id.btn_scan_qr_code: {
                // Scanner arguments: QR mode plus the request code that onActivityResult filters
                // on.
                Bundle args = new Bundle();
                args.putString("SCAN_MODE", "QR_CODE_MODE");
                // request code the scan result comes back with in onActivityResult
                args.putInt("REQUEST_CODE", 110);
                activity.openScanner(args);
                break;
            }
        }
    }

    /**
     * Handles only successful scans with request code 110 and ignores every other result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 110 && resultCode == Activity.RESULT_OK){
            final String result = data.getStringExtra("result");
            // The scan must be at least 4 characters long and made of letter/digit runs joined by
            // single underscores. For example, "ab_12" passes, while "ab__1", "_abc1" and "abc"
            // are rejected and show the unknown-reason toast.
            if(!result.isEmpty()
                    && (result.length() >= 4)
                    && (result.matches("^[a-zA-Z0-9]+(_[a-zA-Z0-9]+)*$"))){
                // A scan equal to SmsApp.myContact.isRegisteredContact is refused with a toast,
                // and no lookup is made.
                if(result.equals(SmsApp.myContact.isRegisteredContact)){
                    AppUtils.showToast(getString(R.string.can_not_send_to_self));
                }else{
                    // Reopens the existing progress dialog if there is one, so repeated scans do
                    // not pile up new dialogs.
                    if (dialog != null) {
                        dialog.show();
                    }else {
                        dialog = AppUtils.showProgressDialog(activity,
                                R.string.loading).show();
                    }
                    // Asks the server what the scanned identifier belongs to; each callback
                    // dismisses the progress dialog when it finishes.
                    BankApi.detectIdentifier(result, new ResponseCallback() {
                        @Override
                        public void onSuccess(Result response) {
                            try {
                                // Both values default to empty strings, so a reply without
                                // data.data still opens PaymentFragment with an empty id and empty
                                // avatars.
                                String id = "";
                                String avatars = "";
                                final JSONObject json = new JSONObject(response.message);
                                if(json.has("data") && !json.isNull("data") &&
                                        json.getJSONObject("data").has("data") &&
                                        !json.getJSONObject("data").isNull("data")) {
                                    final JSONObject data = json.getJSONObject("data").getJSONObject("data");
                                    if(data.has("id") && !data.isNull("id"))
                                        id = data.getString("id");
                                    if(data.has("avatars") && !data.isNull("avatars"))
                                        avatars = data.getString("avatars");
                                }
                                // Opens the payment screen with the scanned text as its userName
                                // argument and the id and avatars taken from the reply.
                                activity.getSupportFragmentManager().beginTransaction()
                                        .setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_right, R.anim.slide_in_from_left, R.anim.slide_out_to_left)
                                        .replace(R.id.fl_main_container, PaymentFragment.newInstance(id, result, avatars)).addToBackStack(PaymentFragment.class.getSimpleName())
                                        .commit();
                            }catch (Exception e){
                                ErrorLogger.logError(e);
                            }
                            // Runs after both a successful navigation and a parse error, so the
                            // dialog never stays open on success.
                            dismissDialog();
                        }

                        @Override
                        public void onFailure(Result response) {
                            // Shows the server's message only when the reply is JSON with a
                            // non-empty message; otherwise it just logs, and in both cases the
                            // dialog closes.
                            try {
                                JSONObject json = new JSONObject(response.message);
                                if (json.has("message") &&
                                        !TextUtils.isEmpty(json.getString("message"))) {
                                    AppUtils.showToast(json.getString("message"));
                                }
                            } catch (JSONException e) {
                                Logger.log("devLog", "LoadWebserviceFirst -> failed() error= " + e.getMessage());
                            }
                            dismissDialog();
                        }
                    });
                }
            }else{
                AppUtils.showToast(getString(R.string.unknown_reason));
            }
        }
    }

    /**
     * Closes the shared progress dialog only when it exists and is showing, so calling it twice is
     * harmless.
     */
    void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes the progress dialog first, then hands the event to AppUtils.handleEvent with this
     * fragment and a zero id. Any exception is reported instead of being thrown.
     */
    @Override
    public final void onEvent(Object sender, String event, int accountId, String type) {
        try {
            dismissDialog();
            AppUtils.handleEvent(getActivity(), this, sender, event, 0L, accountId, type);
        } catch (Exception e) {
            AppUtils.reportError(ContactDetailFragment.class, "GetDetectionResponse");
        }
    }

    /**
     * Status changes are received but ignored.
     */
    @Override
    public final void onStatusChanged(int syncStatus) {
    }

    @Override
    public final void onItemsLoaded(int type, List<String> items) {
    }

    /**
     * Binds the two charge rows of an already shown bottom sheet. Each row closes the sheet and
     * resolves a different charge URL, passing in this fragment, whose onEvent dismisses the
     * progress dialog.
     */
    private void showChargeOptions(View customView, final MaterialDialog dialog1) {
        customView.findViewById(R.id.charge_yourself_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                // Assigning a fresh dialog here replaces whatever the field held, so dismissDialog
                // later closes this one.
                dialog = AppUtils.showProgressDialog(activity,
                        R.string.loading).show();
                IdentifierResolver resolver = new IdentifierResolver(ApiConfig.chargeUrl + "topcharge", ContactDialogFragment.this);
                try {
                    resolver.resolve();
                } catch (UnsupportedEncodingException e) {
                    ErrorLogger.logError(e);
                }
            }
        });

        customView.findViewById(R.id.charge_other_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1.dismiss();
                // Unlike the row above, this one starts no progress dialog before it resolves the
                // paycharge URL.
                IdentifierResolver resolver = new IdentifierResolver(ApiConfig.chargeUrl + "paycharge", ContactDialogFragment.this);
                try {
                    resolver.resolve();
                } catch (UnsupportedEncodingException e) {
                    ErrorLogger.logError(e);
                }
            }
        });
    }
}
