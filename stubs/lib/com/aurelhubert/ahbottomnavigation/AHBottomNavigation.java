/*
 * Stand-in for aurelhubert's AHBottomNavigation: Maven Central serves 2.1.0, but the code calls members that version
 * lacks (addItems with the project's unnamed.LabelSpec tabs, setTitleState with unnamed.VisibilityMode,
 * setOnTabSelectedListener with unnamed.IntPredicate, the obfuscated a()/b() that hide and bring back the bar). A
 * bottom bar inflated from the layouts: one icon-and-title cell per tab, the current tab in the accent colour, a tap
 * selecting the tab and telling the listener.
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.TextViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.IntPredicate;
import unnamed.LabelSpec;
import unnamed.VisibilityMode;

/** A bottom navigation bar of tabs. */
public class AHBottomNavigation extends FrameLayout {

    private final List<LabelSpec> items = new ArrayList<>();
    private final LinearLayout row;
    private final float density;
    private IntPredicate tabSelectedListener;
    private VisibilityMode titleState = VisibilityMode.SHOW_WHEN_ACTIVE;
    private int currentItem;
    private int accentColor = Color.rgb(0x00, 0x96, 0x88);
    private int inactiveColor = Color.rgb(0x74, 0x74, 0x74);
    private int defaultBackgroundColor = Color.WHITE;
    private int notificationBackgroundColor = Color.RED;
    private Typeface notificationTypeface;
    private boolean behaviorTranslationEnabled = true;
    private boolean translucentNavigationEnabled;
    private boolean hidden;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (56 * density)));
        setBackgroundColor(defaultBackgroundColor);
    }

    public void addItems(ArrayList<LabelSpec> tabs) {
        items.addAll(tabs);
        refresh();
    }

    public void setTitleState(VisibilityMode titleState) {
        this.titleState = titleState;
        refresh();
    }

    public void setOnTabSelectedListener(IntPredicate listener) {
        tabSelectedListener = listener;
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        refresh();
    }

    public void setDefaultBackgroundColor(int color) {
        defaultBackgroundColor = color;
        setBackgroundColor(color);
    }

    public void setNotificationBackgroundColor(int color) {
        notificationBackgroundColor = color;
    }

    public void setNotificationTypeface(Typeface typeface) {
        notificationTypeface = typeface;
    }

    public void setBehaviorTranslationEnabled(boolean enabled) {
        behaviorTranslationEnabled = enabled;
    }

    public void setTranslucentNavigationEnabled(boolean enabled) {
        translucentNavigationEnabled = enabled;
    }

    public void setUseElevation(boolean useElevation) {
        setElevation(useElevation ? 8 * density : 0);
    }

    public void setCurrentItem(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        currentItem = position;
        refresh();
        if (tabSelectedListener != null) {
            tabSelectedListener.test(position);
        }
    }

    /** Slides the bar out of sight below its bottom edge. */
    public void a() {
        if (hidden) {
            return;
        }
        hidden = true;
        animate().translationY(getHeight() > 0 ? getHeight() : 56 * density).setDuration(300).start();
    }

    /** Brings the bar back after {@link #a()}. */
    public void b() {
        if (!hidden) {
            return;
        }
        hidden = false;
        animate().translationY(0).setDuration(300).start();
    }

    /** Rebuilds the tab cells from the items and the current colours and title state. */
    public void refresh() {
        row.removeAllViews();
        Context context = getContext();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            LabelSpec item = items.get(i);
            boolean selected = i == currentItem;
            int color = selected ? accentColor : inactiveColor;

            LinearLayout cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            cell.setSoundEffectsEnabled(isSoundEffectsEnabled());

            ImageView icon = new ImageView(context);
            Drawable drawable = item.getIcon(context);
            if (drawable != null) {
                drawable = drawable.mutate();
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            icon.setImageDrawable(drawable);
            int iconSize = (int) (24 * density);
            cell.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));

            boolean showTitle = titleState == VisibilityMode.ALWAYS_SHOW
                    || (titleState == VisibilityMode.SHOW_WHEN_ACTIVE && selected);
            if (showTitle) {
                TextView title = new TextView(context);
                title.setText(item.getText(context));
                title.setTextColor(color);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 14 : 12);
                title.setMaxLines(1);
                // A title wider than its cell is scaled down to fit it.
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(title, 8, selected ? 14 : 12, 1, TypedValue.COMPLEX_UNIT_SP);
                cell.addView(title,
                        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }

            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(position);
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
