/*
 * Moves a HeaderView child in step with an AppBarLayout inside a CoordinatorLayout.
 * layoutDependsOn ties the child to any AppBarLayout. Each time that bar moves,
 * onDependentViewChanged reads how far it has collapsed, places the header's Y between its
 * expanded and toolbar positions, and sets the header's side margins. Below Lollipop the header is
 * also hidden once the bar is fully collapsed.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.pelbenix.messenger.R;

public class MemberViewBehavior extends CoordinatorLayout.Behavior {

    private int rightMargin;
    private int leftMargin;
    private int topMargin;
    private int bottomOffset;
    private boolean hidden;
    private Context context;

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        HeaderView header = (HeaderView) child;

        // Pixel sizes are read from the context on first use and cached; a field still at 0 is
        // read again on the next call.
        if (rightMargin == 0)
            rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.info_header_dimen_right);

        if (topMargin == 0)
            topMargin = context.getResources().getDimensionPixelOffset(R.dimen.info_header_dimen_right);

        if (bottomOffset == 0)
            bottomOffset = context.getResources().getDimensionPixelOffset(R.dimen.info_header_dimen_bottom);

        int maxScroll = ((AppBarLayout) dependency).getTotalScrollRange();
        // Collapse fraction: 0 when expanded, 1 when getY reaches minus the total scroll range.
        float percentage = Math.abs(dependency.getY()) / maxScroll;

        // Example: bar height 300, Y -100, scroll range 200 (fraction 0.5), header 40, toolbar 56
        // and bottom offset 20 give 300 - 100 - 40 - 16*0.5/2 - 20*0.5 = 146.
        float childPosition = dependency.getHeight()
                + dependency.getY()
                - header.getHeight()
                - (getToolbarHeight() - header.getHeight()) * percentage / 2
                - bottomOffset * (1F - percentage);

        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) header.getLayoutParams();

        lp.rightMargin = rightMargin;
        lp.leftMargin = leftMargin;

        header.setLayoutParams(lp);
        header.setY(childPosition);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // The hidden flag keeps setVisibility from running on every scroll step; only an exact
            // fraction of 1 hides the header.
            if (hidden && percentage < 1F) {
                header.setVisibility(View.VISIBLE);
                hidden = false;
            } else if (!hidden && percentage == 1F) {
                header.setVisibility(View.GONE);
                hidden = true;
            }
        }

        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    private int getToolbarHeight() {
        final TypedValue styledAttributes = new TypedValue();
        int mToolbarHeight = 0;
        // The height falls back to 0 when the theme has no actionBarSize.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, styledAttributes, true))
            mToolbarHeight = TypedValue.complexToDimensionPixelSize(styledAttributes.data, context.getResources().getDisplayMetrics());

        return mToolbarHeight;
    }

    public MemberViewBehavior(Context context, AttributeSet attrs) {
        this.context = context;
    }
}
