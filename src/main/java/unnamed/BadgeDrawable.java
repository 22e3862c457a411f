/*
 * Draws a count badge as a rectangle with fully rounded ends, filled with the style's color,
 * optionally outlined, with the text centered on it. Builder collects color, border width,
 * typeface and text size into a Style that it then no longer changes, and Style.draw creates one
 * drawable per text. The intrinsic size is fixed in the constructor by measuring the text, and
 * draw fits the shape to whatever bounds were set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Unread-count badge: a text on a filled pill or circle, with an optional border in the text color.
 * Built as BadgeDrawable.builder().rect().color(c).width(w).font(f).build().draw(text, textColor).
 */
public class BadgeDrawable extends Drawable {

    private final String text;
    private final Style style;
    /**
     * Three anti-aliased paints (fill, border stroke, text); setAlpha applies to all three.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private final RectF rect = new RectF();
    private final int width;
    private final int height;

    private BadgeDrawable(String text, int textColor, Style style) {
        this.text = text;
        this.style = style;
        fillPaint.setColor(style.color);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(style.borderWidth);
        borderPaint.setColor(textColor);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(style.textSize);
        if (style.font != null) {
            textPaint.setTypeface(style.font);
        }
        // The text is measured once; only the width of textBounds is used, for the intrinsic
        // width.
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Height is 1.6 times the text size, truncated: a 33 px text size gives 52 px (from 52.8).
        height = (int) (style.textSize * 1.6f);
        // Adding the height to the text width leaves half a height of padding on each side; the
        // max keeps a short or empty text a circle. Example: height 52 with text 20 px wide gives
        // 72; empty text gives 52.
        width = Math.max(height, textBounds.width() + height);
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centered on the path, so insetting by half its width keeps the whole
        // border inside the bounds; with width 0 there is no inset.
        float inset = style.borderWidth / 2f;
        rect.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        // Half the shorter side as radius gives round ends, and a circle when width equals height.
        float radius = Math.min(rect.width(), rect.height()) / 2f;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
        if (style.borderWidth > 0) {
            canvas.drawRoundRect(rect, radius, radius, borderPaint);
        }
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to center the glyphs vertically; ascent -30 and descent 8 put the baseline 11 px below
        // centerY.
        canvas.drawText(text, rect.centerX(), rect.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The area outside the rounded corners stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    /** Collects the look of a badge. */
    public static class Builder {

        private int color = 0xff9e9e9e;
        private int borderWidth;
        private Typeface font;
        /**
         * Default text size is 11 sp in pixels using the system's scaledDensity at the time the
         * builder is created; a scaledDensity of 3 gives 33 px.
         */
        private float textSize = 11 * android.content.res.Resources.getSystem().getDisplayMetrics().scaledDensity;

        /** A pill that widens with the text. */
        public Builder rect() {
            return this;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** Border width in pixels. */
        public Builder width(int width) {
            borderWidth = width;
            return this;
        }

        public Builder font(Typeface font) {
            this.font = font;
            return this;
        }

        /**
         * Copies the current values, so later builder calls do not change a Style already built.
         */
        public Style build() {
            return new Style(color, borderWidth, font, textSize);
        }
    }

    /** The finished look; draw() makes a badge with a text. */
    public static class Style {

        final int color;
        final int borderWidth;
        final Typeface font;
        final float textSize;

        Style(int color, int borderWidth, Typeface font, float textSize) {
            this.color = color;
            this.borderWidth = borderWidth;
            this.font = font;
            this.textSize = textSize;
        }

        /**
         * Builds and measures a new drawable on every call; the text must not be null because its
         * length is read.
         */
        public BadgeDrawable draw(String text, int textColor) {
            return new BadgeDrawable(text, textColor, this);
        }
    }
}
