/*
 * Builds the active-sessions screen entirely in code: a header with a back arrow, four lines
 * describing the current session, a status label and a list of the other sessions. When the view
 * is created it fetches the sessions, and the parser fills the four current-session lines and
 * returns the others into the shared sessions list that backs the adapter. Tapping a row asks for
 * confirmation. The terminate command then goes out, and on success that row is removed and the
 * list redrawn. Every asynchronous result checks isAdded before touching views, because the
 * fragment may already be detached.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Active sessions: shows this device's session and the account's other signed-in devices (from
 * /user/sessions.json) and ends another device's session with the terminate command.
 */
public class SessionsFragment extends BaseFragment {
    public static final String TAG = "SessionsFragment";

    /**
     * These four views are filled only by ResponseParser.parseActiveSessions; this class never
     * sets their text itself.
     */
    TextView versionView, deviceView, lastIpView, lastAccessView, emptyView;
    ListView listView;
    /**
     * The adapter reads this same list, so every change must be followed by notifyDataSetChanged
     * (through showList) before the list view draws again.
     */
    final List<ProfileInfo> sessions = new ArrayList<>();
    final SessionAdapter adapter = new SessionAdapter();

    public static SessionsFragment newInstance() {
        return new SessionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root consumes touches, so taps on empty areas do not reach views under this
        // fragment.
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
                // getFragmentManager is null once the fragment is detached, so the back tap then
                // does nothing.
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();
            }
        });
        header.addView(back, new LinearLayout.LayoutParams(AppUtils.dp(48), AppUtils.dp(48)));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setTypeface(SmsApp.mediumTypeface);
        title.setText(R.string.GS_LOGINS_SETTINGS_TITLE);
        header.addView(title);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(56)));

        LinearLayout current = new LinearLayout(context);
        current.setOrientation(LinearLayout.VERTICAL);
        current.setPadding(AppUtils.dp(16), AppUtils.dp(12), AppUtils.dp(16), AppUtils.dp(12));
        versionView = addLine(current, 16);
        deviceView = addLine(current, 14);
        lastIpView = addLine(current, 14);
        lastAccessView = addLine(current, 14);
        root.addView(current);

        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTypeface(SmsApp.primaryTypeface);
        // The label starts as "loading" and is later replaced with the no-internet text, the error
        // text or the all-sessions heading.
        emptyView.setText(R.string.loading);
        emptyView.setPadding(0, AppUtils.dp(16), 0, AppUtils.dp(16));
        root.addView(emptyView);

        listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the sessions list directly because the adapter's rows map
                // one to one onto that list.
                confirmTerminate(sessions.get(position));
            }
        });
        // A height of 0 with weight 1 makes the list fill whatever vertical space the header,
        // current-session block and label leave.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        // The load runs on every onCreateView, so returning to this fragment from the back stack
        // fetches the sessions again.
        loadSessions();
        return root;
    }

    TextView addLine(LinearLayout parent, int size) {
        TextView line = new TextView(getActivity());
        line.setTextSize(size);
        line.setTypeface(SmsApp.primaryTypeface);
        parent.addView(line);
        return line;
    }

    void loadSessions() {
        // Without a network, no request is sent and the screen stays on the no-internet text until
        // the view is created again.
        if (!AppUtils.isNetworkAvailable()) {
            emptyView.setText(R.string.no_internet);
            return;
        }
        ServiceHandler.create().get(ApiConfig.baseUrl + "/user/sessions.json", new ResponseCallback() {
            @Override
            public void onSuccess(Result result) {
                // The response can arrive after the user has left the screen; the guard stops the
                // parser from writing into views of a detached fragment.
                if (!isAdded())
                    return;
                // A null result from the parser leaves the list empty, and the label is then
                // hidden.
                List<ProfileInfo> others = ResponseParser.parseActiveSessions(result, versionView, deviceView, lastIpView, lastAccessView);
                sessions.clear();
                if (others != null)
                    sessions.addAll(others);
                showList();
            }

            @Override
            public void onFailure(Result result) {
                if (isAdded())
                    emptyView.setText(R.string.error_connection);
            }
        });
    }

    void showList() {
        // An empty list hides the label, so nothing appears below the current session. Otherwise
        // the label becomes the all-sessions heading above the rows, replacing any loading or
        // error text.
        emptyView.setVisibility(sessions.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setText(R.string.all_sessions);
        adapter.notifyDataSetChanged();
    }

    void confirmTerminate(final ProfileInfo session) {
        AppUtils.createDialogBuilder(getActivity())
                .title(R.string.titleConfirmation)
                .content(session.deviceInfo)
                .typeface(SmsApp.mediumTypeface, SmsApp.primaryTypeface)
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        terminate(session);
                    }
                }).show();
    }

    void terminate(final ProfileInfo session) {
        try {
            // Either outcome is moved onto the UI thread with runOnUIThread before it touches the
            // list or shows a toast.
            CommandSender.getInstance().sendTerminate(session.sessionId, new RequestCallback() {
                @Override
                public void onSuccess(Request2 request) {
                    AppUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The row leaves the list even if the fragment is gone, but the views
                            // are refreshed only while it is added. The row is found through
                            // ProfileInfo.equals.
                            sessions.remove(session);
                            if (isAdded())
                                showList();
                        }
                    });
                }

                @Override
                public void onError(Request2 request, Throwable throwable) {
                    AppUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            // The application context is used because the fragment may be detached
                            // when the error arrives, and getString on the fragment would need an
                            // attached activity.
                            AppUtils.showToast(SmsApp.appContext.getString(R.string.error_connection));
                        }
                    });
                }
            });
        } catch (Exception e) {
            // This catch covers only an exception thrown while sendTerminate is being called, not
            // a later failure, which reaches onError instead.
            ErrorLogger.log(e);
            AppUtils.showToast(getString(R.string.error_connection));
        }
    }

    /**
     * One row per other device: its device, app version, address and last access.
     */
    final class SessionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return sessions.size();
        }

        @Override
        public Object getItem(int position) {
            return sessions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a row passed back in is reused, and only a new row gets its
            // typeface and padding.
            TextView row = (TextView) convertView;
            if (row == null) {
                row = new TextView(parent.getContext());
                row.setTypeface(SmsApp.primaryTypeface);
                row.setPadding(AppUtils.dp(16), AppUtils.dp(10), AppUtils.dp(16), AppUtils.dp(10));
            }
            ProfileInfo session = sessions.get(position);
            // Each row has four lines, or three when lastIp is null, because the address line is
            // dropped rather than shown as "null".
            row.setText(session.deviceInfo + "\n" + session.appVersion
                    + (session.lastIp != null ? "\n" + session.lastIp : "") + "\n" + session.lastAccess);
            return row;
        }
    }
}
