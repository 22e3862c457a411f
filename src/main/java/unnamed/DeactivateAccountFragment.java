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

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Deactivates the app for this account: after a confirmation it ends every signed-in session of
 * the account (the other devices first, this one last) and logs this device off.
 */
public class DeactivateAccountFragment extends BaseFragment {
    public static final String TAG = "DeactivateAccountFragment";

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
        root.setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(AppUtils.getThemeColors(context)[0]);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.ic_arrow_back);
        int pad = AppUtils.dp(12);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(56)));

        TextView hint = new TextView(context);
        hint.setTypeface(SmsApp.primaryTypeface);
        hint.setTextSize(15);
        hint.setPadding(AppUtils.dp(16), AppUtils.dp(24), AppUtils.dp(16), AppUtils.dp(24));
        hint.setText(R.string.GP_LOGOFF_HINT_MESSAGE);
        root.addView(hint);

        Button deactivate = new Button(context);
        deactivate.setTypeface(SmsApp.boldTypeface);
        deactivate.setTextColor(Color.WHITE);
        deactivate.setBackgroundColor(Color.parseColor("#d32f2f"));
        deactivate.setText(R.string.GP_DEACTIVATE_APP);
        deactivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                .content(R.string.are_you_sure_delete_item)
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
        if (!AppUtils.isNetworkAvailable()) {
            AppUtils.showToast(getString(R.string.GS_TOAST_NET_ERROR));
            return;
        }
        progressDialog = AppUtils.createProgressDialog(getActivity(), R.string.please_wait).show();
        ServiceHandler.create().get(ApiConfig.baseUrl + "/user/sessions.json", new ResponseCallback() {
            @Override
            public void onSuccess(Result result) {
                List<String> others = new ArrayList<>();
                String current = null;
                try {
                    JSONArray data = new JSONObject(result.message).getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject session = data.getJSONObject(i);
                        if (session.optBoolean("current"))
                            current = session.getString("_id");
                        else
                            others.add(session.getString("_id"));
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    failed();
                    return;
                }
                terminateAll(others, current);
            }

            @Override
            public void onFailure(Result result) {
                failed();
            }
        });
    }

    void terminateAll(List<String> others, String current) {
        try {
            for (String id : others)
                CommandSender.getInstance().sendTerminate(id, null);
            if (current == null) {
                logOff();
                return;
            }
            CommandSender.getInstance().sendTerminate(current, new RequestCallback() {
                @Override
                public void onSuccess(Request2 request) {
                    logOff();
                }

                @Override
                public void onError(Request2 request, Throwable throwable) {
                    // The server drops this device's connection as it ends the session, which
                    // may surface here as an error.
                    logOff();
                }
            });
        } catch (Exception e) {
            ErrorLogger.log(e);
            failed();
        }
    }

    void logOff() {
        AppUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                AppUtils.logOff();
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
    }

    void failed() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        AppUtils.showToast(SmsApp.appContext.getString(R.string.error_connection));
    }
}
