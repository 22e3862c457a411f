/*
 * Draws a row of quality stops for TranscodeAvtivity as circles with labels joined by bars, and
 * lets the user change the selected stop by tapping or dragging. The stop count, selected index,
 * maximum height and highlight color come from the activity, while onMeasure computes the geometry
 * that onDraw and onTouchEvent share. A tap within 15 dp of a stop selects it; pressing on the
 * selected stop and moving past the touch slop starts a drag that selects whichever stop's zone
 * the finger is in. Each change calls notifyQualityChanged and invalidate, and a drag that ends on
 * a different stop also calls startSeeking then stopSeeking.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;

import com.pelbenix.messenger.activity.TranscodeAvtivity;

public final class QualitySeekBar extends View {

    final TranscodeAvtivity activity;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    /**
     * Set when the press lands on the selected stop, cleared once the finger moves past the touch
     * slop.
     */
    private boolean draggingCurrent;
    /**
     * True only while a drag is underway; move events then select stops.
     */
    private boolean dragging;
    /**
     * Selection at the start of the gesture, compared on release to see whether a drag changed it.
     */
    private int startIndex;
    private int itemWidth;
    private int gap;
    private int segmentWidth;
    /**
     * Geometry in pixels, set in onMeasure and used by drawing and hit tests alike.
     */
    private int startOffset;

    public QualitySeekBar(TranscodeAvtivity activity1, Context context) {
        super(context);
        activity = activity1;
        textPaint.setTextSize(TranscodeAvtivity.dp(12));
        textPaint.setColor(0xffcdcdcd);
    }
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Keeps a parent such as a scroll view from taking over the horizontal moves.
            getParent().requestDisallowInterceptTouchEvent(true);
            for (int a = 0; a < TranscodeAvtivity.getQualityCount(activity); a++) {
                // Stops are spaced segmentWidth + 2*gap + itemWidth apart from startOffset +
                // itemWidth/2; with itemWidth 16, gap 3, startOffset 18 and segmentWidth 50
                // pixels, stop 0 is at 26 and stop 1 at 98.
                int cx = startOffset + ((segmentWidth + gap * 2 + itemWidth) * a) + itemWidth / 2;
                if (x > cx - TranscodeAvtivity.dp(15) && x < cx + TranscodeAvtivity.dp(15)) {
                    draggingCurrent = a == TranscodeAvtivity.getSelectedIndex(activity);
                    downX = x;
                    // Only recorded when a stop is hit; a press elsewhere leaves the previous
                    // value.
                    startIndex = (int) TranscodeAvtivity.getSelectedIndex(activity);
                    break;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (draggingCurrent) {
                if (Math.abs(downX - x) >= TranscodeAvtivity.getTouchSlop()) {
                    dragging = true;
                    draggingCurrent = false;
                }
            } else if (dragging) {
                for (int a = 0; a < TranscodeAvtivity.getQualityCount(activity); a++) {
                    int cx = startOffset + ((segmentWidth + gap * 2 + itemWidth) * a) + itemWidth / 2;
                    // Half the stop spacing, so neighbouring zones meet with no gap: with the
                    // numbers above, 25 + 8 + 3 = 36, half of 72.
                    int width = (int) (segmentWidth / 2 + itemWidth / 2 + gap);
                    if (x > cx - width && x < cx + width) {
                        if (TranscodeAvtivity.getSelectedIndex(activity) != a) {
                            TranscodeAvtivity.setSelectedIndex(activity, a);
                            TranscodeAvtivity.notifyQualityChanged(activity);
                            invalidate();
                        }
                        break;
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Without a drag the release is treated as a tap, using the same 15 dp hit test as the
            // press.
            if (!dragging) {
                for (int a = 0; a < TranscodeAvtivity.getQualityCount(activity); a++) {
                    int cx = startOffset + ((segmentWidth + gap * 2 + itemWidth) * a) + itemWidth / 2;
                    if (x > cx - TranscodeAvtivity.dp(15) && x < cx + TranscodeAvtivity.dp(15)) {
                        if (TranscodeAvtivity.getSelectedIndex(activity) != a) {
                            TranscodeAvtivity.setSelectedIndex(activity, a);
                            TranscodeAvtivity.notifyQualityChanged(activity);
                            invalidate();
                        }
                        break;
                    }
                }
            } else {
                // The seeking pair is only called when the drag ended on a stop other than the one
                // selected at the press.
                if (TranscodeAvtivity.getSelectedIndex(activity) != startIndex) {
                    TranscodeAvtivity.startSeeking(activity);
                    TranscodeAvtivity.stopSeeking(activity);
                }
            }
            // Reset on both up and cancel so the next gesture starts with no drag state.
            draggingCurrent = false;
            dragging = false;
        }
        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        itemWidth = TranscodeAvtivity.dp(16);
        gap = TranscodeAvtivity.dp(3);
        startOffset = TranscodeAvtivity.dp(18);
        // The width left after the stops, eight gaps and both side offsets is split over the count
        // minus one segments; at 400 pixels with 5 stops, (400 - 80 - 24 - 36) / 4 = 65.
        segmentWidth = (getMeasuredWidth() - itemWidth * TranscodeAvtivity.getQualityCount(activity) - gap * 8 - startOffset * 2) / (TranscodeAvtivity.getQualityCount(activity) - 1);
    }
    @Override
    protected final void onDraw(Canvas canvas) {
        // Circles sit 6 dp below the middle, labels 16 dp above the circles' centers.
        int cy = getMeasuredHeight() / 2 + TranscodeAvtivity.dp(6);
        for (int a = 0; a < TranscodeAvtivity.getQualityCount(activity); a++) {
            int cx = startOffset + ((segmentWidth + gap * 2 + itemWidth) * a) + itemWidth / 2;
            if ((int) (TranscodeAvtivity.getSelectedIndex(activity)) >= a) {
                paint.setColor(0xff53aeef);
            } else {
                paint.setColor(0xff222222);
            }
            String text;
            // The last stop is labelled with the activity's maximum height and the others by
            // index, so with 3 stops the labels are 240p, 360p and the maximum height.
            if (a == TranscodeAvtivity.getQualityCount(activity) - 1) {
                text = TranscodeAvtivity.getMaxHeight(activity) + "p";
            } else if (a == 0) {
                text = "240p";
            } else if (a == 1) {
                text = "360p";
            } else if (a == 2) {
                text = "480p";
            } else {
                text = "720p";
            }
            float width = textPaint.measureText(text);
            int color = paint.getColor();
            // Stops up to and including the selected one get the activity's selectedColor and the
            // rest stay dark; the saved color is restored after the circle.
            if ((int) (TranscodeAvtivity.getSelectedIndex(activity)) >= a) {
                paint.setColor(activity.selectedColor);
            }
            // The selected stop has an 8 dp radius, the others itemWidth/2.
            canvas.drawCircle(cx, cy, (int) (TranscodeAvtivity.getSelectedIndex(activity)) == a ? TranscodeAvtivity.dp(8) : itemWidth / 2, paint);
            paint.setColor(color);
            canvas.drawText(text, cx - width / 2, cy - TranscodeAvtivity.dp(16), textPaint);
            // Each stop after the first draws the bar to its left, starting one gap past the
            // previous stop's edge: with the numbers above, 98 - 8 - 3 - 50 = 37, which is 26 + 8
            // + 3.
            if (a != 0) {
                int startX = cx - itemWidth / 2 - gap - segmentWidth;
                color = paint.getColor();
                if ((int) (TranscodeAvtivity.getSelectedIndex(activity)) >= a) {
                    paint.setColor(activity.selectedColor);
                }
                canvas.drawRect(startX, cy - TranscodeAvtivity.dp(1), startX + segmentWidth, cy + TranscodeAvtivity.dp(2), paint);
                paint.setColor(color);
            }
        }
    }
}
