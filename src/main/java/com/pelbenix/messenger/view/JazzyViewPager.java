/*
 * A ViewPager that stores one view per page position in a SparseArray and applies a page
 * transformer as page offsets change. The transformer reads effect on every call, so
 * setTransitionEffect takes hold on the next scroll without building a new transformer.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import unnamed.PagerTransitionEffect;

/**
 * ViewPager that remembers the view of each position and animates page changes with a transition effect.
 */
public class JazzyViewPager extends ViewPager {

    public static int outlineColor = 0xffffffff;

    private final SparseArray<View> objects = new SparseArray<>();
    private boolean outlineEnabled;
    private PagerTransitionEffect effect;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Only ZoomIn is handled, and only for pages within one page width of the center.
                if (effect == PagerTransitionEffect.ZoomIn && position >= -1f && position <= 1f) {
                    // Shrinks pages as they leave the center: position 0 keeps scale 1, position
                    // 0.5 gives 0.85, and position 1 or -1 gives 0.7.
                    float scale = 1f - 0.3f * Math.abs(position);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            }
        });
    }

    public void setTransitionEffect(PagerTransitionEffect effect) {
        this.effect = effect;
    }

    public void setOutlineEnabled(boolean enabled) {
        outlineEnabled = enabled;
        invalidate();
    }


    public void setObjectForPosition(View view, int position) {
        // Putting a view at a position already in use replaces the earlier one.
        objects.put(position, view);
    }

    /** The view recorded for this position, or null once it has been destroyed. */
    public View a(int position) {
        // Returns null for a position that was never set.
        return objects.get(position);
    }
}
