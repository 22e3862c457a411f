/*
 * Shows a screen with a title bar, an explanation and a deactivate button, all built in code. The
 * button opens a yes/no dialog, and confirming checks the network, shows a progress dialog and
 * sends a DELETE request for the user. On success the progress dialog is closed, the app logs off
 * and the activity finishes; on failure the dialog is closed and an error toast is shown. The
 * progress dialog is kept in a field because it is opened in deactivate and closed later by the
 * response handlers.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

/**
 * Deactivates the app for this account: after a confirmation the server deletes the account and
 * ends every signed-in session of it, and this device logs off.
 */
public class DeactivateAccountFragment extends BaseFragment {
    public static final String TAG = "DeactivateAccountFragment";

    /**
     * Set only while a request is running, and checked for null and visibility before every
     * dismiss.
     */
    MaterialDialog progressDialog;

    public static DeactivateAccountFragment newInstance() {
        return new DeactivateAccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root takes every touch, so taps never reach views lying under this fragment.
        root.setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // The first theme colour fills the bar, so it matches the app's other headers.
        header.setBackgroundColor(AppUtils.getThemeColors(context)[0]);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.ic_arrow_back);
        int pad = AppUtils.dp(12);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment manager is null once the fragment is detached, and then the tap is
                // ignored.
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();
            }
        });
        header.addView(back, new LinearLayout.LayoutParams(AppUtils.dp(48), AppUtils.dp(48)));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setTypeface(SmsApp.mediumTypeface);
        title.setText(R.string.GP_DEACTIVATE_APP);
        header.addView(title);
        // The bar is 56dp tall, and the back icon inside it is 48dp square with 12dp of padding on
        // each side.
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(56)));

        TextView hint = new TextView(context);
        hint.setTypeface(SmsApp.primaryTypeface);
        hint.setTextSize(15);
        hint.setPadding(AppUtils.dp(16), AppUtils.dp(24), AppUtils.dp(16), AppUtils.dp(24));
        hint.setText(R.string.deactivate_app_hint);
        root.addView(hint);

        Button deactivate = new Button(context);
        deactivate.setTypeface(SmsApp.boldTypeface);
        deactivate.setTextColor(Color.WHITE);
        deactivate.setBackgroundColor(Color.parseColor("#d32f2f"));
        deactivate.setText(R.string.GP_DEACTIVATE_APP);
        deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never deletes straight away; the dialog's yes button is the only path to
                // deactivate.
                confirm();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(AppUtils.dp(16), 0, AppUtils.dp(16), 0);
        root.addView(deactivate, params);
        return root;
    }

    void confirm() {
        AppUtils.createDialogBuilder(getActivity())
                .title(R.string.GP_DEACTIVATE_APP)
                .content(R.string.deactivate_app_question)
                .typeface(SmsApp.mediumTypeface, SmsApp.primaryTypeface)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        deactivate();
                    }
                }).show();
    }

    void deactivate() {
        // Stops before any request or progress dialog when there is no network, so only the toast
        // appears.
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.showToast(getString(R.string.GS_TOAST_NET_ERROR));
            return;
        }
        progressDialog = AppUtils.createProgressDialog(getActivity(), R.string.please_wait).show();
        // The server deletes the account and ends each of its sessions, this device's too.
        ServiceHandler.create().request(ApiConfig.baseUrl + "/user.json", ServiceHandler.DELETE, null, new ResponseCallback() {
            @Override
            public void onSuccess(Result result) {
                // The success path runs logOff, which switches to the UI thread before touching
                // any view.
                logOff();
            }

            @Override
            public void onFailure(Result result) {
                failed();
            }
        });
    }

    void logOff() {
        // The response may arrive on another thread, and the dialog and activity must be used on
        // the UI thread.
        AppUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                AppUtils.logOff();
                // The activity is finished only if the fragment is still attached, since
                // getActivity returns null after detach.
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
    }

    void failed() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Reads the text through the application context, so it works even when the fragment is no
        // longer attached.
        AppUtils.showToast(SmsApp.appContext.getString(R.string.error_connection));
    }
}
