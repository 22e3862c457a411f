/*
 * A GridLayoutManager whose layout pass swallows IndexOutOfBoundsException and whose RecyclerView
 * runs without predictive item animations.
 */
package com.pelbenix.messenger.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * GridLayoutManager that survives adapter changes racing a layout pass instead of crashing.
 */
public class WrapGridLayoutManager extends GridLayoutManager {

    public WrapGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The list changed under the layout; the next pass lays it out again.
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With this false, RecyclerView skips the predictive pre-layout pass and animates items in
        // the simple way.
        return false;
    }

    @Override
    public boolean isLayoutRTL() {
        // Gives the same result as the inherited method but is public, so code outside subclasses
        // can call it.
        return super.isLayoutRTL();
    }
}
