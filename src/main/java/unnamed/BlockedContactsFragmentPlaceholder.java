/*
 * Builds its whole view in code: a header with a back arrow, title and "+" button, then a text
 * shown only when empty, then a list of display names for the ids in SmsApp.activeIds. Tapping a
 * row opens a confirmation dialog; confirming removes the id through SmsApp.dataManager, reloads
 * SmsApp.activeIds and calls refresh. "+" adds a ChannelInfoFragment with this fragment as its
 * target, and a result with the matching request code calls refresh. blockedIds and the adapter
 * rows are filled together by refresh, so a row position indexes both.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
 * Blocked contacts settings page: lists the blocked users, unblocks one after a confirmation and
 * adds one through the contact picker's blacklist mode.
 */
public class BlockedContactsFragmentPlaceholder extends BaseFragment {
    public static final String TAG = "BlockedContactsFragment";
    /**
     * Request code given to the picker and checked in onActivityResult.
     */
    static final int ADD_BLOCKED_REQUEST = 1;

    /**
     * Parallel to the adapter rows: row i shows blockedIds.get(i).
     */
    final List<Integer> blockedIds = new ArrayList<>();
    ArrayAdapter<String> adapter;
    TextView emptyView;

    public static Fragment newInstance() {
        return new BlockedContactsFragmentPlaceholder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A clickable root takes the touches, so they do not reach views underneath it.
        root.setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // The header uses the first of the theme colors.
        header.setBackgroundColor(AppUtils.getThemeColors(context)[0]);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.ic_arrow_back);
        int pad = AppUtils.dp(12);
        back.setPadding(pad, pad, pad, pad);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment may already be detached when clicked, so its manager can be null.
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();
            }
        });
        header.addView(back, new LinearLayout.LayoutParams(AppUtils.dp(48), AppUtils.dp(48)));
        TextView title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setTypeface(SmsApp.mediumTypeface);
        title.setText(R.string.GS_BLOCK_LIST_SETTINGS_TITLE);
        // Weight 1 with width 0 gives the title the free width, pushing "+" to the end.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView add = new TextView(context);
        add.setText("+");
        add.setTextColor(Color.WHITE);
        add.setTextSize(24);
        add.setPadding(pad, 0, pad, 0);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPicker();
            }
        });
        header.addView(add);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp(56)));

        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setTypeface(SmsApp.primaryTypeface);
        emptyView.setPadding(0, AppUtils.dp(24), 0, AppUtils.dp(24));
        // Visibility is switched in refresh: shown only when there are no ids.
        emptyView.setText(R.string.no_data_to_delete);
        root.addView(emptyView);

        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same position indexes both lists because refresh fills them in the same
                // order.
                confirmUnblock(blockedIds.get(position), adapter.getItem(position));
            }
        });
        // Height 0 with weight 1 lets the list fill the space below the header and empty text.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // Runs after adapter and emptyView exist, since refresh uses both.
        refresh();
        return root;
    }

    void refresh() {
        blockedIds.clear();
        // A null id list is treated as empty.
        if (SmsApp.activeIds != null)
            blockedIds.addAll(SmsApp.activeIds);
        List<String> names = new ArrayList<>();
        for (Integer id : blockedIds) {
            String name = AppUtils.getDisplayName(id);
            // Falls back to the number itself: id 42 with no display name shows "42".
            names.add(name != null && name.length() > 0 ? name : String.valueOf(id));
        }
        // Clearing first replaces the rows rather than appending to them.
        adapter.clear();
        adapter.addAll(names);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(blockedIds.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Final so the dialog callback can use the id.
     */
    void confirmUnblock(final int userId, String name) {
        AppUtils.createDialogBuilder(getActivity())
                .title(R.string.black_list)
                .content(name)
                .typeface(SmsApp.mediumTypeface, SmsApp.primaryTypeface)
                .positiveText(R.string.remove)
                .negativeText(R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        SmsApp.dataManager.removeActiveId(userId);
                        // The static list is reloaded from dataManager before refresh, so the page
                        // shows the stored state.
                        SmsApp.activeIds = SmsApp.dataManager.getActiveIds();
                        refresh();
                    }
                }).show();
    }

    void openPicker() {
        ChannelInfoFragment picker = ChannelInfoFragment.newInstance();
        // The target fragment and request code let the picker report back through
        // onActivityResult.
        picker.setTargetFragment(this, ADD_BLOCKED_REQUEST);
        // Adding rather than replacing keeps this fragment underneath; commitAllowingStateLoss
        // still commits after the state is saved, though the transaction can then be lost on
        // restore.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, picker, ChannelInfoFragment.class.getSimpleName())
                .addToBackStack(ChannelInfoFragment.class.getSimpleName())
                .commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code triggers a reload; isAdded skips it once the fragment has left its
        // activity.
        if (requestCode == ADD_BLOCKED_REQUEST && isAdded())
            refresh();
    }
}
