/*
 * Stacks a title and an optional subtitle vertically, both single-line white text cut with an
 * ellipsis, and can add a checkmark after the title. Both constructors call init, which creates
 * the two TextViews once; the setters only change their text, visibility and drawable.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;

/**
 * Title and subtitle pair of a profile header, with a mark after the title for official accounts.
 */
public class HeaderView extends LinearLayout {

    private TextView titleView;
    private TextView subtitleView;

    public HeaderView(Context context) {
        super(context);
        init(context);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The title is opaque white; the subtitle's 0xcc alpha makes it about 80 percent opaque.
        titleView.setTextColor(0xffffffff);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        subtitleView = new TextView(context);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        subtitleView.setTextColor(0xccffffff);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(subtitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        // An empty or null subtitle is removed from the layout, so the title alone is centered
        // vertically.
        subtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
    }

    public void setTitleAndSubtitle(String title, String subtitle) {
        setTitle(title);
        setSubtitle(subtitle);
    }

    public void setIsOffical(boolean official) {
        // The checkmark sits at the end of the title text, and 0 removes it.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, official ? R.drawable.ic_checkmark : 0, 0);
        // The 4 dp gap (8 px at density 2.0) is applied only while the mark is shown.
        titleView.setCompoundDrawablePadding(official ? (int) (4 * getResources().getDisplayMetrics().density) : 0);
    }
}
