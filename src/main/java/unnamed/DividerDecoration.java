/*
 * Draws a thin line under each visible row except the last, and reserves that line's height below
 * every row. The colour and side margins are set through chained calls. Margins are scaled by
 * screen density and swapped in right-to-left layouts.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Thin line between the rows of a list, set up in builder style and finished with build().
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final float density;
    private int height;
    private int marginStart;
    private int marginEnd;

    public DividerDecoration(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // Truncates the density but never goes below 1 pixel; for example, a density of 0.75 gives
        // 1 and 2.625 gives 2.
        height = Math.max(1, (int) density);
        paint.setColor(0x1f000000);
    }

    public DividerDecoration withDefaultColor() {
        paint.setColor(0x1f000000);
        return this;
    }

    /** A slightly darker line than the default. */
    public DividerDecoration withDivider() {
        paint.setColor(0x33000000);
        return this;
    }

    /** Leaves room at the start of the line for the row's icon. */
    public DividerDecoration withDefaultMargin() {
        // At a density of 2, 72dp gives a start margin of 144 pixels.
        marginStart = (int) (72 * density);
        return this;
    }

    public DividerDecoration withPadding() {
        marginStart = (int) (16 * density);
        marginEnd = (int) (16 * density);
        return this;
    }

    /**
     * Returns the same object; all settings already take effect in the calls before it.
     */
    public DividerDecoration build() {
        return this;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        boolean rtl = parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        // In right-to-left layouts the start margin sits on the right, so the two margins are
        // swapped.
        int left = parent.getPaddingLeft() + (rtl ? marginEnd : marginStart);
        int right = parent.getWidth() - parent.getPaddingRight() - (rtl ? marginStart : marginEnd);
        // Stops one short of the child count, so no line is drawn under the last visible row.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // Adding the translation makes the line follow a row while it is animated.
            int top = child.getBottom() + (int) child.getTranslationY();
            canvas.drawRect(left, top, right, top + height, paint);
        }
    }
}
