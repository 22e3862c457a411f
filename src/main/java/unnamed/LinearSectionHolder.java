/*
 * Builds one feed row in code: a vertical container holding a one-line section title above a
 * nested RecyclerView whose items run in a single horizontal row. The views are kept in fields so
 * the feed adapter can fill the title and attach an adapter to the inner list. The container, the
 * title and the list share one horizontal scale taken from an integer resource.
 */
package unnamed;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.WrapLinearLayoutManager;

final class LinearSectionHolder extends BaseViewHolder3 {
    final FeedAdapter adapter;

    TextView titleView;
    RecyclerView mRecyclerView;
    // The feed adapter reads the list under this name.
    RecyclerView recyclerView;

    LinearSectionHolder(FeedAdapter feedAdapter,LinearLayout linearLayout) {
        super(feedAdapter, linearLayout);
        adapter = feedAdapter;

        linearLayout.setScaleX(feedAdapter.activity.getResources().getInteger(R.integer.scale_x));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The container is itself a row of the feed's RecyclerView, so it needs
        // RecyclerView.LayoutParams: full width, and a height wrapped to the title plus the list.
        linearLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(feedAdapter.activity);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setLines(1);
        titleView.setTextColor(AppUtils.getResourceColor(R.color.btnColorPrimary));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTypeface(SmsApp.secondaryBoldTypeFace);
        titleView.setScaleX(feedAdapter.activity.getResources().getInteger(R.integer.scale_x));

        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int pading = AppUtils.dpToPx(10);
        // 10dp on the left, top and right and none below, so the title sits directly above the
        // list.
        mLayoutParams.setMargins(pading, pading, pading, 0);
        linearLayout.addView(titleView, mLayoutParams);

        mRecyclerView = new RecyclerView(feedAdapter.activity);
        recyclerView = mRecyclerView;
        // Fixed size tells RecyclerView that adapter changes do not alter the list's own size, so
        // item updates skip a full relayout.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setVerticalScrollBarEnabled(false);
        mRecyclerView.setHorizontalScrollBarEnabled(false);
        // With nested scrolling off, the inner list does not join the outer feed's scroll, so
        // vertical drags stay with the feed.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setScaleX(feedAdapter.activity.getResources().getInteger(R.integer.scale_x));
        // Items are placed in one horizontal row by WrapLinearLayoutManager, and
        // SmsApp.isVibrationEnabled is handed to it as the third argument.
        WrapLinearLayoutManager manager = new WrapLinearLayoutManager(
                feedAdapter.activity,LinearLayoutManager.HORIZONTAL,
                SmsApp.isVibrationEnabled);
        mRecyclerView.setLayoutManager(manager);

        LinearLayout.LayoutParams mLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 20dp bottom margin separates this section's list from whatever the feed shows next.
        mLayoutParams2.setMargins(0,0,0, (int)AppUtils.dpToPxFloat(20));
        linearLayout.addView(mRecyclerView, mLayoutParams2);
    }

}
