/*
 * Shows a server-driven market list. loadModules fetches JSON sections from the URL argument,
 * turns each one into a MarketSection of ModuleDetails, and hands the shared sections list to a
 * FeedAdapter. The adapter's ListActionListener sends clicks into these flows: sticker install or
 * removal, service subscribe and unsubscribe, paid purchases, groups and links. Paid flows post to
 * a payment endpoint. A failure there with code 1000 can lead to a web payment page opened with a
 * fresh web token, while a success stores a settlement-check path in url and schedules reloadTask
 * 30 seconds later. Events from the bus returned by SmsApp.getClientConfig() patch items in place,
 * reload the list or resolve links, and one lazily created loadingDialog is shared by every flow.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ComposeFragment;
import com.pelbenix.messenger.activity.ComposeServiceFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.WalletActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be attached to a MainActivity, because onAttach casts the context to that type and every
 * flow uses the stored field. Create it through newInstance so the Title and URL arguments exist;
 * without arguments the title stays blank and loadModules sends no request.
 */
public class ModuleListFragment extends BaseFragment {
    /**
     * Serves both as the fragment tag and as the back-stack entry name for each nested list that
     * onModuleClick pushes.
     */
    public static final String TAG = "xn";
    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Set in onAttach, which the framework calls before onCreateView, so view setup, dialogs and
     * every click flow can use it; onDetach does not clear it.
     */
    MainActivity activity;
    FeedAdapter adapter;
    /**
     * This is the same list object the adapter receives in loadModules, so clearing or editing it
     * here changes the adapter's data directly. Each section's index here is used as its adapter
     * position when a visible row is refreshed.
     */
    List<MarketSection> sections = new ArrayList<>();
    /**
     * Created on first use by whichever flow needs a spinner and then reused through show().
     * Callbacks check for null and isShowing before dismissing, because some paths reach a dismiss
     * before any dialog has been created.
     */
    MaterialDialog loadingDialog;

    /**
     * URL is a path that loadModules appends to ApiConfig.baseUrl, and Title is shown in the
     * header. Storing both as arguments keeps them available when the framework recreates the
     * fragment.
     */
    public static ModuleListFragment newInstance(String title, String url) {
        final ModuleListFragment fragment = new ModuleListFragment();
        Bundle args = new Bundle();
        args.putString("Title", title);
        args.putString("URL", url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the header and list, wires the adapter's click listener, then starts the first load.
     * The adapter is attached to the RecyclerView only when loadModules succeeds, so until then
     * the list is empty and the spinner shows.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Reads the theme colors from activity, which is already set because onAttach precedes
        // onCreateView. The first color tints the indeterminate spinner using SRC_IN, which keeps
        // the drawable's shape and replaces its color.
        final int[] colors = AppUtils.getThemeColors(activity);
        final View inflatedView = inflater.inflate(R.layout.module_list_fragment, container, false);
        progressBar = inflatedView.findViewById(R.id.progressBar);
        recyclerView = inflatedView.findViewById(R.id.recyclerView);
        final TextView tvTitle = inflatedView.findViewById(R.id.tvTitle);
        final PorterDuffColorFilter progressFilter = new PorterDuffColorFilter(colors[0], PorterDuff.Mode.SRC_IN);
        progressBar.getIndeterminateDrawable().setColorFilter(progressFilter);
        // The title width is capped at half of AppUtils.screenSize.x and centred in its parent;
        // for example, a 1080-pixel-wide screen gives a 540-pixel title.
        final RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(AppUtils.screenSize.x / 2,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTitle.setTypeface(SmsApp.primaryTypeface);
        tvTitle.setLayoutParams(titleParams);
        // A TextView only runs marquee scrolling while it is selected, so this switches selection
        // on for the title.
        tvTitle.setSelected(true);
        // The wrapping layout manager with auto-measure lets the list size itself to its content.
        // Nested scrolling is turned off so the list does not take part in nested scroll with an
        // enclosing container.
        LinearLayoutManager manager = new WrapLinearLayoutManager(activity);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // The header action button leaves this list through back(), the same route that
        // onTitleClick takes for an empty url.
        inflatedView.findViewById(R.id.action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                back();
            }
        });
        tvTitle.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
        if (getArguments() != null) {
            tvTitle.setText(getArguments().getString("Title"));
        }
        // The listener is assigned before loadModules runs, so it is in place by the time the
        // adapter is bound and rows can be clicked.
        adapter = new FeedAdapter(activity);
        adapter.listener = new ListActionListener() {
            // Shared by every click on this listener. They stay "-1" until a plan click stores
            // URL-encoded values, and the service web-token callback reads them later, so they
            // hold whatever the most recent plan click stored.
            String serviceId = "-1";
            String subcriptioKey = "-1";

            // Dispatches on section.module.type, matched case-insensitively, and any type not
            // listed here does nothing. StickerDetails and ServiceDetails act on the section's
            // first item, while GroupDetails and Services act on the clicked item. For
            // ServiceDetails, itemPosition indexes the plan list details.subscriptions, not
            // section.items.
            @Override
            public void onSectionItemClick(final MarketSection section, final int itemPosition) {
                // sticker
                if ("StickerDetails".equalsIgnoreCase(section.module.type)) {
                    // A detail module keeps its single item at index 0, so an empty items list
                    // would throw here.
                    final ModuleDetails details = section.items.get(0);
                    // An installed sticker (hasInstalled equal to yes, in any case) is removed.
                    // The loading dialog shown for it stays up until the Notice handler below
                    // updates a matching item and dismisses it.
                    if (!TextUtils.isEmpty(details.hasInstalled) && "yes".equalsIgnoreCase(details.hasInstalled)) {
                        if (loadingDialog == null) {
                            loadingDialog = AppUtils.createLoadingDialog(activity, R.string.waiting).show();
                        } else {
                            loadingDialog.show();
                        }
                        StickerManager.removeSticker(details.name, -1);
                    } else if (details.price <= 0 || details.purchase != 0) {
                        if (loadingDialog == null) {
                            loadingDialog = AppUtils.createLoadingDialog(activity, R.string.waiting).show();
                        } else {
                            loadingDialog.show();
                        }
                        StickerManager.addSticker(details.name);
                    } else {
                        String price;
                        // For IRR the price is divided by 10 before display, so 50000 becomes
                        // 5000.
                        if ("IRR".equalsIgnoreCase(details.currency)) {
                            price = String.valueOf(details.price / 10);
                        } else {
                            price = String.valueOf(details.price);
                        }
                        // IRR and IRT amounts are parsed as a long and grouped for the default
                        // locale, so 5000 shows as "5,000" in an English locale; this path needs
                        // the price string to be a whole number. Other currencies go through
                        // AppUtils.formatPrice. The currency label is appended after a single
                        // space.
                        price = (!"IRT".equalsIgnoreCase(details.currency) && !"IRR".equalsIgnoreCase(details.currency)
                                ? AppUtils.formatPrice(price)
                                : String.format(Locale.getDefault(), "%,d", Long.parseLong(price)))
                                + " " + AppUtils.getCurrencyLabel(details.currency);
                        // autoDismiss(false) keeps the dialog open after any button press, so each
                        // button must dismiss it itself. The positive button does so only when the
                        // network is available, which leaves the dialog in place after the
                        // no-connection toast so the user can retry.
                        AppUtils.createDialogBuilder(activity).
                                title(R.string.app_name).
                                content(activity.getString(R.string.buy_sticker,
                                        details.title,
                                        AppUtils.formatPrice(price))).
                                positiveText(R.string.purchase).
                                negativeText(R.string.cancel).
                                autoDismiss(false).
                                onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (AppUtils.isNetworkAvailable()) {
                                            dialog.dismiss();
                                            if (loadingDialog == null) {
                                                loadingDialog = AppUtils.createLoadingDialog(activity, R.string.waiting).show();
                                            } else {
                                                loadingDialog.show();
                                            }
                                            // The payment request sends the sticker's pay value
                                            // under ed, with the platform fixed to android.
                                            final java.util.Map<String, String> params = new HashMap<>();
                                            params.put("ed", details.pay);
                                            params.put("platform", "android");
                                            // In this flow, a failure whose JSON body carries code
                                            // 1000 is what leads toward the payment page. Any
                                            // other failure body only shows its message, and a
                                            // success starts the delayed settlement check.
                                            new ServiceHandler().post(ApiConfig.baseUrl + "/payment/pay.json", 1,
                                                    params, new ResponseCallback() {
                                                        @Override
                                                        public void onFailure(final Result result) {
                                                            // The spinner is closed before the body is examined,
                                                            // so it is gone whether the body leads to the
                                                            // confirm dialog, a toast or a logged parse error.
                                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                                loadingDialog.dismiss();
                                                            }
                                                            try {
                                                                // The failure body is parsed as plain JSON here,
                                                                // without the AppUtils.decodeValue step that the
                                                                // web-token response goes through.
                                                                final JSONObject jsonObject = new JSONObject(result.message);
                                                                if (jsonObject.has("code") && jsonObject.getInt("code") == 1000) {
                                                                    AppUtils.createDialogBuilder(activity).
                                                                            title(getString(R.string.app_name)).
                                                                            content(getString(R.string.buy_and_pay)).
                                                                            positiveText(R.string.i_agree).
                                                                            negativeText(R.string.cancel).
                                                                            onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                                @Override
                                                                                public void onClick(final MaterialDialog dialog, final DialogAction which) {
                                                                                    SecurePreferences.getInstance();
                                                                                    String wallet = SecurePreferences
                                                                                            .getString("method_wallet", "");
                                                                                    // The in-app WalletActivity opens instead of the web
                                                                                    // page only when all four conditions hold.
                                                                                    // SmsApp.isCafeBazaarBuild must be set, the stored
                                                                                    // method_wallet preference must be empty or differ
                                                                                    // from the single value tested here,
                                                                                    // WalletActivity.isBazaarInstalled() must return
                                                                                    // true, and the sticker's currency must be coin. For
                                                                                    // example, a coin-priced sticker on such a build
                                                                                    // with no stored preference opens WalletActivity,
                                                                                    // while the same sticker priced in IRR goes to the
                                                                                    // web page.
                                                                                    if (SmsApp.isCafeBazaarBuild
                                                                                            && (TextUtils.isEmpty(wallet)
                                                                                            || !wallet.equalsIgnoreCase("mihanpayment_force"))
                                                                                            && WalletActivity.isBazaarInstalled()
                                                                                            && "coin".equalsIgnoreCase(details.currency)) {
                                                                                        activity.startActivity(
                                                                                                new Intent(activity, WalletActivity.class));
                                                                                    } else {
                                                                                        // Re-shows the spinner only if one was created
                                                                                        // earlier; it was dismissed at the start of
                                                                                        // onFailure and is closed again by the token
                                                                                        // callbacks.
                                                                                        if (loadingDialog != null) {
                                                                                            loadingDialog.show();
                                                                                        }
                                                                                        // Fetches a web token. The response passes through
                                                                                        // AppUtils.decodeValue before JSON parsing, and the
                                                                                        // page opens only when both data and data.token are
                                                                                        // present. The token goes both into the query string
                                                                                        // and as X-Token in the bundle. For example, id 12
                                                                                        // and token abc give ApiConfig.webUrl followed by
                                                                                        // stickerPayment/index/12/android?section=gap_app&t=abc.
                                                                                        new ServiceHandler().get(ApiConfig.baseUrl +
                                                                                                "/user/getWebToken.json", new ResponseCallback() {
                                                                                            @Override
                                                                                            public void onSuccess(final Result result) {
                                                                                                try {
                                                                                                    String res = AppUtils.decodeValue(result.message);
                                                                                                    final JSONObject jsonObject = new JSONObject(res);
                                                                                                    if (jsonObject.has("data")) {
                                                                                                        if (jsonObject.getJSONObject("data").has("token")) {
                                                                                                            String token = jsonObject.getJSONObject("data").
                                                                                                                    getString("token");
                                                                                                            String uri = ApiConfig.webUrl +
                                                                                                                    "stickerPayment/index/" + details.id +
                                                                                                                    "/android?section=gap_app&t=" + token;
                                                                                                            final Bundle bundle = new Bundle();
                                                                                                            bundle.putString("X-Token", token);
                                                                                                            ToastHelper.openUri(activity, Uri.parse(uri), bundle);
                                                                                                        }
                                                                                                    }
                                                                                                } catch (Exception e) {
                                                                                                    ErrorLogger.log(e);
                                                                                                }
                                                                                                // The dismiss sits after the try block, so the
                                                                                                // spinner closes even when decoding or parsing
                                                                                                // throws or when no token is present.
                                                                                                if (loadingDialog != null &&
                                                                                                        loadingDialog.isShowing()) {
                                                                                                    loadingDialog.dismiss();
                                                                                                }
                                                                                            }

                                                                                            @Override
                                                                                            public void onFailure(final Result result) {
                                                                                                // A token failure only shows the server's message;
                                                                                                // if the body is not JSON or lacks message, the
                                                                                                // exception is logged instead.
                                                                                                try {
                                                                                                    final JSONObject jsonObject =
                                                                                                            new JSONObject(result.message);
                                                                                                    AppUtils.showToast(jsonObject.getString("message"));
                                                                                                } catch (Exception e) {
                                                                                                    ErrorLogger.log(e);
                                                                                                }
                                                                                                if (loadingDialog != null &&
                                                                                                        loadingDialog.isShowing()) {
                                                                                                    loadingDialog.dismiss();
                                                                                                }
                                                                                            }
                                                                                        });
                                                                                    }
                                                                                }
                                                                            }).
                                                                            show();
                                                                } else {
                                                                    // Any failure other than code 1000 shows the server
                                                                    // message as a toast; a body without message throws
                                                                    // and is only logged.
                                                                    AppUtils.showToast(jsonObject.getString("message"));
                                                                }
                                                            } catch (Exception e) {
                                                                ErrorLogger.log(e);
                                                            }
                                                        }

                                                        @Override
                                                        public void onSuccess(final Result result) {
                                                            try {
                                                                final JSONObject jsonObject = new JSONObject(result.message);
                                                                final JSONObject data = jsonObject.getJSONObject("data");
                                                                // A successful payment response carries the order id
                                                                // under data.section_id, which becomes a sticker
                                                                // settlement-check path relative to
                                                                // ApiConfig.baseUrl.
                                                                final String orderId = data.getString("section_id");
                                                                url = "/stickers/checkSettelement.json?order_id=" + orderId;
                                                            } catch (Exception e) {
                                                                ErrorLogger.log(e);
                                                            }
                                                            // Schedules reloadTask 30 seconds (30 × 1000 ms)
                                                            // later on the main handler. This runs even when
                                                            // parsing threw, in which case url keeps its
                                                            // previous value, and the spinner stays up until
                                                            // that check or a reload closes it.
                                                            SmsApp.mainHandler.postDelayed(reloadTask, 30 * 1_000);
                                                        }
                                                    });
                                        } else {
                                            AppUtils.showToast(activity.getString(R.string.internet_connection_fail));
                                        }
                                    }
                                }).
                                onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                    }
                                }).
                                show();
                    }
                } else if ("ServiceDetails".equalsIgnoreCase(section.module.type)) {
                    // For a service detail, isSubscribed equal to 0 leads to the subscribe or plan
                    // flows; any other value leads to the unsubscribe dialog.
                    final ModuleDetails details = section.items.get(0);
                    if (section.items.get(0).isSubscribed == 0) {
                        // A service with a null or empty plan list is subscribed to directly,
                        // sending only its id.
                        if (details.subscriptions == null
                                || details.subscriptions.size() <= 0) {
                            if (loadingDialog == null) {
                                // Unlike the other flows, this one checks activity before creating
                                // the dialog. When activity is null and no dialog exists yet, the
                                // request is still sent, just with no spinner.
                                if (activity != null)
                                    loadingDialog = AppUtils.createLoadingDialog(activity, R.string.waiting).show();
                            } else {
                                loadingDialog.show();
                            }
                            final java.util.Map<String, String> params = new HashMap<>();
                            params.put("service_id", details.id);
                            new ServiceHandler().post(ApiConfig.baseUrl + "/subscribes.json", 1, params,
                                    new ResponseCallback() {
                                        @Override
                                        public void onSuccess(final Result result) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(result.message);
                                                // A non-null data object leads to a JoinResultEvent
                                                // posted to the bus with the returned service_id.
                                                // This fragment's own JoinResultEvent handler then
                                                // cancels any pending reloadTask and reloads, and
                                                // that reload is what dismisses the spinner. If data
                                                // also has a non-null group_id, that group is
                                                // opened.
                                                if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                                                    SmsApp.getClientConfig().post(new JoinResultEvent("service_market",
                                                            "success", jsonObject.getJSONObject("data").getInt("service_id")));
                                                    if (jsonObject.getJSONObject("data").has("group_id")
                                                            && !jsonObject.getJSONObject("data").isNull("group_id")) {
                                                        final int parentId = jsonObject.getJSONObject("data").getInt("group_id");
                                                        AppUtils.openGroup(parentId);
                                                    }

                                                }
                                            } catch (Exception e) {
                                                ErrorLogger.log(e);
                                            }
                                        }

                                        @Override
                                        public void onFailure(final Result result) {
                                            try {
                                                final JSONObject jsonObject = new JSONObject(result.message);
                                                AppUtils.showToast(jsonObject.getString("message"));
                                            } catch (Exception e) {
                                                ErrorLogger.log(e);
                                            }
                                            // Code 264 adds a connection-failure toast after any
                                            // server message, and the spinner is closed on every
                                            // failure.
                                            if (result.code == 264) {
                                                AppUtils.showToast(activity.getString(R.string.internet_connection_fail));
                                            }
                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    });
                        } else {
                            // Plan flow: itemPosition selects the plan in details.subscriptions.
                            // The service id and the plan key are URL-encoded into the listener
                            // fields for the payment URI, so a key of gold plan becomes gold+plan.
                            // The Java platform must support UTF-8, so the catch does not run in
                            // practice.
                            try {
                                serviceId = URLEncoder.encode(details.id, "UTF-8");
                                subcriptioKey = URLEncoder.encode(details.subscriptions.get(itemPosition).key, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                ErrorLogger.log(e);
                            }
                            // Only a plan whose purchased value equals no (any case) opens the
                            // confirm dialog; for any other value the click has no effect.
                            if ("no".equalsIgnoreCase(details.subscriptions.get(itemPosition).purchased)) {
                                AppUtils.createDialogBuilder(activity).
                                        title(getString(R.string.app_name)).
                                        content(getString(R.string.service_private)).
                                        positiveText(R.string.i_agree).
                                        negativeText(R.string.cancel).
                                        onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(final MaterialDialog dialog, final DialogAction which) {
                                                if (loadingDialog == null) {
                                                    loadingDialog = AppUtils.createLoadingDialog(activity, R.string.waiting).show();
                                                } else {
                                                    loadingDialog.show();
                                                }
                                                // A plan whose price is exactly the string 0 is
                                                // subscribed like a plan-less service, sending only
                                                // service_id without the plan key. Strings such as
                                                // 0.0 or 00 do not match this test and go to the
                                                // paid route.
                                                if ("0".equalsIgnoreCase(details.subscriptions.get(itemPosition).price)) {
                                                    final java.util.Map<String, String> params = new HashMap<>();
                                                    params.put("service_id", details.id);
                                                    new ServiceHandler().post(ApiConfig.baseUrl + "/subscribes.json", 1, params,
                                                            new ResponseCallback() {
                                                                @Override
                                                                public void onSuccess(final Result result) {
                                                                    try {
                                                                        JSONObject jsonObject = new JSONObject(result.message);
                                                                        // Success only posts the JoinResultEvent; unlike the
                                                                        // plan-less branch, no group is opened here.
                                                                        if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                                                                            SmsApp.getClientConfig().post(
                                                                                    new JoinResultEvent("service_market", "success",
                                                                                            jsonObject.getJSONObject("data").
                                                                                                    getInt("service_id")));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        ErrorLogger.log(e);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailure(final Result result) {
                                                                    try {
                                                                        final JSONObject jsonObject = new JSONObject(result.message);
                                                                        AppUtils.showToast(jsonObject.getString("message"));
                                                                    } catch (Exception e) {
                                                                        ErrorLogger.log(e);
                                                                    }
                                                                    if (result.code == 264) {
                                                                        AppUtils.showToast(activity.getString(R.string.internet_connection_fail));
                                                                    }
                                                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                                                        loadingDialog.dismiss();
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    // A paid plan follows the same steps as the sticker
                                                    // purchase. It sends the plan's pay value, and the
                                                    // wallet test checks the plan's currency rather than
                                                    // the service's.
                                                    final java.util.Map<String, String> params = new HashMap<>();
                                                    params.put("ed", details.subscriptions.get(itemPosition).pay);
                                                    params.put("platform", "android");
                                                    new ServiceHandler().post(ApiConfig.baseUrl + "/payment/pay.json", 1,
                                                            params, new ResponseCallback() {
                                                                @Override
                                                                public void onFailure(final Result result) {
                                                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                                                        loadingDialog.dismiss();
                                                                    }
                                                                    try {
                                                                        final JSONObject jsonObject = new JSONObject(result.message);
                                                                        if (jsonObject.has("code") && jsonObject.getInt("code") == 1000) {
                                                                            AppUtils.createDialogBuilder(activity).
                                                                                    title(getString(R.string.app_name)).
                                                                                    content(getString(R.string.buy_and_pay)).
                                                                                    positiveText(R.string.i_agree).
                                                                                    negativeText(R.string.cancel).
                                                                                    onPositive(new MaterialDialog.SingleButtonCallback() {
                                                                                        @Override
                                                                                        public void onClick(final MaterialDialog dialog,
                                                                                                            final DialogAction which) {
                                                                                            SecurePreferences.getInstance();
                                                                                            String wallet = SecurePreferences
                                                                                                    .getString("method_wallet", "");
                                                                                            if (SmsApp.isCafeBazaarBuild
                                                                                                    && (TextUtils.isEmpty(wallet)
                                                                                                    || !wallet.equalsIgnoreCase("mihanpayment_force"))
                                                                                                    && WalletActivity.isBazaarInstalled()
                                                                                                    && "coin".equalsIgnoreCase(details.subscriptions.get(itemPosition).currency)) {
                                                                                                activity.startActivity(new Intent(activity,
                                                                                                        WalletActivity.class));
                                                                                            } else {
                                                                                                if (loadingDialog != null) {
                                                                                                    loadingDialog.show();
                                                                                                }
                                                                                                new ServiceHandler().get(ApiConfig.baseUrl +
                                                                                                        "/user/getWebToken.json", new ResponseCallback() {
                                                                                                    @Override
                                                                                                    public void onSuccess(final Result result) {
                                                                                                        try {
                                                                                                            final String data = AppUtils.decodeValue(result.message);
                                                                                                            final JSONObject jsonObject = new JSONObject(data);
                                                                                                            if (jsonObject.has("data")) {
                                                                                                                if (jsonObject.getJSONObject("data").has("token")) {
                                                                                                                    String token = jsonObject.getJSONObject("data").
                                                                                                                            getString("token");
                                                                                                                    // For example, service id 7, key gold+plan and token
                                                                                                                    // abc give ApiConfig.webUrl followed by
                                                                                                                    // servicePayment/index/7/gold+plan/android?t=abc,
                                                                                                                    // built from the listener fields set at click time.
                                                                                                                    String uri = ApiConfig.webUrl + "servicePayment/index/" +
                                                                                                                            serviceId + "/" + subcriptioKey +
                                                                                                                            "/android?t=" + token;
                                                                                                                    final Bundle bundle = new Bundle();
                                                                                                                    bundle.putString("X-Token",
                                                                                                                            token);
                                                                                                                    ToastHelper.openUri(activity,
                                                                                                                            Uri.parse(uri), bundle);
                                                                                                                }
                                                                                                            }
                                                                                                        } catch (Exception e) {
                                                                                                            ErrorLogger.log(e);
                                                                                                        }
                                                                                                        if (loadingDialog != null &&
                                                                                                                loadingDialog.isShowing()) {
                                                                                                            loadingDialog.dismiss();
                                                                                                        }
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onFailure(final Result result) {
                                                                                                        try {
                                                                                                            final JSONObject jsonObject =
                                                                                                                    new JSONObject(result.message);
                                                                                                            AppUtils.showToast(jsonObject.
                                                                                                                    getString("message"));
                                                                                                        } catch (Exception e) {
                                                                                                            ErrorLogger.log(e);
                                                                                                        }
                                                                                                        if (loadingDialog != null &&
                                                                                                                loadingDialog.isShowing()) {
                                                                                                            loadingDialog.dismiss();
                                                                                                        }
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        }
                                                                                    }).
                                                                                    show();
                                                                        } else {
                                                                            // Failures other than code 1000 show the server
                                                                            // message, and bodies that cannot be parsed are only
                                                                            // logged.
                                                                            AppUtils.showToast(jsonObject.getString("message"));
                                                                        }
                                                                    } catch (Exception e) {
                                                                        ErrorLogger.log(e);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onSuccess(final Result result) {
                                                                    try {
                                                                        final JSONObject jsonObject = new JSONObject(result.message);
                                                                        final JSONObject data = jsonObject.getJSONObject("data");
                                                                        final String orderId = data.getString("section_id");
                                                                        // Same as the sticker flow but with the services
                                                                        // settlement path. reloadTask reads whichever path
                                                                        // was stored last, whether it came from a sticker or
                                                                        // a service purchase.
                                                                        url = "/services/checkSettelement.json?order_id=" + orderId;
                                                                    } catch (Exception e) {
                                                                        ErrorLogger.log(e);
                                                                    }
                                                                    SmsApp.mainHandler.postDelayed(reloadTask, 30 * 1_000);
                                                                }
                                                            });
                                                }
                                            }
                                        }).
                                        show();
                            }
                        }
                    } else {
                        // The unsubscribe message gets an extra sentence about cancelling the
                        // subscription when the service has plans.
                        String str = getString(R.string.do_unsubscribe);
                        if (details.subscriptions != null &&
                                details.subscriptions.size() > 0) {
                            str += getString(R.string.cancel_subscription);
                        }
                        AppUtils.createDialogBuilder(activity).
                                title(R.string.unsubscribe).
                                content(str).
                                positiveText(R.string.i_agree).
                                negativeText(R.string.cancel).
                                onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (loadingDialog == null) {
                                            loadingDialog = AppUtils.createLoadingDialog(activity, R.string.waiting).show();
                                        } else {
                                            loadingDialog.show();
                                        }
                                        // Sends request type 3 to /subscribes/ followed by the raw
                                        // service id and .json; the id is not URL-encoded here,
                                        // unlike the plan flow.
                                        new ServiceHandler().request(ApiConfig.baseUrl + "/subscribes/" + details.id +
                                                ".json", 3, new ResponseCallback() {
                                            @Override
                                            public void onFailure(final Result result) {
                                                try {
                                                    final JSONObject jsonObject = new JSONObject(result.message);
                                                    AppUtils.showToast(jsonObject.getString("message"));
                                                } catch (Exception e) {
                                                    ErrorLogger.log(e);
                                                }
                                                if (result.code == 264) {
                                                    AppUtils.showToast(activity.getString(R.string.internet_connection_fail));
                                                }
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                            }

                                            // The success callback does nothing, so the spinner
                                            // stays up unless something else dismisses it, such as
                                            // the Attachment or Notice handlers below when they
                                            // update an item.
                                            @Override
                                            public void onSuccess(final Result result) {

                                            }
                                        });
                                    }
                                }).
                                show();
                    }
                }
                // group
                else if ("GroupDetails".equalsIgnoreCase(section.module.type)) {
                    // Formats R.string.openLink with the clicked item's identifier and passes the
                    // result to openLink. No spinner is shown first, but openLink still dismisses
                    // one that is already up.
                    openLink(activity.getString(R.string.openLink,
                            section.items.get(itemPosition).identifier));
                } else if ("Services".equalsIgnoreCase(section.module.type)) {
                    final ModuleDetails details = section.items.get(itemPosition);
                    // Inside this branch the type is already Services, so shouldSubscribe comes
                    // down to whether the clicked item's isSubscribed is 0.
                    boolean shouldSubscribe = "Services".equalsIgnoreCase(section.module.type)
                            ? section.items.get(itemPosition).isSubscribed == 0
                            : "Groups".equalsIgnoreCase(section.module.type)
                            && section.items.get(itemPosition).isJoined == 0;
                    if (shouldSubscribe) {
                        if (loadingDialog == null) {
                            loadingDialog = AppUtils.createLoadingDialog(activity, R.string.waiting).show();
                        } else {
                            loadingDialog.show();
                        }
                        // Subscribes with the clicked item's id. Success only posts a
                        // JoinResultEvent, whose handler here reloads the list and so closes the
                        // spinner.
                        final java.util.Map<String, String> params = new HashMap<>();
                        params.put("service_id", details.id);
                        new ServiceHandler().post(ApiConfig.baseUrl + "/subscribes.json",
                                1, params, new ResponseCallback() {
                                    @Override
                                    public void onFailure(final Result result) {
                                        try {
                                            final JSONObject jsonObject = new JSONObject(result.message);
                                            AppUtils.showToast(jsonObject.getString("message"));
                                        } catch (Exception e) {
                                            ErrorLogger.log(e);
                                        }
                                        if (result.code == 264) {
                                            AppUtils.showToast(activity.getString(R.string.internet_connection_fail));
                                        }
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(final Result result) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(result.message);
                                            if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                                                SmsApp.getClientConfig().post(
                                                        new JoinResultEvent("service_market", "success",
                                                                jsonObject.getJSONObject("data").getInt("service_id")));
                                            }
                                        } catch (Exception e) {
                                            ErrorLogger.log(e);
                                        }
                                    }
                                });
                    } else {
                        // Same unsubscribe dialog and request as in the ServiceDetails branch, but
                        // aimed at the clicked item instead of the section's first item.
                        String str = getString(R.string.do_unsubscribe);
                        if (details.subscriptions != null &&
                                details.subscriptions.size() > 0) {
                            str += getString(R.string.cancel_subscription);
                        }
                        AppUtils.createDialogBuilder(activity).
                                title(R.string.unsubscribe).
                                content(str).
                                positiveText(R.string.i_agree).
                                negativeText(R.string.cancel).
                                onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        if (loadingDialog == null) {
                                            loadingDialog = AppUtils.createLoadingDialog(activity, R.string.waiting).show();
                                        } else {
                                            loadingDialog.show();
                                        }
                                        new ServiceHandler().request(ApiConfig.baseUrl + "/subscribes/" + details.id +
                                                ".json", 3, new ResponseCallback() {
                                            @Override
                                            public void onFailure(final Result result) {
                                                try {
                                                    final JSONObject jsonObject = new JSONObject(result.message);
                                                    AppUtils.showToast(jsonObject.getString("message"));
                                                } catch (Exception e) {
                                                    ErrorLogger.log(e);
                                                }
                                                if (result.code == 264) {
                                                    AppUtils.showToast(activity.getString(R.string.internet_connection_fail));
                                                }
                                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                                    loadingDialog.dismiss();
                                                }
                                            }

                                            @Override
                                            public void onSuccess(final Result result) {

                                            }
                                        });
                                    }
                                }).
                                show();
                    }
                }
            }

            // Opens a nested list for the module's url. If this fragment sits inside another
            // fragment, the new one goes into that parent's fragmentWrapper; otherwise it goes
            // into the activity's rootView. add keeps this list underneath, and the back-stack
            // entry lets back() remove the new one. commitAllowingStateLoss commits even after
            // state has been saved instead of throwing, but the change may then be lost when state
            // is restored.
            @Override
            public void onModuleClick(final String title, final String url) {
                if (getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.stay, R.anim.a_zoom_in,
                                    R.anim.slide_in_up, R.anim.slide_out_down).
                            add(R.id.fragmentWrapper, ModuleListFragment.newInstance(title, url), TAG).
                            addToBackStack(TAG).
                            commitAllowingStateLoss();
                } else {
                    activity.getSupportFragmentManager().beginTransaction().
                            setCustomAnimations(R.anim.stay, R.anim.a_zoom_in,
                                    R.anim.slide_in_up, R.anim.slide_out_down).
                            add(R.id.rootView, ModuleListFragment.newInstance(title, url), TAG).
                            addToBackStack(TAG).
                            commitAllowingStateLoss();
                }
            }

            @Override
            public void onTitleClick(final String url) {
                // An empty url (null or blank string) acts like the back button. Anything else is
                // resolved as an identifier, and the outcome, with its error code and message,
                // goes to AppUtils.handleResult; an exception there is logged under a fixed label
                // rather than thrown.
                if (TextUtils.isEmpty(url)) {
                    back();
                } else {
                    final IdentifierResolver identifierResolver = new IdentifierResolver(url, new EventListener() {
                        @Override
                        public void onEvent(final Object parent, final String eventName,
                                            final int errorCode, final String errorMessage) {
                            try {
                                AppUtils.handleResult(activity, ModuleListFragment.this,
                                        parent, eventName, 0L, errorCode, errorMessage);
                            } catch (Exception e) {
                                AppUtils.logError(ModuleListFragment.class, "GetDetectionResponse");
                            }
                        }
                    });
                    try {
                        identifierResolver.resolve();
                    } catch (UnsupportedEncodingException e) {
                        ErrorLogger.log(e);
                    }
                }
            }

            @Override
            public void onStickerClick(View view, final StickerItem2 sticker) {
                // Builds the payload used to preview a sticker in the clicked view. Animate equal
                // to yes turns active on, the small image becomes the name, the large image the
                // url, and the emoji goes into data. The view must be an ImageView because of the
                // cast.
                final JsonPayload2 payload = new JsonPayload2();
                payload.active = "yes".equalsIgnoreCase(sticker.animate);
                payload.name = sticker.smallImage;
                payload.url = sticker.largeImage;
                final JSONObject data = new JSONObject();
                // If storing the emoji throws, the exception is logged and data is still attached,
                // just without the emoji entry.
                try {
                    data.put("emoji", sticker.emoji);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                payload.data = data;
                AppUtils.loadImage(activity, (ImageView) view, payload);
            }
        };
        // Starts the first fetch; the RecyclerView receives its adapter only when this fetch
        // succeeds.
        loadModules();
        return inflatedView;
    }

    /**
     * Settlement-check path relative to ApiConfig.baseUrl, set by a successful payment response
     * and read by reloadTask. It is null until the first purchase, and in that case the task does
     * nothing.
     */
    String url;
    // Checks the settlement of a pending payment and reloads the modules once it succeeds.
    Runnable reloadTask = new Runnable() {
        @Override
        public void run() {
            // Each scheduled run performs one check. Success reloads the list, which also
            // dismisses the spinner; failure shows the server message and dismisses the spinner,
            // and nothing here schedules another run.
            if (!TextUtils.isEmpty(url)) {
                new ServiceHandler().request(ApiConfig.baseUrl + url, 0, new ResponseCallback() {
                    @Override
                    public void onSuccess(final Result result) {
                        loadModules();
                    }

                    @Override
                    public void onFailure(final Result result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result.message);
                            AppUtils.showToast(jsonObject.getString("message"));
                        } catch (Exception e) {
                            ErrorLogger.log(e);
                        }
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }
    };

    /**
     * Stores the host as MainActivity, so a host that is an Activity of any other type makes the
     * cast throw. The isRegistered check keeps repeated attaches from registering twice with the
     * bus, and AppUtils.initActivity receives the same activity.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
        if (!SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().register(this);
        }
        AppUtils.initActivity(activity);
    }

    /**
     * Unregisters from the bus and removes any pending reloadTask before detaching, so neither the
     * event handlers nor a queued settlement check run against a detached fragment.
     */
    @Override
    public void onDetach() {
        if (SmsApp.getClientConfig().isRegistered(this)) {
            SmsApp.getClientConfig().unregister(this);
        }
        SmsApp.mainHandler.removeCallbacks(reloadTask);
        super.onDetach();
    }

    /**
     * When the parent is a ComposeFragment or ComposeServiceFragment, that parent's exitChat runs
     * first. Then the top entry is popped from the parent's child back stack, or from the
     * activity's back stack when there is no parent. Any exception is caught and not rethrown.
     */
    public void back() {
        try {
            if (getParentFragment() != null) {
                if (getParentFragment() instanceof ComposeFragment) {
                    ((ComposeFragment) getParentFragment()).exitChat();
                } else if (getParentFragment() instanceof ComposeServiceFragment) {
                    ((ComposeServiceFragment) getParentFragment()).exitChat();
                }
                getParentFragment().getChildFragmentManager().popBackStack();
            } else {
                activity.getSupportFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            new StringBuilder("back()").append(e.getMessage());
        }
    }

    /**
     * Fetches the module list from ApiConfig.baseUrl plus the URL argument using request type 0,
     * and does nothing without arguments. It runs on view creation, after a settlement check
     * succeeds, on a successful JoinResultEvent, and when an Attachment kick hits a service with
     * plans.
     */
    void loadModules() {
        if (getArguments() != null) {
            new ServiceHandler().request(ApiConfig.baseUrl + getArguments().getString("URL"), 0, new ResponseCallback() {
                @Override
                public void onFailure(final Result result) {
                    // On failure the spinner is made visible again and the server message is
                    // shown, while the list keeps its current content.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jsonObject = new JSONObject(result.message);
                        AppUtils.showToast(jsonObject.getString("message"));
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                @Override
                public void onSuccess(final Result result) {
                    // Skips the update when the fragment is not visible, for example when it is
                    // hidden or its view is gone. In that case sections stays unchanged and any
                    // loading dialog stays up.
                    if (!isVisible()) {
                        return;
                    }
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // Cleared and rebuilt in place, which keeps the same list object the adapter
                    // already holds.
                    sections.clear();
                    progressBar.setVisibility(View.GONE);
                    // Only an error-free, non-empty body is parsed; otherwise sections stays empty
                    // and the adapter is not re-set.
                    if (result.error == null && !TextUtils.isEmpty(result.message)) {

                        try {
                            JSONObject jsonObject = new JSONObject(result.message);
                            if (jsonObject.has("data")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    List<ModuleDetails> moduleItems = new ArrayList<>();
                                    MarketSection section = new MarketSection();
                                    section.items = moduleItems;
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Each element of data becomes one section; its module layout
                                    // comes from the module key, and a missing key leaves
                                    // section.module null.
                                    if (object.has("module")) {
                                        section.module = ModuleJsonParser.parseLayout(object.getJSONObject("module"));
                                    }
                                    // module_data is read as a string and tokenized, so it may
                                    // hold one object, giving a single item, or an array, giving
                                    // one item per element; for example, a two-element array
                                    // yields two items. Any other value leaves the section with no
                                    // items. Parsing uses section.module.type, so module must be
                                    // present whenever module_data is.
                                    if (object.has("module_data")) {
                                        String dataStr = object.getString("module_data");
                                        Object json = new JSONTokener(dataStr).nextValue();
                                        if (json instanceof JSONObject) {
                                            moduleItems.add(ModuleJsonParser.parseModule(section.module.type, (JSONObject) json));
                                        } else if (json instanceof JSONArray) {
                                            JSONArray array = (JSONArray) json;
                                            for (int j = 0; j < array.length(); j++) {
                                                moduleItems.add(ModuleJsonParser.parseModule(section.module.type, array.getJSONObject(j)));
                                            }
                                        }
                                    }
                                    sections.add(section);
                                }
                            }
                            // Setting the adapter again makes the RecyclerView rebind every row
                            // from the rebuilt sections, so adapter positions then match indices
                            // in sections.
                            adapter.items = sections;
                            recyclerView.setAdapter(adapter);
                        } catch (JSONException e) {
                            AppUtils.logError(ModuleListFragment.class, "setStickerDetails");
                            AppUtils.logException(e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Resolves a link or identifier and passes the result to AppUtils.handleResult with error code
     * 0 and an empty message, whatever the resolver reports. A showing spinner is dismissed first,
     * which is what closes the one opened by the Bio handler.
     */
    void openLink(final String url) {
        final IdentifierResolver identifierResolver = new IdentifierResolver(url, new EventListener() {
            @Override
            public void onEvent(final Object parent, final String eventName,
                                final int errorCode, final String errorMessage) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                AppUtils.handleResult(activity, ModuleListFragment.this,
                        parent, eventName, 0L, 0, "");
            }
        });
        // resolve() declares UnsupportedEncodingException, which is only logged; the listener is
        // then not called and a spinner shown by a caller stays up.
        try {
            identifierResolver.resolve();
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Updates the installed state of items whose name matches notice.title, ignoring case. A
     * matching item changes only when it is free, when the body is REMOVE, or when the body is ADD
     * and the item was purchased. For example, title cats with body ADD leaves an item with price
     * 500 and purchase 0 untouched, but marks the same item installed when purchase is 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Notice notice) {
        // Calls MainFragmentHelper.saveResponse with true, the same flag the JoinResultEvent
        // handler uses for sticker_market results.
        MainFragmentHelper.saveResponse("", 0L, true);
        boolean update = false;
        for (int i = 0; i < sections.size(); i++) {
            for (int j = 0; j < sections.get(i).items.size(); j++) {
                if (sections.get(i).items.get(j).name.equalsIgnoreCase(notice.title) &&
                        (sections.get(i).items.get(j).price == 0
                                || "REMOVE".equalsIgnoreCase(notice.body)
                                || ("ADD".equalsIgnoreCase(notice.body)
                                && sections.get(i).items.get(j).purchase == 1))) {
                    update = true;
                    // REMOVE sets hasInstalled to no, and every other matching body sets it to
                    // yes.
                    sections.get(i).items.get(j).hasInstalled = "REMOVE".equalsIgnoreCase(notice.body) ?
                            "no" : "yes";
                    // The section index is used as the adapter position.
                    // findViewHolderForAdapterPosition returns null for rows that are not laid
                    // out, and those rows are skipped here.
                    final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                    if (holder != null) {
                        adapter.refreshItem(holder, j);
                    }
                }
            }
        }
        // The spinner is dismissed only when at least one item changed, so an unrelated notice
        // leaves a pending install or removal spinner showing.
        if (update && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Applies a group join or kick to matching items. Path groupJoin gives status 1, groupKick
     * gives 0, and any other path gives -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final Attachment attachment) {
        MainFragmentHelper.saveResponse("", 0L, false);
        int status = -1;
        if ("groupJoin".equals(attachment.path)) {
            status = 1;
        } else if ("groupKick".equals(attachment.path)) {
            status = 0;
        }
        // The target id is attachment.flags as a string. When that string is 0, the id of the
        // chatroom cached under attachment.size is used instead; for example, groupKick with flags
        // 0 and size 42 targets ChatroomCache.getChatroom(42).id.
        String id = String.valueOf(attachment.flags);
        if ("0".equalsIgnoreCase(id)) {
            id = String.valueOf(ChatroomCache.getChatroom(attachment.size).id);
        }
        boolean update = false;
        try {
            for (int i = 0; i < sections.size(); i++) {
                for (int j = 0; j < sections.get(i).items.size(); j++) {
                    // Items with the target id and no plans are patched in place: isSubscribed and
                    // isJoined both take the status, and the visible row is refreshed.
                    boolean hasSubscription = sections.get(i).items.get(j).subscriptions != null &&
                            sections.get(i).items.get(j).subscriptions.size() > 0;
                    if (sections.get(i).items.get(j).id.equalsIgnoreCase(id)
                            && !hasSubscription) {
                        update = true;
                        sections.get(i).items.get(j).isSubscribed = status;
                        sections.get(i).items.get(j).isJoined = status;
                        final RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                        if (holder != null) {
                            adapter.refreshItem(holder, j);
                        }
                    } else if (sections.get(i).items.get(j).id.equalsIgnoreCase(id)
                            && hasSubscription && status == 0) {
                        loadModules();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        if (update && loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * On success, saveResponse is called with true for sticker_market and false for
     * service_market, and with neither for other types. Any pending settlement check is then
     * cancelled and the list reloads at once. Events that are not successes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(JoinResultEvent event) {
        if ("success".equalsIgnoreCase(event.status)) {
            if ("sticker_market".equalsIgnoreCase(event.type)) {
                MainFragmentHelper.saveResponse("", 0L, true);
            } else if ("service_market".equalsIgnoreCase(event.type)) {
                MainFragmentHelper.saveResponse("", 0L, false);
            }
            SmsApp.mainHandler.removeCallbacks(reloadTask);
            loadModules();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Bio bio) {
        // Shows the shared spinner before resolving bio.value; openLink's listener dismisses it
        // when resolution reports back.
        if (loadingDialog == null) {
            loadingDialog = AppUtils.createLoadingDialog(activity, R.string.waiting).show();
        } else {
            loadingDialog.show();
        }
        openLink(bio.value);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Nickname nickname) {
        // Resolves nickname.value without a spinner. Unlike openLink, it forwards the resolver's
        // error code and message to AppUtils.handleResult.
        final IdentifierResolver identifierResolver = new IdentifierResolver(nickname.value, new EventListener() {
            @Override
            public void onEvent(final Object parent, final String eventName,
                                final int errorCode, final String errorMessage) {
                AppUtils.handleResult(activity, ModuleListFragment.this,
                        parent, eventName, 0L, errorCode, errorMessage);
            }
        });
        try {
            identifierResolver.resolve();
        } catch (UnsupportedEncodingException e) {
            ErrorLogger.log(e);
        }
    }
}
