/*
 * Draws a teardrop-shaped bubble with centred text for a BubbleSeekBar. Its size and shape come
 * from the value that BubbleSeekBar.q returns for the owning bar. onMeasure fixes a square three
 * times that value along with the bounds of the circle. onDraw traces a path from the bottom tip
 * around an arc and back, fills it in one color taken from the bar, and draws the current text in
 * another. setText asks for a redraw only when the text actually changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.view.BubbleSeekBar.BubbleSeekBar;

public final class BubbleThumbView extends View {

    private Paint textPaint;
    final BubbleSeekBar seekBar;
    private String text;
    private Path path;
    private RectF bounds;
    private Rect textBounds;

    private BubbleThumbView(BubbleSeekBar seekBar, Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, (AttributeSet) null, 0);
        this.seekBar = seekBar;
        this.text = "";
        this.textPaint = new Paint();
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        // One Paint is used for both the filled bubble and the text, so onDraw sets its color
        // again before each use.
        this.textPaint.setTypeface(SmsApp.secondaryTypeface);
        this.path = new Path();
        this.bounds = new RectF();
        this.textBounds = new Rect();
    }

    public BubbleThumbView(BubbleSeekBar seekBar, Context context) {
        this(seekBar, context, (AttributeSet) null, 0);
    }

    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measurement is overridden. If q returns 20, the view is 60 by 60 px and the
        // arc bounds run from x 10 to 50 and from y 0 to 40: a circle 40 px across that touches
        // the top edge.
        this.setMeasuredDimension(BubbleSeekBar.q(this.seekBar) * 3, BubbleSeekBar.q(this.seekBar) * 3);
        this.bounds.set((float) this.getMeasuredWidth() / 2.0F - (float) BubbleSeekBar.q(this.seekBar), 0.0F, (float) this.getMeasuredWidth() / 2.0F + (float) BubbleSeekBar.q(this.seekBar), (float) BubbleSeekBar.q(this.seekBar) * 2.0F);
    }

    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt on every draw, but the arc bounds it uses are only recomputed in
        // onMeasure.
        this.path.reset();
        float centerX = (float) this.getMeasuredWidth() / 2.0F;
        // The tip sits one third of q above the bottom edge; with q = 20 and a height of 60, that
        // is y ≈ 53.3.
        float bottomY = (float) this.getMeasuredHeight() - (float) BubbleSeekBar.q(this.seekBar) / 3.0F;
        this.path.moveTo(centerX, bottomY);
        // These coordinates are the circle's point at 150 degrees: sqrt(3)/2·q left of the centre,
        // and 1.5·q down, which is the centre q plus 0.5·q. With q = 20 and a width of 60, this
        // gives x ≈ 12.68 and y = 30. The curve's control point lies 2 dp left of that point and 2
        // dp above it.
        float ctrl = (float) ((double) ((float) this.getMeasuredWidth() / 2.0F) - Math.sqrt(3.0D) / 2.0D * (double) BubbleSeekBar.q(this.seekBar));
        float aroundAdjust = 1.5F * (float) BubbleSeekBar.q(this.seekBar);
        this.path.quadTo(ctrl - DeviceUtils.dpToPx(2), aroundAdjust - DeviceUtils.dpToPx(2), ctrl, aroundAdjust);
        // A 240-degree sweep that starts at 150 ends at 390, which is 30 degrees, the mirror point
        // on the right. The arc therefore covers the top of the circle and leaves the lower 120
        // degrees open for the tip.
        this.path.arcTo(this.bounds, 150.0F, 240.0F);
        ctrl = (float) ((double) ((float) this.getMeasuredWidth() / 2.0F) + Math.sqrt(3.0D) / 2.0D * (double) BubbleSeekBar.q(this.seekBar));
        this.path.quadTo(ctrl + DeviceUtils.dpToPx(2), aroundAdjust - DeviceUtils.dpToPx(2), centerX, bottomY);
        this.path.close();
        this.textPaint.setColor(BubbleSeekBar.r(this.seekBar));
        canvas.drawPath(this.path, this.textPaint);
        this.textPaint.setTextSize((float) BubbleSeekBar.s(this.seekBar));
        this.textPaint.setColor(BubbleSeekBar.t(this.seekBar));
        this.textPaint.getTextBounds(this.text, 0, this.text.length(), this.textBounds);
        Paint.FontMetrics fm = this.textPaint.getFontMetrics();
        // The baseline places the text's vertical middle at y = q, the centre of the arc bounds:
        // half the line height below q, minus the descent.
        float baseline = (float) BubbleSeekBar.q(this.seekBar) + (fm.descent - fm.ascent) / 2.0F - fm.descent;
        canvas.drawText(this.text, (float) this.getMeasuredWidth() / 2.0F, baseline, this.textPaint);
    }

    public final void setText(String text) {
        // Null is ignored, and text equal to the current text skips invalidate, so repeated
        // updates with the same label cause no redraw.
        if (text != null && !this.text.equals(text)) {
            this.text = text;
            this.invalidate();
        }

    }
}
