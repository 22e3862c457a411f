package com.pelbenix.messenger.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import unnamed.Styleable;

/**
 * ImageView whose four corners can each have their own radius, applied by masking the drawn image
 * with a rounded path.
 */
public class RoundCornerImageView extends ImageView {
    private float topLeftRadius;
    private float topRightRadius;
    private float bottomLeftRadius;
    private float bottomRightRadius;
    private float cornerRadius;

    private Path clipPath = new Path();
    private Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundCornerImageView(Context context) {
        super(context);
        initAttributes(null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Default radius when built from code without attributes: 10dp, for example 30px at
        // density 3.
        int dp = (int) (10 * getResources().getDisplayMetrics().density);

        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, Styleable.RoundCornerImageView);
            // Indices follow the attribute order in Styleable.RoundCornerImageView; changing that
            // order changes which corner each value sets.
            cornerRadius = array.getDimensionPixelSize(0, 0);
            topLeftRadius = array.getDimensionPixelSize(1, 0);
            topRightRadius = array.getDimensionPixelSize(2, 0);
            bottomLeftRadius = array.getDimensionPixelSize(3, 0);
            bottomRightRadius = array.getDimensionPixelSize(4, 0);
            array.recycle();
        }else{
            cornerRadius = dp;
        }

        // A non-zero cornerRadius overrides every per-corner radius given in XML.
        if (cornerRadius != 0) {
            topLeftRadius = cornerRadius;
            topRightRadius = cornerRadius;
            bottomLeftRadius = cornerRadius;
            bottomRightRadius = cornerRadius;
        }

        // DST_OUT with an inverse-filled path clears the image outside the rounded shape; a
        // hardware layer is needed so the mask acts on this view's pixels alone.
        clipPath.setFillType(Path.FillType.INVERSE_WINDING);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        setLayerType(LAYER_TYPE_HARDWARE, null);

        updatePath();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image must be drawn first so the mask drawn next can trim it.
        super.onDraw(canvas);
        canvas.drawPath(clipPath, maskPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
    }

    /**
     * Set the radius in pixels used for all of the 4 rounded corners.
     * @param radius the radius for all 4 rounded corners
     */
    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        topLeftRadius = topRightRadius = bottomLeftRadius = bottomRightRadius = cornerRadius;
        refreshPath();
    }

    /**
     * Set the radius in pixels for top left rounded corner.
     * @param radius the radius for top left corner
     */
    public void setTopLeftCornerRadius(float radius) {
        topLeftRadius = radius;
        refreshPath();
    }

    /**
     * Set the radius in pixels for top right rounded corner.
     * @param radius the radius for top right corner
     */
    public void setTopRightCornerRadius(float radius) {
        topRightRadius = radius;
        refreshPath();
    }

    /**
     * Set the radius in pixels for bottom left rounded corner.
     * @param radius the radius for bottom left corner
     */
    public void setBottomLeftCornerRadius(float radius) {
        bottomLeftRadius = radius;
        refreshPath();
    }

    /**
     * Set the radius in pixels for bottom right rounded corner.
     * @param radius the radius for bottom right corner
     */
    public void setBottomRightCornerRadius(float radius) {
        bottomRightRadius = radius;
        refreshPath();
    }

    /**
     * The path is built clockwise from the top-left arc. A zero size gives a degenerate path, so
     * it is rebuilt in onSizeChanged.
     */
    private void updatePath() {
        float width = getWidth();
        float height = getHeight();
        clipPath.reset();
        // Each arc fits in a square with a side of twice the radius; radii larger than half the
        // view's size make the arcs overlap.
        clipPath.moveTo(0, 2 * topLeftRadius);
        clipPath.arcTo(new RectF(0, 0, 2 * topLeftRadius, 2 * topLeftRadius), 180f, 90f);
        clipPath.lineTo(width - 2 * topRightRadius, 0);
        clipPath.arcTo(new RectF(width - 2 * topRightRadius, 0, width, 2 * topRightRadius), 270f, 90f);
        clipPath.lineTo(width, height - 2 * bottomRightRadius);
        clipPath.arcTo(new RectF(width - 2 * bottomRightRadius, height - 2 * bottomRightRadius, width, height), 0f, 90f);
        clipPath.lineTo(2 * bottomLeftRadius, height);
        clipPath.arcTo(new RectF(0, height - 2 * bottomLeftRadius, 2 * bottomLeftRadius, height), 90f, 90f);
        clipPath.lineTo(0, 2 * topLeftRadius);
        clipPath.close();
    }

    /**
     * Rebuilds the path, and postInvalidate lets this be called off the UI thread.
     */
    private void refreshPath() {
        updatePath();
        postInvalidate();
    }
}
