/*
 * Seek bar driven by public one-letter setting fields: after they change, a() normalises the
 * values and b() snaps the progress and redraws. onSizeChanged fixes the track ends that thumbX,
 * onDraw and moveTo share. Touches turn finger positions into progress, report it to both
 * listeners and move a PopupWindow bubble that holds a BubbleThumbView. The static q, r, s and t
 * return the bubble radius, colour, text size and text colour of a given bar.
 */
package com.pelbenix.messenger.view.BubbleSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import unnamed.BubbleConfig;
import unnamed.BubbleThumbView;
import unnamed.OnProgressChangedListener;
import unnamed.ProgressListener2;

/**
 * Seek bar with section marks and texts whose thumb shows its value in a bubble while it is dragged.
 * Its settings sit in the short fields below and take effect through a() and b() (see BubbleConfig).
 */
public class BubbleSeekBar extends View {

    /** min, max, progress */
    public float a, b, c;
    /** progress shown as float */
    public boolean d;
    /** track size, second track size, thumb radius, thumb radius while dragging */
    public int e, f, g, h;
    /** track color, second track color, thumb color, section count */
    public int i, j, k, l;
    /** show section marks, auto adjust marks, show section texts */
    public boolean m, n, o;
    /** section text size, section text color, section text position, section text interval */
    public int p, q, r, s;
    /** show thumb text */
    public boolean t;
    /** thumb text size, thumb text color */
    public int u, v;
    /** show progress in float */
    public boolean w;
    /** touch to seek, seek to section steps, seek by section */
    public boolean x, y, z;
    /** bubble color, bubble text size, bubble text color */
    public int F, G, H;
    /** animation duration */
    public long A;
    /** always show bubble */
    public boolean B;
    /** always show bubble delay */
    public long C;
    /** hide bubble, right to left */
    public boolean D, E;
    /**
     * Second progress listener; report() calls it with the same rounded value.
     */
    public ProgressListener2 I;
    public Object J;

    private OnProgressChangedListener progressListener;
    private BubbleConfig config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textRect = new Rect();
    /**
     * Track ends and the distance between section marks, in pixels, set in onSizeChanged and zero
     * until the first layout.
     */
    private float left;
    private float right;
    private float sectionOffset;
    private boolean dragging;
    /**
     * Set in a() from the bubble text size and the wider of the two formatted end values.
     */
    private int bubbleRadius;
    private BubbleThumbView bubbleView;
    private PopupWindow bubbleWindow;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        a = 0f;
        b = 100f;
        c = 0f;
        // Default sizes climb in 2 dp steps: track 2, second track 4, thumb 6 and dragging thumb 8
        // dp.
        e = dp(2);
        f = e + dp(2);
        g = f + dp(2);
        h = f * 2;
        l = 10;
        // Colours come from the theme's primary and accent attributes, with fixed fallbacks when
        // the theme lacks a colour value.
        i = resolveColor(android.R.attr.colorPrimary, 0xff3f51b5);
        j = resolveColor(android.R.attr.colorAccent, 0xffff4081);
        k = j;
        p = sp(14);
        q = i;
        r = 0;
        s = 1;
        u = sp(14);
        v = j;
        F = j;
        G = sp(14);
        H = 0xffffffff;
        A = -1;
        paint.setTextAlign(Paint.Align.CENTER);
        // a() runs before b() because it fixes the range and section count that b() divides by.
        a();
        b();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int sp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    private int resolveColor(int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return fallback;
    }

    /** Brings the settings into a consistent state after they were set. */
    public void a() {
        // An empty range falls back to 0..100, a reversed one is swapped, and the progress is then
        // clamped into it.
        if (a == b) {
            a = 0f;
            b = 100f;
        }
        if (a > b) {
            float tmp = b;
            b = a;
            a = tmp;
        }
        c = Math.max(a, Math.min(b, c));
        // The section count is kept positive because b() and onSizeChanged divide by it.
        if (l <= 0) {
            l = 10;
        }
        // Sizes are pushed upward in order, so the second track is at least the track and the
        // thumb and dragging thumb are each larger than the size before.
        if (f < e) {
            f = e + dp(2);
        }
        if (g <= f) {
            g = f + dp(2);
        }
        if (h <= g) {
            h = g * 2;
        }
        // Snapping while dragging implies snapping on release, auto-adjusted marks imply shown
        // marks, and hiding the bubble overrides always showing it.
        if (y) {
            z = true;
        }
        if (n) {
            m = true;
        }
        if (D) {
            B = false;
        }
        // The bubble is as wide as the longest value it can show.
        paint.setTextSize(G);
        float widest = Math.max(paint.measureText(format(a)), paint.measureText(format(b)));
        // Example: if the wider text measures 40 px, the radius is 20 px plus 8 dp.
        bubbleRadius = (int) (widest / 2) + dp(8);
    }

    /** Places the progress on a section when the bar seeks by section. */
    public void b() {
        // Snapping happens whenever section seeking or section marks are on. Example: range 0..100
        // with 10 sections and progress 37 gives step 10, and 3.7 rounds to 4, so the progress
        // becomes 40.
        if (z || m) {
            float step = (b - a) / l;
            c = a + Math.round((c - a) / step) * step;
        }
        invalidate();
    }

    public BubbleConfig getConfigBuilder() {
        if (config == null) {
            // One BubbleConfig per bar, created on the first request and bound to this view.
            config = new BubbleConfig(this);
        }
        return config;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        progressListener = listener;
    }

    public int getProgress() {
        // Rounded to the nearest whole value; getProgressFloat keeps the fraction.
        return Math.round(c);
    }

    public float getProgressFloat() {
        return c;
    }

    public void setProgress(float progress) {
        // Clamped, but neither snapped nor reported to the listeners.
        c = Math.max(a, Math.min(b, progress));
        invalidate();
    }

    public static int q(BubbleSeekBar bar) {
        return bar.bubbleRadius;
    }

    public static int r(BubbleSeekBar bar) {
        return bar.F;
    }

    public static int s(BubbleSeekBar bar) {
        return bar.G;
    }

    public static int t(BubbleSeekBar bar) {
        return bar.H;
    }

    private String format(float value) {
        // With float display one decimal is kept, so 37.46 becomes 37.5; otherwise 37.46 shows as
        // 37.
        return w || d ? String.valueOf(Math.round(value * 10) / 10f) : String.valueOf(Math.round(value));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the enlarged thumb's diameter, plus one text line and 4 dp when section or
        // thumb texts are shown. The width defaults to 180 dp.
        int height = h * 2 + getPaddingTop() + getPaddingBottom();
        if (o || t) {
            paint.setTextSize(Math.max(p, u));
            paint.getTextBounds("0123456789", 0, 10, textRect);
            height += textRect.height() + dp(4);
        }
        setMeasuredDimension(resolveSize(dp(180), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h2, int oldw, int oldh) {
        super.onSizeChanged(w, h2, oldw, oldh);
        // Both ends are inset by the dragging thumb radius so the enlarged thumb fits. Example:
        // width 300, no padding and h 16 give left 16, right 284 and 26.8 px per section out of
        // 10.
        left = getPaddingLeft() + h;
        right = w - getPaddingRight() - h;
        sectionOffset = (right - left) / l;
    }

    private float thumbX() {
        float fraction = (c - a) / (b - a);
        // Example: range 0..100, progress 25 and track 16..284 give 16 + 0.25 × 268 = 83. Right to
        // left measures from the right end instead.
        return E ? right - fraction * (right - left) : left + fraction * (right - left);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + h;
        float thumbX = thumbX();
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(e);
        paint.setColor(i);
        canvas.drawLine(left, cy, right, cy, paint);
        paint.setStrokeWidth(f);
        paint.setColor(j);
        // The progress track runs from the starting end to the thumb, so right to left it starts
        // at right.
        canvas.drawLine(E ? right : left, cy, thumbX, cy, paint);
        float textY = cy + h + dp(4);
        for (int index = 0; index <= l; index++) {
            float x = E ? right - index * sectionOffset : left + index * sectionOffset;
            if (m) {
                // The comparison binds before ^. Left to right, marks at or left of the thumb take
                // the progress colour; right to left, the test is inverted, so marks right of the
                // thumb take it.
                paint.setColor(x <= thumbX ^ E ? j : i);
                canvas.drawCircle(x, cy, f, paint);
            }
            // Section texts stand under the marks (position 2) or at the two ends only.
            boolean atEnd = index == 0 || index == l;
            // Each text shows the value at its mark, a + index × (b − a) / l. When the position is
            // 2, only every s-th mark gets a text.
            if (o && (r == 2 ? index % Math.max(1, s) == 0 : atEnd)) {
                paint.setTextSize(p);
                paint.setColor(q);
                paint.getTextBounds("0", 0, 1, textRect);
                canvas.drawText(format(a + index * (b - a) / l), x, textY + textRect.height(), paint);
            }
        }
        // The thumb text is drawn only when section texts are off, so the two never share the
        // single text line.
        if (t && !o) {
            paint.setTextSize(u);
            paint.setColor(v);
            paint.getTextBounds("0", 0, 1, textRect);
            canvas.drawText(format(c), thumbX, textY + textRect.height(), paint);
        }
        paint.setColor(k);
        canvas.drawCircle(thumbX, cy, dragging ? h : g, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Without touch-to-seek, a press must land within two dragging radii of the thumb;
                // otherwise returning false lets the event go elsewhere.
                if (!x && Math.abs(event.getX() - thumbX()) > h * 2) {
                    return false;
                }
                dragging = true;
                // The parent may not intercept, so a scrolling container cannot take over the
                // drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                showBubble();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(event.getX());
                }
                // Returns false for moves that belong to a gesture this view did not accept.
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // A final snap on release, then one more report, so the listeners see the
                    // snapped value.
                    if (z) {
                        b();
                    }
                    report();
                    hideBubble();
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float touchX) {
        // The finger is clamped to the track, turned into a 0..1 fraction, mirrored for right to
        // left and mapped onto the range. Example: a touch at 150 on track 16..284 gives fraction
        // 0.5, which is progress 50 on 0..100.
        float xPos = Math.max(left, Math.min(right, touchX));
        float fraction = (xPos - left) / (right - left);
        if (E) {
            fraction = 1f - fraction;
        }
        c = a + fraction * (b - a);
        if (y) {
            b();
        }
        report();
        updateBubble();
        invalidate();
    }

    private void report() {
        if (progressListener != null) {
            // Both listeners get the rounded progress, with true as the from-user flag.
            progressListener.onProgressChanged(getProgress(), true);
        }
        if (I != null) {
            I.onProgressChanged(getProgress(), true);
        }
    }

    private void showBubble() {
        // A PopupWindow needs the view attached to a window, so without a window token no bubble
        // is shown.
        if (D || getWindowToken() == null) {
            return;
        }
        if (bubbleView == null) {
            bubbleView = new BubbleThumbView(this, getContext());
            bubbleWindow = new PopupWindow(bubbleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With clipping off, the popup can extend past the screen edges near the ends of the
            // bar.
            bubbleWindow.setClippingEnabled(false);
        }
        bubbleView.setText(format(c));
        int size = bubbleRadius * 3;
        // showAsDropDown anchors below the view's bottom-left corner. Subtracting the view height
        // and the bubble size lifts the bubble above the bar, and the x offset centres it on the
        // thumb.
        bubbleWindow.showAsDropDown(this, (int) thumbX() - size / 2, -getHeight() - size);
    }

    private void updateBubble() {
        if (bubbleWindow != null && bubbleWindow.isShowing()) {
            bubbleView.setText(format(c));
            int size = bubbleRadius * 3;
            // Uses the same offsets as showBubble; -1 keeps the popup's current width and height.
            bubbleWindow.update(this, (int) thumbX() - size / 2, -getHeight() - size, -1, -1);
        }
    }

    private void hideBubble() {
        // With always-show set, the bubble stays up after release.
        if (bubbleWindow != null && bubbleWindow.isShowing() && !B) {
            bubbleWindow.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismissed regardless of always-show, so the popup is not left showing once the view
        // leaves its window.
        if (bubbleWindow != null && bubbleWindow.isShowing()) {
            bubbleWindow.dismiss();
        }
        super.onDetachedFromWindow();
    }
}
