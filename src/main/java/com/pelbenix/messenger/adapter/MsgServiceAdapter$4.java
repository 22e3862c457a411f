/*
 * Routes a bot-button click by item.kind. Kind 0 opens a link: an invoice scheme link, a wallet
 * link (after a web-token request), a profile identifier link (after a detection request) or any
 * other URL. Kind 1 sends a trigger-button command for the message just before the row's send
 * order. Kind 2 asks the user to confirm paying an invoice, with the price shown in a named
 * currency. Kind -1, any unlisted kind and a kind-0 item with an empty path all do nothing.
 */
package com.pelbenix.messenger.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.WalletActivity;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.demo.Cell.BotCell;

import java.net.URLEncoder;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.BotButtonListener;
import unnamed.ChatroomCache;
import unnamed.CommandSender;
import unnamed.ErrorLogger;
import unnamed.ItemInfo;
import unnamed.MessageController;
import unnamed.SecurePreferences;
import unnamed.ServiceHandler;
import unnamed.ToastHelper;

final class MsgServiceAdapter$4 implements BotButtonListener {
    final MsgServiceAdapter adapter;
    MsgServiceAdapter$4(MsgServiceAdapter adapter1) {

        adapter = adapter1;
    }

    @Override
    public void onBotButtonClick(ItemInfo item, BotCell cell) {
        // index maps the currency label to a display string for kind 2. A label outside the five
        // listed leaves it at -1, so the price is shown with an empty currency name.
        byte index = -1;
        // sendOrder comes from the clicked cell's view holder; kind 1 reads the message at
        // sendOrder - 1.
        int sendOrder = MsgServiceAdapter.access$3100(cell.getViewHolder());
        switch (item.kind) {
            case -1:
                break;
            case 0:
                if (!TextUtils.isEmpty(item.path)) {
                    SecurePreferences.getInstance();
                    String method = SecurePreferences.getString("method_wallet", "");
                    if (item.path.toLowerCase().contains("gapinvoice")) {
                        String[] param = item.path.toLowerCase().replace("gapinvoice://", "").split("/");
                        if (param.length > 1) {
                            MsgServiceAdapter.access$4500(adapter, param[0], param[1]);
                        }
                        return;
                    }
                    // Wallet links are matched case-insensitively by whether the path contains
                    // ApiConfig.walletUrl.
                    if (item.path.toLowerCase().contains(ApiConfig.walletUrl.toLowerCase())) {
                        // Because && binds tighter than ||, WalletActivity opens when either of
                        // two things holds. The first is a store build whose saved method is
                        // non-empty and is not "mihanpayment_force" (ignoring case). The second is
                        // WalletActivity.isBazaarInstalled() returning false.
                        if (SmsApp.isCafeBazaarBuild && !TextUtils.isEmpty(method) && !method.equalsIgnoreCase("mihanpayment_force") || !WalletActivity.isBazaarInstalled()) {
                            Intent starter = new Intent(adapter.activity, WalletActivity.class);
                            adapter.activity.startActivity(starter);
                            return;
                        }
                        // Reaching this line on a store build means the method is either empty or
                        // "mihanpayment_force". The empty case returns here, so only the forced
                        // method, or a non-store build, goes on to request a token.
                        if (SmsApp.isCafeBazaarBuild && (TextUtils.isEmpty(method) || !method.equalsIgnoreCase("mihanpayment_force"))) {
                            return;
                        }
                        String url = item.path;
                        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://"))
                            url = "http://" + url;
                        MsgServiceAdapter cppHelper = adapter;
                        // When offline, only a toast is shown. Otherwise a progress dialog opens
                        // and a GET for a web token is sent, and MsgServiceAdapter$10 dismisses
                        // that dialog and opens the link.
                        if (!AppUtils.isNetworkAvailable()) {
                            AppUtils.showToast(cppHelper.activity.getString(R.string.no_connection));
                        } else {
                            MaterialDialog dialog = AppUtils.createProgressDialog(cppHelper.activity, R.string.please_wait).show();
                            ServiceHandler serviceHandler = new ServiceHandler();
                            String path = ApiConfig.baseUrl + "/user/getWebToken.json";
                            serviceHandler.get(path, new MsgServiceAdapter$10(cppHelper, url, dialog));
                        }
                    } else {
                        // The link is stored on the adapter because MsgServiceAdapter$4$1 reads
                        // adapter.text when the detection reply arrives.
                        adapter.text = item.path;
                        if (!adapter.text.toLowerCase().startsWith("http://") && !adapter.text.toLowerCase().startsWith("https://"))
                            adapter.text = "http://" + adapter.text;
                        String host = AppUtils.getHost(adapter.text).toLowerCase();
                        String[] segments = adapter.text.split("/");
                        if ("gap.im".equals(host) && segments.length == 4 && AppUtils.isValidIdentifier(segments[segments.length - 1], 4, false)) {
                            try {
                                ServiceHandler serviceHandler = new ServiceHandler();
                                // The identifier is URL-encoded as UTF-8 for the query string; if
                                // encoding or posting throws, the failure is logged and no link is
                                // opened.
                                String path = ApiConfig.baseUrl + "/detect_identifier.json?identifier=" +
                                        URLEncoder.encode(segments[segments.length - 1], "utf-8");
                                serviceHandler.post(path, 0, new MsgServiceAdapter$4$1(this));
                            } catch (Exception exception) {
                                ErrorLogger.logException(exception);
                            }
                        } else {
                            // Links on other hosts, or with a different number of path segments,
                            // open directly.
                            ToastHelper.openLink(adapter.activity, adapter.text);
                        }
                    }
                    return;
                }
                break;
            case 1:
                try {
                    // Sends the button's url together with the serverId of the message at
                    // sendOrder - 1 in this conversation's chatroom. Any failure is silently
                    // ignored.
                    CommandSender.getInstance().sendTriggerButton((ChatroomCache.getChatroom(adapter.conversationId))
                            , MessageController.getMessageAt(sendOrder - 1).serverId, item.url);
                } catch (Exception e) {
                }
                break;
            case 2:
                // Labels are compared in lowercase, so "USD" and "usd" both map to index 3.
                int price = item.count;
                String currency = item.label.toLowerCase();
                switch (currency) {
                    case "irr":
                        index = 1;
                        break;
                    case "coin":
                        index = 2;
                        break;
                    case "usd":
                        index = 3;
                        break;
                    case "irt":
                        index = 0;
                        break;
                    case "eur":
                        index = 4;
                        break;
                }

                String displayName;
                switch (index) {
                    case 0:
                        displayName = adapter.activity.getString(R.string.currency_irt);
                        break;
                    case 1:
                        displayName = adapter.activity.getString(R.string.currency_irr);
                        break;
                    case 2:
                        displayName = adapter.activity.getString(R.string.currency_coin);
                        break;
                    case 3:
                        displayName = adapter.activity.getString(R.string.currency_usd);
                        break;
                    case 4:
                        displayName = adapter.activity.getString(R.string.currency_eur);
                        break;
                    default:
                        displayName = "";
                        break;
                }
                // The confirmation text is formatted with the integer price and the localized
                // currency name, or an empty name for unknown labels.
                String message = adapter.activity.getString(R.string.do_you_want_pay_for_invoice, price, displayName);
                // Yes hands the item to MsgServiceAdapter$4$3 for payment, and No goes to the
                // no-op MsgServiceAdapter$4$2.
                AppUtils.createDialogBuilder((Context) adapter.activity)
                        .title(item.title)
                        .content(message)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onPositive(new MsgServiceAdapter$4$3(this, item))
                        .onNegative(new MsgServiceAdapter$4$2(this))
                        .show();
                break;
        }
    }
}
