/*
 * Feeds the navigation drawer's list with rows built in code, each an icon and a title in a
 * FrameLayout. Rows are laid out from the left when SmsApp.isConnected is true and mirrored
 * otherwise. A tap reads the row's position from its tag, maps the item's id through routeId, and
 * runs the matching action, such as a fragment, a chat, the QR scanner or a web page opened with a
 * fetched token. After the switch, unless AppModeCheck.isModeOne() is true, a
 * MainActivityDrawerTask is posted to the main handler. The activity passed in must be a
 * MainActivity, since it is cast on construction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.ContactsFragment;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.activity.MainActivityDrawerTask;
import com.pelbenix.messenger.activity.WalletActivity;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class DrawerMenuAdapter extends BaseAdapter {
    /**
     * Each item supplies the id, icon and title used for its row.
     */
    final List<? extends MenuItem2> items;
    MainActivity activity;

    public DrawerMenuAdapter(Activity activity, List<? extends MenuItem2> items) {
        super();
        // Throws ClassCastException if given any other Activity.
        this.activity = (MainActivity) activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @SuppressLint("InflateParams")
    /** DrawerFragment names its items menu_drawer_*; the click switch knows them under these ids. */
    static int routeId(int id) {
        // Wallet and credit both lead to the wallet action, and cloud and favorite both lead to
        // saved messages. Unmapped ids pass through unchanged, so items that already use route ids
        // still work.
        if (id == R.id.menu_drawer_wallet) {
            return R.id.wallet;
        } else if (id == R.id.menu_drawer_contact) {
            return R.id.contacts;
        } else if (id == R.id.menu_drawer_invite) {
            return R.id.inviteFriend;
        } else if (id == R.id.menu_drawer_desktop_client) {
            return R.id.scan_bazaar;
        } else if (id == R.id.menu_drawer_sdp) {
            return R.id.callGuide;
        } else if (id == R.id.menu_drawer_support) {
            return R.id.help;
        } else if (id == R.id.menu_drawer_cloud || id == R.id.menu_drawer_favorite) {
            return R.id.saved;
        } else if (id == R.id.menu_drawer_credit) {
            return R.id.wallet;
        }
        return id;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        View convertView;
        // Rows are only built when no recycled view is passed in. Every view, new or recycled,
        // is then filled with the icon, title and click position of this row.
        if (view == null) {
            // Full width (-1 is MATCH_PARENT) and 48 dp high.
            convertView = new FrameLayout(this.activity);
            convertView.setLayoutParams(new AbsListView.LayoutParams(-1, AppUtils.dp(48)));
            // In the gravity below, 3 is LEFT, 5 is RIGHT and 16 is CENTER_VERTICAL, so the 24 by
            // 24 icon sits vertically centred on the left or right edge.
            ImageView iconView = new ImageView(this.activity);
            ((FrameLayout) convertView).addView(iconView, LayoutUtils.createLayoutParams(24, 24,
                    ((SmsApp.isConnected ? 3 : 5) | 16), 16, 0, 16, 0));
            TextView titleView = new TextView(this.activity);
            titleView.setTextColor(AppUtils.getColor(R.color.black));
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 14 dp.
            titleView.setTextSize(1, 14);
            titleView.setTypeface(SmsApp.regularTypeface);
            // Text aligns to the icon's side. When it is added below, it fills the width, and the
            // 72 offset moves to the other argument when mirrored, keeping the text clear of the
            // icon.
            titleView.setGravity(SmsApp.isConnected ? 3 : 5);
            ((FrameLayout) convertView).addView(titleView, LayoutUtils.createLayoutParams(-1, -2,
                    ((SmsApp.isConnected ? 3 : 5) | 16), SmsApp.isConnected ? 72 : 0, 0, SmsApp.isConnected ? 0 : 72, 0));
            // One listener is attached per created row, and recycled rows keep it, so it must read
            // the position from the tag rather than capture it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read from the row's tag, so the click handler acts on the
                    // item the row currently shows.
                    int id = routeId(DrawerMenuAdapter.this.items.get((Integer) view.getTag()).id);
                    switch (id) {
                        case R.id.wallet:
                            AppConfig.getInstance();
                            String walletMethod = AppConfig.getString("method_wallet", "");
                            // WalletActivity opens directly only when the build flag is set, the
                            // method_wallet setting is empty or differs from the forcing value
                            // tested here (case ignored), and WalletActivity.isBazaarInstalled()
                            // holds. Otherwise the web wallet path below runs.
                            if (SmsApp.isCafeBazaarBuild && (TextUtils.isEmpty(walletMethod)
                                    || !walletMethod.equalsIgnoreCase("mihanpayment_force"))
                                    && WalletActivity.isBazaarInstalled()) {
                                DrawerMenuAdapter.this.activity.startActivity(new Intent(DrawerMenuAdapter.this.activity,
                                        WalletActivity.class));
                                break;
                            }
                            // A progress dialog stays up while the web token is fetched and is
                            // closed in both callbacks.
                            final MaterialDialog dialog = AppUtils.createProgressDialog(DrawerMenuAdapter.this.activity, R.string.loading).show();
                            new HttpClient().get(AppConstants.baseUrl + "/user/getWebToken.json", new HttpCallback() {
                                @Override
                                public void onSuccess(ApiResult apiResult) {
                                    String token;
                                    // An empty token skips navigation, but the dialog is still
                                    // closed.
                                    if (!(token = TokenExtractor.extractToken(apiResult.message)).isEmpty()) {
                                        // The token goes into the bundle under X-Token, which
                                        // Navigator receives along with the site's gap_app section
                                        // URI.
                                        Uri parse = Uri.parse(AppConstants.websiteUrl + "?section=gap_app");
                                        Bundle bundle = new Bundle();
                                        bundle.putString("X-Token", token);
                                        Navigator.navigate(DrawerMenuAdapter.this.activity, parse, bundle);
                                    }
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(ApiResult apiResult) {
                                    try {
                                        // The failure body is read as JSON with a message field;
                                        // any parse error is logged and no message is shown.
                                        AppUtils.showMessage(new JSONObject(apiResult.message).getString("message"));
                                    } catch (Exception e) {
                                        ErrorLogger.log(e);
                                    }
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            break;
                        // Opens the scanner in QR mode with the request code given below.
                        case R.id.scan_bazaar: {
                            Bundle bundle = new Bundle();
                            bundle.putString("SCAN_MODE", "QR_CODE_MODE");
                            bundle.putString("PROMPT_MESSAGE", "type your prompt message");
                            bundle.putInt("REQUEST_CODE", 114);
                            DrawerMenuAdapter.this.activity.openScanner(bundle);
                            break;
                        }
                        case R.id.services:
                            DrawerMenuAdapter.this.activity.addFragment(new SettingsFragment(),
                                    SettingsFragment.TAG);
                            break;
                        case R.id.help:
                            // The support account is no contact: its profile is read first, so its chat has its name.
                            new ServiceHandler().post(ApiConfig.baseUrl + "/contact/3.json", 0, new ResponseCallback() {
                                @Override
                                public void onSuccess(Result result) {
                                    ResponseParser.parseUserInfo(result.message);
                                    // The chat opens after the profile is parsed.
                                    SmsApp.getClientConfig().post(new ChatOpenRequest(0, 3, false, 0));
                                }

                                @Override
                                public void onFailure(Result result) {
                                    // On failure the chat is opened anyway, without the fetched
                                    // profile.
                                    SmsApp.getClientConfig().post(new ChatOpenRequest(0, 3, false, 0));
                                }
                            });
                            break;
                        case R.id.stickers:
                            AppUtils.shareApp(DrawerMenuAdapter.this.activity);
                            break;
                        case R.id.callGuide:
                            // Both XR cases check the network first and show a connection-error
                            // toast instead of opening when it is down. They differ only in the
                            // flag passed to openXrFragment.
                            if (!AppUtils.isNetworkAvailable()) {
                                AppUtils.showToast(R.string.msg_connection_error);
                                break;
                            } else {
                                DrawerMenuAdapter.this.activity.openXrFragment(false);
                            }
                            break;
                        case R.id.inviteFriend:
                            DrawerMenuAdapter.this.activity.openFragment(InviteFragment.newInstance()
                                    , InviteFragment.TAG, InviteFragment.TAG);
                            break;
                        case R.id.xrGroupCall:
                            if (!AppUtils.isNetworkAvailable()) {
                                AppUtils.showToast(R.string.msg_connection_error);
                                break;
                            } else {
                                DrawerMenuAdapter.this.activity.openXrFragment(true);
                            }
                            break;
                        case R.id.contacts:
                            Bundle bundle = new Bundle();
                            // Passes IS_OPENED_FROM_DRAWER as true in the fragment's arguments.
                            bundle.putBoolean("IS_OPENED_FROM_DRAWER", true);
                            DrawerMenuAdapter.this.activity.openFragment(ContactsFragment.newInstance(bundle),
                                    ContactsFragment.TAG, ContactsFragment.TAG);
                            break;
                        case R.id.backstack:
                            // Replaces the container's content with BackstackFragment and adds it
                            // to the back stack, so Back returns to the prior screen.
                            // commitAllowingStateLoss lets it commit even after the activity's
                            // state is saved.
                            activity.getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.pull_in_from_top, R.anim.push_out_to_top
                                            , R.anim.push_in_from_bottom, R.anim.push_out_to_bottom)
                                    .replace(R.id.container, BackstackFragment.newInstance(),
                                            BackstackFragment.class.getSimpleName())
                                    .addToBackStack(BackstackFragment.class.getSimpleName())
                                    .commitAllowingStateLoss();
                            break;
                        case R.id.saved:
                            // Opens the chat whose id is the user's own.
                            SmsApp.getClientConfig().post(new ChatOpenRequest(0, SmsApp.myContact.id,
                                    false, 0));
                            break;
                    }
                    // Runs after every case, including unmatched ids and the early breaks in the
                    // network checks.
                    if (DrawerMenuAdapter.this.activity != null && !AppModeCheck.isModeOne()) {
                        SmsApp.mainHandler.post(new MainActivityDrawerTask(activity));
                    }
                }
            });
            view = convertView;
        }
        // Set on every call so that a recycled row's listener sees its new position.
        view.setTag(position);
        ((ImageView) ((FrameLayout) view).getChildAt(0)).setImageResource(this.items.get(position).icon);
        ((TextView) ((FrameLayout) view).getChildAt(1)).setText(this.items.get(position).title);
        return view;
    }
}
