/*
 * Shows the user's wallet balances and lets them buy credit through Bazaar in-app billing.
 * onCreate builds the screen, loads products from preferences, binds Bazaar's login-check service,
 * starts billing setup, loads balances and shows any transaction result carried in the launching
 * URI. A purchase runs in three steps: the server creates a payment id, the billing helper runs
 * the purchase, and purchaseListener sends the token for verification before consuming it and
 * reloading balances. One shared progressDialog is shown on start and by buttons and dismissed
 * from callbacks through hideProgress.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.emoji_library.ui.EmojiTextViewFixed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.WalletChoiceAdapter;
import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.ErrorLogger;
import unnamed.AppPrefs;
import unnamed.ServiceHandler;
import unnamed.ImageRequestBuilder;
import unnamed.ImageBuilder;
import unnamed.LoginCheckService;
import unnamed.ToastHelper;
import unnamed.ResponseParser;
import unnamed.Result;
import unnamed.ResponseCallback;
import unnamed.BillingHelper;
import unnamed.BillingResult;
import unnamed.Purchase;
import unnamed.PurchaseListener;
import unnamed.InventoryListener;
import unnamed.SetupListener;

public class WalletActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The three endpoints are built per instance from AppConstants.baseUrl: balances, purchase
     * verification and payment creation.
     */
    public final String walletUrl = AppConstants.baseUrl + "/user/wallet.json";
    public final String verifyUrl = AppConstants.baseUrl + "/cafebazaar/verify.json";
    public final String createUrl = AppConstants.baseUrl + "/cafebazaar/create.json";

    /**
     * Self reference set in onCreate; the static getActivity reads it so anonymous callbacks can
     * reach the activity.
     */
    private WalletActivity activity;
    /**
     * Null until the login-check service binds in onCreate, and reset to null in onDestroy; the
     * purchase and inventory listeners return early while it is null.
     */
    BillingHelper billingHelper;
    /**
     * Passed to launchPurchaseFlow; the same code comes back to the helper through
     * onActivityResult.
     */
    private final int requestCode = 110;
    /**
     * Set and cleared by WalletActivity$LoginCheckServiceConnection; onResume reads it to refresh
     * the login state.
     */
    LoginCheckService loginService;
    private ImageView leftDecorView, rightDecorView;
    private EmojiTextViewFixed titleView;
    private SimpleDraweeView avatarView;
    private View buyButton, installButton, loginButton, walletContainer, loginContainer;
    TextView usdBalanceView, irtBalanceView, coinBalanceView;
    private TextView installHintView, loginHintView;

    private RecyclerView productList;
    /**
     * skus and productTitles are filled together in onCreate, so a list position names the same
     * product in both.
     */
    List<String> skus = new ArrayList<>();
    private List<String> productTitles = new ArrayList<>();
    MaterialDialog progressDialog;
    /**
     * Stays 0 until the user taps a row, so the first product is the default choice.
     */
    int selectedIndex = 0;
    String selectedSku;
    /**
     * Id returned by the create endpoint; sent again with the purchase token when verifying.
     */
    String paymentId;
    /**
     * Kept so onDestroy can unbind; stays null when binding was never attempted.
     */
    private WalletActivity$LoginCheckServiceConnection serviceConnection;

    public static WalletActivity getActivity(WalletActivity activity) {
        return activity.activity;
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected final View getToolbarView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        // Shown immediately and dismissed by hideProgress when billing setup finishes or the
        // wallet request returns, whichever calls it first.
        progressDialog = AppUtils.createProgressDialog(activity,
                R.string.please_wait).show();

        coinBalanceView = (TextView) findViewById(R.id.txtCoinBalance);
        usdBalanceView = (TextView) findViewById(R.id.txtUsdBalance);
        avatarView = (SimpleDraweeView) findViewById(R.id.imgAvatar);
        titleView = (EmojiTextViewFixed) findViewById(R.id.txtTitle);
        irtBalanceView = (TextView) findViewById(R.id.txtIrtBalance);
        irtBalanceView.setTypeface(SmsApp.secondaryTypeface);
        coinBalanceView.setTypeface(SmsApp.secondaryTypeface);
        usdBalanceView.setTypeface(SmsApp.secondaryTypeface);


        loginContainer = findViewById(R.id.layoutLogin);


        walletContainer = findViewById(R.id.layoutWallet);
        loginHintView = (TextView) findViewById(R.id.txtLoginHint);
        installHintView = (TextView) findViewById(R.id.txtInstallHint);
        buyButton = findViewById(R.id.btnBuy);
        installButton = findViewById(R.id.btnInstall);
        loginButton = findViewById(R.id.btnLogin);
        productList = (RecyclerView) findViewById(R.id.recycler_view);

        leftDecorView = (ImageView) findViewById(R.id.ivLeftThrono);
        rightDecorView = (ImageView) findViewById(R.id.ivRightThrono);
        ((SimpleItemAnimator) productList.getItemAnimator()).setSupportsChangeAnimations(false);


        findViewById(R.id.btnTransactions).setOnClickListener(this);
        // decoration throne
        Bitmap leftThroneBitmap = AppUtils.loadBitmap(null,
                AppUtils.decodeResource(R.drawable.throne_left),
                AppUtils.screenSize.x, AppUtils.screenSize.y, true, false);

        Bitmap rightThroneBitmap = AppUtils.loadBitmap(null,
                AppUtils.decodeResource(R.drawable.throne_right),
                AppUtils.screenSize.x, AppUtils.screenSize.y, true, false);
        // Both throne images are scaled by one ratio that fits the right image into the screen
        // width minus the view's horizontal margins, so they keep the same scale. For example a
        // 1080 px screen, 40 px of margins and a 520 px wide bitmap give ratio 2.0.
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) rightDecorView.getLayoutParams();
        int margin = p.leftMargin + p.rightMargin;

        float ratio = (float) (AppUtils.screenSize.x - margin) / rightThroneBitmap.getWidth();

        Bitmap left = AppUtils.scaleBitmap(leftThroneBitmap, ratio);
        Bitmap right = AppUtils.scaleBitmap(rightThroneBitmap, ratio);

        leftDecorView.setImageBitmap(left);
        rightDecorView.setImageBitmap(right);
        // decoration throne

        buyButton.setOnClickListener(this);
        installButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);



        // Populate the product list from the stored Bazaar products

        try {
            // Products are a JSON array string in preferences; the default "[]" gives an empty
            // list. Each entry needs sku, title, amount and currency, and any parse error ends the
            // loop silently, keeping the products already added.
            String products = AppPrefs.getInstance().getString("PRODUCTS_CAFEBAZAAR", "[]");

            JSONArray array = new JSONArray(products);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                skus.add(object.getString("sku"));
                // The amount is grouped with the default locale, so title "Gold" with amount
                // "50000" becomes "Gold (50,000 <currency label>)" in an English locale.
                String title = object.getString("title") + " (" + String.format(Locale.getDefault(), "%,d",
                        Long.parseLong(object.getString("amount"))) + " "
                        + AppUtils.currencyLabel(object.getString("currency")) + ")";
                productTitles.add(title);
            }

        } catch (Exception e) {
        }

        // decoration
        View frameView = findViewById(R.id.frameBox);
        // A white rounded box with a 2 px stroke in the app's primary color frames the wallet
        // content.
        GradientDrawable frameBackground = new GradientDrawable();
        frameBackground.setShape(GradientDrawable.RECTANGLE);
        frameBackground.setColor(Color.WHITE);
        frameBackground.setCornerRadius(20f);
        frameBackground.setStroke(2, SmsApp.getPrimaryColor());
        frameView.setBackground(frameBackground);
        TextView header = (TextView) findViewById(R.id.txtHeader);
        GradientDrawable headerBackground = new GradientDrawable();
        headerBackground.setShape(GradientDrawable.RECTANGLE);
        headerBackground.setColor(SmsApp.getPrimaryColor());
        // Radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the header's top corners are rounded and it sits flush on the frame below.
        headerBackground.setCornerRadii(new float[]{20, 20, 20, 20, 0, 0, 0, 0});
        header.setBackground(headerBackground);
        header.setTextColor(Color.WHITE);
        header.setTypeface(SmsApp.secondaryTypeface);


        // Avatar, product list and billing setup all depend on a known current contact; without
        // one the list stays empty and billing is never set up.
        if (SmsApp.myContact != null) {
            titleView.setText(SmsApp.myContact.displayName);
            String avatar = TextUtils.isEmpty(SmsApp.myContact.avatarUrl) ? null
                    : SmsApp.myContact.avatarUrl;

            new ImageRequestBuilder()
                    .setUri(avatar)
                    .setHierarchyBuilder(
                            new ImageBuilder()
                                    .setPlaceholderRes(R.drawable.ic_gp_user)
                                    .asCircle()
                    )
                    .into(avatarView);

            final WalletChoiceAdapter choiceAdapter = new WalletChoiceAdapter(this, productTitles);
            productList.setAdapter(choiceAdapter);
            productList.setHasFixedSize(true);
            productList.setLayoutManager(new LinearLayoutManager(this.activity));
            productList.setNestedScrollingEnabled(false);

            // Tapping a row records its index and the matching sku, which the buy button reads.
            choiceAdapter.itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedIndex = position;
                    selectedSku = skus.get(position);
                }
            };



            try {
                // Billing is prepared only when the Bazaar app is present and its login-check
                // service binds; any other outcome, including an exception, switches to the web
                // fallback in showBazaarMissingState.
                if (isBazaarInstalled()) {
                    serviceConnection = new WalletActivity$LoginCheckServiceConnection(this);
                    // The bind intent is limited to the Bazaar package, and BIND_AUTO_CREATE
                    // starts the service if it isn't running.
                    Intent intent = new Intent("com.farsitel.bazaar.service.LoginCheckService.BIND");
                    intent.setPackage("com.farsitel.bazaar");
                    boolean success = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    if (success) {
                        // With billing created, setup completion dismisses the opening progress
                        // dialog.
                        billingHelper = new BillingHelper("YOUR_BAZAAR_RSA_PUBLIC_KEY");
                        billingHelper.startSetup(new SetupListener() {
                            @Override
                            public void onSetupFinished() {
                                hideProgress();
                            }
                        });
                    } else
                        showBazaarMissingState();
                }
                else {
                    showBazaarMissingState();
                }
            } catch (Exception e) {
                showBazaarMissingState();
            }

            // Preselects the first sku so buying works without a tap.
            if (!skus.isEmpty())
                selectedSku = skus.get(selectedIndex);
        }


        // Balances load whether or not a contact or Bazaar is available.
        loadWallets();
        /*
         * process the transaction result passed in the intent data
         */
        if (getIntent().getData() != null) {
            String qs = null;

            try {
                // The whole URI is decoded before splitting, so encoded '&' or '=' inside values
                // also act as separators.
                qs = URLDecoder.decode(getIntent().getData().toString(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                ErrorLogger.log(e);
            }
            // Only the text after the first '?' is treated as the query; a URI without '?' is
            // parsed whole.
            if (qs != null && qs.contains("?"))
                qs = qs.substring(qs.indexOf("?") + 1, qs.length());

            Map<String, String> map = new HashMap<>();

            String[] fields = new String[0];
            if (qs != null) {
                fields = qs.split("&");
            }

            for (String field : fields) {
                // Fields without '=' are skipped, and when a field has several '=' only the text
                // up to the second one becomes the value. For example
                // status=success&amount=5000&currency=IRT yields three entries.
                String[] pair = field.split("=");
                if (pair.length < 2)
                    continue;
                map.put(pair[0], pair[1]);
            }

            // A success result needs non-empty amount and currency, and its dialog shows fixed
            // purchase text, not the amount. A failure result is shown only when it carries a
            // message.
            if (map.containsKey("status")) {
                if (map.get("status").equalsIgnoreCase("success")) {
                    // show success transaction
                    if (map.containsKey("amount") && !TextUtils.isEmpty(map.get("amount"))
                            && map.containsKey("currency") && !TextUtils.isEmpty(map.get("currency")))
                        showResultDialog(true, map.get("amount"));
                } else {
                    if (map.containsKey("message") && !TextUtils.isEmpty(map.get("message")))
                        // show failed transaction
                        showResultDialog(false, map.get("message"));
                }
            }
        }
    }

    /**
     * Shows the install prompt instead of the wallet, then asks the server for a web token. With a
     * non-empty token it opens the web wallet, passing the token as an X-Token header, and closes
     * this screen; an empty token or a failed request leaves the install prompt showing.
     */
    private void showBazaarMissingState() {
        loginContainer.setVisibility(View.VISIBLE);
        walletContainer.setVisibility(View.GONE);

        installHintView.setVisibility(View.VISIBLE);
        installButton.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.GONE);
        loginHintView.setVisibility(View.GONE);

        /*
         * get a web token from the server and open the web page with it
         */
        ServiceHandler.create().get(AppConstants.baseUrl + "/user/getWebToken.json",
                new ResponseCallback() {
                    @Override
                    public void onSuccess(Result result) {
                        String token = ResponseParser.extractToken(result.message);
                        if (!token.isEmpty()) {
                            Uri uri = Uri.parse(AppConstants.webUrl + "?section=gap_app");
                            final Bundle headers = new Bundle();
                            headers.putString("X-Token", token);
                            ToastHelper.openUri(getActivity(WalletActivity.this), uri, headers);
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onFailure(Result result) {
                    }
                });
    }

    /**
     * Used when Bazaar is bound but the user isn't signed in; the wallet stays hidden and the
     * login button leads to Bazaar's login page.
     */
    final void showLoggedOutState() {
        loginContainer.setVisibility(View.VISIBLE);
        walletContainer.setVisibility(View.GONE);

        installHintView.setVisibility(View.GONE);
        installButton.setVisibility(View.GONE);
        loginButton.setVisibility(View.VISIBLE);
        loginHintView.setVisibility(View.VISIBLE);
    }

    /**
     * Only the two containers are toggled; hint and button visibility inside the login container
     * is left as the other states set it.
     */
    final void showLoggedInState() {
        loginContainer.setVisibility(View.GONE);
        walletContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {

        // Buying needs a selected sku. The server first creates a payment whose id is passed into
        // the billing purchase flow, and the flow's result reaches purchaseListener through
        // onActivityResult.
        if (view == buyButton) {
            if (TextUtils.isEmpty(selectedSku)) {
                AppUtils.showToast(getString(R.string.hint_payment));
                return;
            }
            progressDialog.show();

            Map<String, String> data = new HashMap<>();
            data.put("product_id", selectedSku);
            data.put("section", "gap_app");

            ServiceHandler.create().post(
                    createUrl, 1, data,
                    new ResponseCallback() {

                        @Override
                        public void onSuccess(Result result) {
                            hideProgress();
                            try {
                                // A response without data or payment_id only dismisses the
                                // progress dialog.
                                JSONObject jObject = new JSONObject(AppUtils.objectToString(result.message));

                                if (jObject.has("data")) {
                                    JSONObject dataObject = jObject.getJSONObject("data");

                                    if (dataObject.has("payment_id")) {
                                        paymentId = dataObject.getString("payment_id");
                                        // go to purchase page
                                        billingHelper.launchPurchaseFlow(
                                                activity, selectedSku, requestCode,
                                                purchaseListener, paymentId);
                                    }
                                }
                            } catch (Exception ignore) {
                                AppUtils.logError(WalletActivity.class, "LoadData");
                            }

                        }

                        @Override
                        public void onFailure(Result result) {
                            hideProgress();
                            try {

                                // Failure bodies are read as JSON with a message field; anything
                                // else is only logged.
                                JSONObject jsonError = new JSONObject(result.message);
                                AppUtils.showToast(jsonError.getString("message"));
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }

                        }
                    });

        } else if (view == installButton) {
            try {
                Uri uri = Uri.parse("https://cafebazaar.ir/install/");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));

            } catch (Exception e) {
                AppUtils.showToast(getString(R.string.failed_to_launch_bazaar_installer));
            }
        } else if (view == loginButton) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("bazaar://login"));
                intent.setPackage("com.farsitel.bazaar");
                startActivity(intent);

            } catch (Exception e) {
                AppUtils.showToast(getString(R.string.failed_to_launch_bazaar_installer));
            }
        } else if (view.getId() == R.id.btnTransactions) {
            // The transactions page gets the token both in the query string and as an X-Token
            // header, and the dialog is dismissed whether or not a token came back.
            progressDialog.show();
        /*
         * get a web token from the server and open the transactions page with it
         */
            ServiceHandler.create().get(AppConstants.baseUrl + "/user/getWebToken.json",
                    new ResponseCallback() {
                        @Override
                        public void onSuccess(Result result) {

                            String token = ResponseParser.extractToken(result.message);

                            if (!token.isEmpty()) {
                                Uri uri = Uri.parse(AppConstants.transactionsUrl + "transactions?t=" + token);
                                final Bundle headers = new Bundle();
                                headers.putString("X-Token", token);
                                ToastHelper.openUri(getActivity(WalletActivity.this), uri, headers);
                            }

                            hideProgress();
                        }

                        @Override
                        public void onFailure(Result result) {
                            try {
                                JSONObject jsonError = new JSONObject(result.message);
                                AppUtils.showToast(jsonError.getString("message"));
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }

                            hideProgress();
                        }
                    });
        }
    }

    /**
     * Skips dismissal while the activity is finishing, and can be called repeatedly because it
     * checks that the dialog is showing.
     */
    final void hideProgress(){
        if (isFinishing())
            return;

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Reads data.wallets and writes each balance to the view for its currency; unknown currencies
     * and entries without a balance are ignored. A parse error stops at the failing wallet, but
     * the progress dialog is still dismissed afterwards.
     */
    final void loadWallets() {

        ServiceHandler.create().request(
                walletUrl, 0,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(Result result) {
                        try {
                            JSONObject jObject = new JSONObject(AppUtils.objectToString(result.message));
                            if (jObject.has("data") && !jObject.isNull("data")) {
                                JSONObject data = jObject.getJSONObject("data");
                                if (data.has("wallets") && !data.isNull("wallets")) {

                                    JSONArray array = data.getJSONArray("wallets");
                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject object = array.getJSONObject(i);

                                        if (object.has("currency") && !object.isNull("currency"))
                                            // check the wallet's currency
                                            switch (object.getString("currency")) {
                                                case "coin":
                                                    if (object.has("balance") && !object.isNull("balance")) {
                                                        String coin = object.getString("balance");
                                                        coinBalanceView.setText(coin);
                                                    }
                                                    break;
                                                case "IRT":
                                                    if (object.has("balance") && !object.isNull("balance")) {
                                                        String irt = object.getString("balance");
                                                        // Only IRT is reformatted with grouping separators,
                                                        // e.g. "1234567" becomes "1,234,567"; coin and USD
                                                        // are shown as received.
                                                        irt = String.format(Locale.getDefault(), "%,d",
                                                                Long.parseLong(irt));
                                                        irtBalanceView.setText(irt);
                                                    }
                                                    break;
                                                case "USD":
                                                    if (object.has("balance") && !object.isNull("balance")) {
                                                        String balance = object.getString("balance");
                                                        usdBalanceView.setText(balance);
                                                    }
                                                    break;
                                            }


                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logError(WalletActivity.class,
                                    "LoadData");
                        }
                        hideProgress();
                    }

                    @Override
                    public void onFailure(Result result) {
                        hideProgress();
                        try {
                            JSONObject jsonError = new JSONObject(result.message);
                            AppUtils.showToast(jsonError.getString("message"));
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                    }
                });
    }

    /**
     * The billing helper must see the result of the purchase screen it launched; before the helper
     * exists the result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Pass on the activity result to the helper for handling
        if (billingHelper == null) {
            return;
        }
        billingHelper.handleActivityResult(requestCode,
                resultCode, data);
    }

    public void back_click(View v) {
        onBackPressed();
    }

    /**
     * Failed results and purchases of a sku other than the current selection are ignored.
     * Otherwise the payment id, this app's package name and the purchase token go to the verify
     * endpoint.
     */
    PurchaseListener purchaseListener = new PurchaseListener() {
        @Override
        public void onPurchaseFinished(final BillingResult billingResult, final Purchase purchase) {
            if (billingHelper == null)
                return;


            if (billingResult.isFailure())
                return;

            if (purchase.getSku().equals(selectedSku)) {
                progressDialog.show();
                Map<String, String> data = new HashMap<>();
                data.put("payment_id", paymentId);
                data.put("package_name", getPackageName());
                data.put("purchase_token", purchase.getToken());

                ServiceHandler.create().post(
                        verifyUrl, 1, data,
                        new ResponseCallback() {

                            @Override
                            public void onSuccess(Result result) {
                                try {
                                    // After verification, items of type "inapp" are consumed, and
                                    // the success dialog appears only once consumption succeeds,
                                    // through inventoryListener. The progress dialog shown above
                                    // is dismissed by the loadWallets callbacks.
                                    if (purchase.getItemType().equalsIgnoreCase("inapp"))
                                        billingHelper.consumeAsync(purchase, inventoryListener);

                                    loadWallets();

                                } catch (Exception ignore) {
                                    AppUtils.logError(WalletActivity.class, "URL_Verify");
                                }


                            }

                            @Override
                            public void onFailure(Result result) {
                                // On a verify failure the server's message is shown and balances
                                // are not reloaded.
                                hideProgress();

                                try {

                                    JSONObject jsonError = new JSONObject(result.message);
                                    AppUtils.showToast(jsonError.getString("message"));
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }


                            }
                        });
            }
        }
    };

    /**
     * Receives the consume result; the null check ignores results that arrive after onDestroy has
     * disposed the helper.
     */
    InventoryListener inventoryListener = new InventoryListener() {
        @Override
        public void onInventoryFinished(BillingResult result) {

            if (billingHelper == null)
                return;

            if (result.isSuccess()) {
                showResultDialog(true, null);
            }
        }
    };

    /**
     * Success shows fixed purchase-complete text and ignores message; failure shows message as the
     * dialog body.
     */
    private void showResultDialog(boolean success, String message) {
        if (success)
            AppUtils.createDialogBuilder(activity).title(R.string.purchase_done)
                    .content(getString(R.string.credit_will_appear_shortly))
                    .positiveText(R.string.ok)
                    .show();
        else
            AppUtils.createDialogBuilder(activity).content(message)
                    .positiveText(R.string.ok)
                    .show();

    }

    /**
     * Releases billing and the service binding. Nulling the helper makes the listeners' null
     * checks return for any late result.
     */
    @Override
    public void onDestroy() {
        hideProgress();
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
        if (serviceConnection!=null) {
            unbindService(serviceConnection);
            serviceConnection = null;
        }
        super.onDestroy();
    }


    /**
     * getPackageInfo throws when the package is not installed, which is reported as false.
     */
    public static boolean isBazaarInstalled() {
        final PackageManager packageManager = SmsApp.appContext.getPackageManager();
        try {
            packageManager.getPackageInfo("com.farsitel.bazaar", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Re-checks login each time the screen returns, such as after signing in on Bazaar's login
     * page. Before the service connects this is skipped, and onServiceConnected does the first
     * check.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (loginService != null)
            try {
                if (loginService.isLoggedIn())
                    showLoggedInState();
                else
                    showLoggedOutState();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
    }
}
