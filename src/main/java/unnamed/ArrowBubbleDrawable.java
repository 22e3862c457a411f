/*
 * Draws a speech-bubble shape: a rectangle, with rounded or square corners, plus a triangular
 * arrow on one chosen edge, filled with one colour and optionally outlined. The constructor builds
 * the outline once into Path objects from the given RectF and arrow settings, and draw only paints
 * those stored paths. With a border, two copies of the same shape are built: an outer one at the
 * full bounds and an inner one inset by the border width. The fill, drawn over the outer border
 * path, leaves a ring of the border colour. Edge picks the side the arrow sits on, and the
 * square-cornered helpers serve when the corner radius is not positive or the border is wider than
 * the radius.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

public final class ArrowBubbleDrawable extends Drawable {

    /**
     * For TOP and BOTTOM this is how far the arrow sticks out from the body; for LEFT and RIGHT it
     * is the arrow's span along y.
     */
    private float mArrowHeight;
    /**
     * Fill shape: inset by the border width when a border exists, otherwise the full outline.
     */
    private Path mPath = new Path();
    /**
     * Created only when the border width is positive and null otherwise; draw checks mBorderWidth
     * before touching it or mBorderPath.
     */
    private Paint mBorderPaint;
    /**
     * For TOP and BOTTOM an x offset added to the bounds' left edge; for LEFT and RIGHT it is used
     * as a y value as it stands, with no bounds top added.
     */
    private float mArrowPosition;
    private Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mCornerRadius;
    private float mBorderWidth;
    /**
     * For TOP and BOTTOM the arrow's span along x; for LEFT and RIGHT how far it sticks out, the
     * body being narrowed by this much.
     */
    private float mArrowWidth;
    /**
     * Holds the caller's RectF reference. The paths are built from it once, so changing it later
     * alters only the intrinsic size, not the drawn shape.
     */
    private RectF mBounds;
    private Path mBorderPath;

    public ArrowBubbleDrawable(RectF bounds, float arrowWidth, float cornerRadius, float arrowHeight, float arrowPosition,
                               float borderWidth, int borderColor, int contentBgColor, Edge anchorEdge) {
        mBounds = bounds;
        mArrowWidth = arrowWidth;
        mCornerRadius = cornerRadius;
        mArrowHeight = arrowHeight;
        mArrowPosition = arrowPosition;
        mBorderWidth = borderWidth;
        mFillPaint.setColor(contentBgColor);

        // Order matters in draw: the outer path at inset 0 is painted in the border colour, then
        // the inner path inset by borderWidth is painted over it. Example: bounds 0 to 100 wide,
        // border 2, square corners: the fill's sides sit at x 2 and 98, leaving a 2-pixel border
        // strip on each side.
        if (mBorderWidth > 0) {
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setColor(borderColor);
            mBorderPath = new Path();
            buildArrowPath(anchorEdge, mPath, borderWidth);
            buildArrowPath(anchorEdge, mBorderPath, 0);
        } else {
            // No border: one path at the full bounds, while mBorderPaint and mBorderPath stay
            // null.
            buildArrowPath(anchorEdge, mPath, 0);
        }

    }

    /**
     * Only passes the call through; the paths do not follow the Drawable's bounds, so setBounds
     * neither moves nor resizes what is drawn.
     */
    @Override
    protected void onBoundsChange(final Rect bounds) {
        super.onBoundsChange(bounds);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        // Border path first, so the fill covers all of it but the outer ring.
        if (mBorderWidth > 0) {
            canvas.drawPath(mBorderPath, mBorderPaint);
        }
        canvas.drawPath(mPath, mFillPaint);
    }

    /**
     * Alpha reaches the fill paint only; the border paint keeps its own colour.
     */
    @Override
    public void setAlpha(final int alpha) {
        mFillPaint.setAlpha(alpha);
    }

    /**
     * Like alpha, the colour filter is applied to the fill paint alone.
     */
    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        mFillPaint.setColorFilter(colorFilter);
    }

    /**
     * Reported translucent because the strip beside the arrow and the rounded corners leave parts
     * of the bounds unpainted.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * The cast truncates: a width of 120.8 gives 120.
     */
    @Override
    public int getIntrinsicWidth() {
        return (int) mBounds.width();
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) mBounds.height();
    }

    /**
     * Appends one closed outline to routePath, inset by strokeWidth: 0 gives the outer shape,
     * borderWidth the inner fill. Each case runs clockwise on screen, and each corner is an arcTo
     * on an oval whose side is cornerRadius minus strokeWidth, so radius 12 with no inset draws a
     * curve of radius 6. arcTo adds the straight joining segment from the current point by itself.
     * Angles grow clockwise since y points down: 270 is the top of the oval, 0 the right, 90 the
     * bottom, 180 the left.
     */
    private void buildArrowPath(final Edge anchorEdge, final Path routePath, final float strokeWidth) {
        switch (anchorEdge) {
            case TOP:
                if (mCornerRadius <= 0) {
                    addTopArrowPath(mBounds, routePath, strokeWidth);
                } else {
                    // A stroke wider than the radius would give corner ovals whose right lies left
                    // of their left; for example, radius 4 and stroke 6 give an oval from right−4
                    // to right−6. The square helper is used instead, and the return has the same
                    // effect as the break.
                    if (strokeWidth > 0 && strokeWidth > mCornerRadius) {
                        addTopArrowPath(mBounds, routePath, strokeWidth);
                        return;
                    }
                    RectF contentBounds = mBounds;
                    // Start on the body's top edge just right of the top-left corner, or at the
                    // arrow's left base when mArrowPosition is smaller than the radius.
                    routePath.moveTo(contentBounds.left + Math.min(mArrowPosition, mCornerRadius) + strokeWidth, contentBounds.top + mArrowHeight + strokeWidth);    // first point
                    routePath.lineTo(contentBounds.left + mArrowPosition + strokeWidth / 2, contentBounds.top + mArrowHeight + strokeWidth);
                    // Tip: centred on the arrow's span and moved down by twice the inset, while
                    // the base ends move in by half the inset, so the inner triangle lies inside
                    // the outer one. Example with bounds 0,0 to 200,100, arrow width 20, height
                    // 10, position 40, inset 0: base (40,10), tip (50,0), base (60,10).
                    routePath.lineTo(contentBounds.left + mArrowWidth / 2 + mArrowPosition, contentBounds.top + strokeWidth + strokeWidth);
                    routePath.lineTo(contentBounds.left + mArrowWidth + mArrowPosition - strokeWidth / 2, contentBounds.top + mArrowHeight + strokeWidth);
                    // The body's top edge runs at top plus mArrowHeight, leaving the band above it
                    // to the arrow.
                    routePath.lineTo(contentBounds.right - mCornerRadius - strokeWidth, contentBounds.top + mArrowHeight + strokeWidth);

                    final RectF rect1 = new RectF(contentBounds.right - mCornerRadius, contentBounds.top + mArrowHeight + strokeWidth, contentBounds.right - strokeWidth, contentBounds.top + mCornerRadius + mArrowHeight);
                    routePath.arcTo(rect1, 270, 90);

                    routePath.lineTo(contentBounds.right - strokeWidth, contentBounds.bottom - mCornerRadius - strokeWidth);

                    final RectF rect2 = new RectF(contentBounds.right - mCornerRadius, contentBounds.bottom - mCornerRadius, contentBounds.right - strokeWidth, contentBounds.bottom - strokeWidth);
                    routePath.arcTo(rect2, 0, 90);

                    routePath.lineTo(contentBounds.left + mCornerRadius + strokeWidth, contentBounds.bottom - strokeWidth);

                    final RectF rect3 = new RectF(contentBounds.left + strokeWidth, contentBounds.bottom - mCornerRadius, contentBounds.left + mCornerRadius, contentBounds.bottom - strokeWidth);
                    routePath.arcTo(rect3, 90, 90);

                    // Up the left side to the top-left corner; the last arc ends near the start
                    // point, and close joins the two.
                    routePath.lineTo(contentBounds.left + strokeWidth, contentBounds.top + mArrowHeight + mCornerRadius + strokeWidth);

                    final RectF rect4 = new RectF(contentBounds.left + strokeWidth, contentBounds.top + mArrowHeight + strokeWidth, contentBounds.left + mCornerRadius, contentBounds.top + mCornerRadius + mArrowHeight);
                    routePath.arcTo(rect4, 180, 90);

                    routePath.close();
                }
                break;

            case BOTTOM:
                if (mCornerRadius <= 0) {
                    addBottomArrowPath(mBounds, routePath, strokeWidth);
                } else {
                    if (strokeWidth > 0 && strokeWidth > mCornerRadius) {
                        addBottomArrowPath(mBounds, routePath, strokeWidth);
                        return;
                    }
                    RectF contentBounds = mBounds;

                    // Traced from the top-left corner rightwards. The body ends mArrowHeight above
                    // the bottom, and the arrow below it is crossed right to left along the body's
                    // bottom edge.
                    routePath.moveTo(contentBounds.left + mCornerRadius + strokeWidth, contentBounds.top + strokeWidth);
                    routePath.lineTo(contentBounds.width() - mCornerRadius - strokeWidth, contentBounds.top + strokeWidth);

                    final RectF rect1 = new RectF(contentBounds.right - mCornerRadius, contentBounds.top + strokeWidth, contentBounds.right - strokeWidth, contentBounds.top + mCornerRadius);
                    routePath.arcTo(rect1, 270, 90);

                    routePath.lineTo(contentBounds.right - strokeWidth, contentBounds.bottom - mArrowHeight - mCornerRadius - strokeWidth);

                    final RectF rect2 = new RectF(contentBounds.right - mCornerRadius, contentBounds.bottom - mCornerRadius - mArrowHeight, contentBounds.right - strokeWidth, contentBounds.bottom - mArrowHeight - strokeWidth);
                    routePath.arcTo(rect2, 0, 90);

                    routePath.lineTo(contentBounds.left + mArrowWidth + mArrowPosition - strokeWidth / 2, contentBounds.bottom - mArrowHeight - strokeWidth);  // start arrow
                    // Tip at the bottom minus twice the inset, mirroring the TOP case.
                    routePath.lineTo(contentBounds.left + mArrowPosition + mArrowWidth / 2, contentBounds.bottom - strokeWidth - strokeWidth);
                    routePath.lineTo(contentBounds.left + mArrowPosition + strokeWidth / 2, contentBounds.bottom - mArrowHeight - strokeWidth);    // end arrow

                    // Back on the body's bottom edge before the bottom-left corner; with an arrow
                    // position smaller than the radius, min places this point at the arrow's left
                    // base.
                    routePath.lineTo(contentBounds.left + Math.min(mCornerRadius, mArrowPosition) + strokeWidth, contentBounds.bottom - mArrowHeight - strokeWidth);

                    final RectF rect3 = new RectF(contentBounds.left + strokeWidth, contentBounds.bottom - mCornerRadius - mArrowHeight, contentBounds.left + mCornerRadius, contentBounds.bottom - mArrowHeight - strokeWidth);
                    routePath.arcTo(rect3, 90, 90);

                    routePath.lineTo(contentBounds.left + strokeWidth, contentBounds.top + mCornerRadius + strokeWidth);

                    final RectF rect4 = new RectF(contentBounds.left + strokeWidth, contentBounds.top + strokeWidth, contentBounds.left + mCornerRadius, contentBounds.top + mCornerRadius);
                    routePath.arcTo(rect4, 180, 90);

                    routePath.close();
                }

                break;

            case LEFT:
                if (mCornerRadius <= 0) {
                    addLeftArrowPath(mBounds, routePath, strokeWidth);
                } else {
                    if (strokeWidth > 0 && strokeWidth > mCornerRadius) {
                        addLeftArrowPath(mBounds, routePath, strokeWidth);
                        return;
                    }
                    RectF contentBounds = mBounds;

                    // The body starts mArrowWidth right of the bounds' left edge; the arrow fills
                    // that strip and points left.
                    routePath.moveTo(contentBounds.left + mArrowWidth + mCornerRadius + strokeWidth, contentBounds.top + strokeWidth);    // first point
                    routePath.lineTo(contentBounds.width() - mCornerRadius - strokeWidth, contentBounds.top + strokeWidth);

                    final RectF rect1 = new RectF(contentBounds.right - mCornerRadius, contentBounds.top + strokeWidth, contentBounds.right - strokeWidth, contentBounds.top + mCornerRadius);
                    routePath.arcTo(rect1, 270, 90);

                    routePath.lineTo(contentBounds.right - strokeWidth, contentBounds.bottom - mCornerRadius - strokeWidth);

                    final RectF rect2 = new RectF(contentBounds.right - mCornerRadius, contentBounds.bottom - mCornerRadius, contentBounds.right - strokeWidth, contentBounds.bottom - strokeWidth);
                    routePath.arcTo(rect2, 0, 90);

                    routePath.lineTo(contentBounds.left + mArrowWidth + mCornerRadius + strokeWidth, contentBounds.bottom - strokeWidth);

                    final RectF rect3 = new RectF(contentBounds.left + mArrowWidth + strokeWidth, contentBounds.bottom - mCornerRadius, contentBounds.left + mArrowWidth + mCornerRadius, contentBounds.bottom - strokeWidth);
                    routePath.arcTo(rect3, 90, 90);

                    // Going up the left side, the arrow is crossed from its lower base end to the
                    // tip at left plus twice the inset and back to its upper base end. Example
                    // with inset 0, arrow width 10, height 20, position 30, bounds left 0:
                    // (10,50), (0,40), (10,30).
                    routePath.lineTo(contentBounds.left + mArrowWidth + strokeWidth, mArrowPosition + mArrowHeight - strokeWidth / 2);
                    routePath.lineTo(contentBounds.left + strokeWidth + strokeWidth, mArrowPosition + mArrowHeight / 2);
                    routePath.lineTo(contentBounds.left + mArrowWidth + strokeWidth, mArrowPosition + strokeWidth / 2);

                    routePath.lineTo(contentBounds.left + mArrowWidth + strokeWidth, contentBounds.top + mCornerRadius + strokeWidth);

                    final RectF rect4 = new RectF(contentBounds.left + mArrowWidth + strokeWidth, contentBounds.top + strokeWidth, contentBounds.left + mArrowWidth + mCornerRadius, contentBounds.top + mCornerRadius);
                    routePath.arcTo(rect4, 180, 90);

                    routePath.close();
                }

                break;

            case RIGHT:
                if (mCornerRadius <= 0) {
                    addRightArrowPath(mBounds, routePath, strokeWidth);
                } else {
                    if (strokeWidth > 0 && strokeWidth > mCornerRadius) {
                        addRightArrowPath(mBounds, routePath, strokeWidth);
                        return;
                    }
                    RectF contentBounds = mBounds;

                    // The body ends mArrowWidth left of the bounds' right edge. The arrow is
                    // crossed downward on the body's right side, with its tip at right minus twice
                    // the inset.
                    routePath.moveTo(contentBounds.left + mCornerRadius + strokeWidth, contentBounds.top + strokeWidth);    // first point
                    routePath.lineTo(contentBounds.width() - mCornerRadius - mArrowWidth - strokeWidth, contentBounds.top + strokeWidth);

                    final RectF rect1 = new RectF(contentBounds.right - mCornerRadius - mArrowWidth, contentBounds.top + strokeWidth, contentBounds.right - mArrowWidth - strokeWidth, contentBounds.top + mCornerRadius);
                    routePath.arcTo(rect1, 270, 90);

                    routePath.lineTo(contentBounds.right - mArrowWidth - strokeWidth, mArrowPosition + strokeWidth / 2);

                    routePath.lineTo(contentBounds.right - strokeWidth - strokeWidth, mArrowPosition + mArrowHeight / 2);
                    routePath.lineTo(contentBounds.right - mArrowWidth - strokeWidth, mArrowPosition + mArrowHeight - strokeWidth / 2);
                    routePath.lineTo(contentBounds.right - mArrowWidth - strokeWidth, contentBounds.bottom - mCornerRadius - strokeWidth);

                    final RectF rect2 = new RectF(contentBounds.right - mCornerRadius - mArrowWidth, contentBounds.bottom - mCornerRadius, contentBounds.right - mArrowWidth - strokeWidth, contentBounds.bottom - strokeWidth);
                    routePath.arcTo(rect2, 0, 90);

                    routePath.lineTo(contentBounds.left + mArrowWidth + strokeWidth, contentBounds.bottom - strokeWidth);

                    final RectF rect3 = new RectF(contentBounds.left + strokeWidth, contentBounds.bottom - mCornerRadius, contentBounds.left + mCornerRadius, contentBounds.bottom - strokeWidth);
                    routePath.arcTo(rect3, 90, 90);

                    // No explicit left-side line: arcTo joins the end of the bottom-left arc to
                    // the start of this top-left arc.
                    final RectF rect = new RectF(contentBounds.left + strokeWidth, contentBounds.top + strokeWidth, contentBounds.left + mCornerRadius, contentBounds.top + mCornerRadius);
                    routePath.arcTo(rect, 180, 90);

                    routePath.close();
                }

                break;
        }

    }

    /**
     * Square-cornered LEFT shape, also used for the inset copy when the border is wider than the
     * radius. The mPath parameter hides the field, so points go to whichever path the caller
     * passed, and padding is the inset.
     */
    private void addLeftArrowPath(final RectF contentBounds, final Path mPath, final float padding) {
        mPath.moveTo(contentBounds.left + mArrowWidth + padding, contentBounds.top + padding);
        mPath.lineTo(contentBounds.width() - padding, contentBounds.top + padding);
        mPath.lineTo(contentBounds.right - padding, contentBounds.bottom - padding);
        mPath.lineTo(contentBounds.left + mArrowWidth + padding, contentBounds.bottom - padding);
        mPath.lineTo(contentBounds.left + mArrowWidth + padding, mArrowPosition + mArrowHeight - padding / 2);
        // Tip at left plus twice the inset; the base ends sit half an inset inside the arrow's
        // span.
        mPath.lineTo(contentBounds.left + padding + padding, mArrowPosition + mArrowHeight / 2);
        mPath.lineTo(contentBounds.left + mArrowWidth + padding, mArrowPosition + padding / 2);
        mPath.lineTo(contentBounds.left + mArrowWidth + padding, contentBounds.top + padding);
        mPath.close();
    }

    /**
     * Square-cornered TOP shape; it starts and ends at the arrow's left base, and close joins the
     * last point to the first.
     */
    private void addTopArrowPath(final RectF contentBounds, final Path mPath, final float padding) {
        mPath.moveTo(contentBounds.left + mArrowPosition + padding, contentBounds.top + mArrowHeight + padding);    // first point
        mPath.lineTo(contentBounds.left + mArrowPosition + padding / 2, contentBounds.top + mArrowHeight + padding);
        mPath.lineTo(contentBounds.left + mArrowWidth / 2 + mArrowPosition, contentBounds.top + padding + padding);
        mPath.lineTo(contentBounds.left + mArrowWidth + mArrowPosition - padding / 2, contentBounds.top + mArrowHeight + padding);
        mPath.lineTo(contentBounds.right - padding, contentBounds.top + mArrowHeight + padding);
        mPath.lineTo(contentBounds.right - padding, contentBounds.bottom - padding);
        mPath.lineTo(contentBounds.left + padding, contentBounds.bottom - padding);
        mPath.lineTo(contentBounds.left + padding, contentBounds.top + mArrowHeight + padding);
        mPath.lineTo(contentBounds.left + mArrowPosition + padding, contentBounds.top + mArrowHeight + padding);
        mPath.close();
    }

    /**
     * Square-cornered RIGHT shape; the arrow is crossed downward on the body's right side at right
     * minus mArrowWidth.
     */
    private void addRightArrowPath(final RectF contentBounds, final Path mPath, final float padding) {
        mPath.moveTo(contentBounds.left + padding, contentBounds.top + padding);    // first point
        mPath.lineTo(contentBounds.width() - mArrowWidth - padding, contentBounds.top + padding);
        mPath.lineTo(contentBounds.right - mArrowWidth - padding, mArrowPosition + padding / 2);
        mPath.lineTo(contentBounds.right - padding - padding, mArrowPosition + mArrowHeight / 2);
        mPath.lineTo(contentBounds.right - mArrowWidth - padding, mArrowPosition + mArrowHeight - padding / 2);
        mPath.lineTo(contentBounds.right - mArrowWidth - padding, contentBounds.bottom - padding);
        mPath.lineTo(contentBounds.left + padding, contentBounds.bottom - padding);
        mPath.lineTo(contentBounds.left + padding, contentBounds.top + padding);
        mPath.close();
    }

    /**
     * Square-cornered BOTTOM shape; the body's bottom is at bottom minus mArrowHeight, and the
     * arrow is crossed right to left.
     */
    private void addBottomArrowPath(final RectF contentBounds, final Path mPath, final float padding) {
        mPath.moveTo(contentBounds.left + padding, contentBounds.top + padding);    // first point
        mPath.lineTo(contentBounds.right - padding, contentBounds.top + padding);
        mPath.lineTo(contentBounds.right - padding, contentBounds.bottom - mArrowHeight - padding);
        mPath.lineTo(contentBounds.left + mArrowWidth + mArrowPosition - padding / 2, contentBounds.bottom - mArrowHeight - padding);  // start arrow
        mPath.lineTo(contentBounds.left + mArrowPosition + mArrowWidth / 2, contentBounds.bottom - padding - padding);
        mPath.lineTo(contentBounds.left + mArrowPosition + padding / 2, contentBounds.bottom - mArrowHeight - padding);    // end arrow
        mPath.lineTo(contentBounds.left + mArrowPosition + padding, contentBounds.bottom - mArrowHeight - padding);
        mPath.lineTo(contentBounds.left + padding, contentBounds.bottom - mArrowHeight - padding);
        mPath.lineTo(contentBounds.left + padding, contentBounds.top + padding);
        mPath.close();
    }

}
