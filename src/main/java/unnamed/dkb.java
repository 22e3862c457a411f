/*
 * Shows a full-screen overlay that dims the window in colour j, outlines a chosen view and writes
 * a title and text next to it. The chained setters store the target and typefaces, and a() adds a
 * PromptView to the activity's decor view. That view reads the colour and typefaces once when it
 * is built, and reads the target and texts each time it draws. The ring, its padding and where the
 * text goes are all derived from the display density and the target's position on screen. The
 * overlay removes itself when the first touch is lifted.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * A one-time hint over the screen that rings one view and explains it: title e, text f, colour j,
 * ring shape J (1 a circle, otherwise a rounded rectangle). a() shows it; a tap anywhere closes it.
 */
public final class dkb {

    public String e;
    public String f;
    /**
     * Default fill when none is set; PromptView reads it once in its constructor, so it must be
     * set before a().
     */
    public int j = Color.DKGRAY;
    public int J;

    private final Activity activity;
    private View target;
    /**
     * Both typefaces are read only when a() builds the PromptView; null leaves the paint's default
     * typeface.
     */
    private Typeface titleTypeface;
    private Typeface textTypeface;

    public dkb(Activity activity) {
        this.activity = activity;
    }

    public dkb a(View target) {
        this.target = target;
        return this;
    }

    public dkb a(Typeface typeface) {
        this.titleTypeface = typeface;
        return this;
    }

    public dkb b(Typeface typeface) {
        this.textTypeface = typeface;
        return this;
    }

    /**
     * Shows the hint over the activity's window; nothing is shown without a target on screen.
     */
    public void a() {
        // A finishing activity's window is being torn down, so no overlay is added to it.
        if (target == null || activity.isFinishing()) {
            return;
        }
        // The decor view is the window's root, so a MATCH_PARENT child covers the whole window.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(new PromptView(activity, this), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Draws the dimmed screen, the ring round the target and the two texts next to it.
     */
    @SuppressLint("ViewConstructor")
    private static final class PromptView extends View {

        private final dkb prompt;
        private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final int[] targetLocation = new int[2];
        private final int[] ownLocation = new int[2];

        PromptView(Context context, dkb prompt) {
            super(context);
            this.prompt = prompt;
            float density = context.getResources().getDisplayMetrics().density;
            background.setColor(prompt.j);
            // setAlpha after setColor replaces the colour's own alpha: 0xF0 is 240 of 255, nearly
            // opaque.
            background.setAlpha(0xF0);
            ring.setColor(Color.WHITE);
            ring.setStyle(Paint.Style.STROKE);
            // Sizes are in dp scaled by density: at density 2 the stroke is 6 px, the title 40 px
            // and the text 32 px.
            ring.setStrokeWidth(3 * density);
            titlePaint.setColor(Color.WHITE);
            titlePaint.setTextSize(20 * density);
            titlePaint.setTypeface(prompt.titleTypeface);
            textPaint.setColor(Color.WHITE);
            // The text draws at alpha 0xCC (204 of 255), a little dimmer than the title.
            textPaint.setAlpha(0xCC);
            textPaint.setTextSize(16 * density);
            textPaint.setTypeface(prompt.textTypeface);
            // Clickable, together with onTouchEvent returning true, makes the overlay take every
            // touch, so the views below get none.
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), background);
            View target = prompt.target;
            target.getLocationOnScreen(targetLocation);
            getLocationOnScreen(ownLocation);
            // Subtracting the overlay's own screen position turns the target's screen coordinates
            // into canvas coordinates: a target at (100, 300) and an overlay at (0, 50) give (100,
            // 250).
            float left = targetLocation[0] - ownLocation[0];
            float top = targetLocation[1] - ownLocation[1];
            RectF bounds = new RectF(left, top, left + target.getWidth(), top + target.getHeight());
            // The padding is three stroke widths: with a 6 px stroke there are 18 px between the
            // target and the ring.
            float pad = ring.getStrokeWidth() * 3;
            if (prompt.J == 1) {
                // The circle covers the longer side: a 120 by 60 target with 18 px padding gets
                // radius 60 + 18 = 78.
                float radius = Math.max(bounds.width(), bounds.height()) / 2 + pad;
                canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, ring);
                // bounds becomes the circle's bounding square, so the text is placed against the
                // ring and not against the target.
                bounds.set(bounds.centerX() - radius, bounds.centerY() - radius,
                        bounds.centerX() + radius, bounds.centerY() + radius);
            } else {
                // A negative inset grows the rectangle by the padding on every side; the corner
                // radius is the padding too.
                bounds.inset(-pad, -pad);
                canvas.drawRoundRect(bounds, pad, pad, ring);
            }
            // The margin is twice the padding (36 px in the example); it sets the side margins and
            // the gap to the ring.
            int margin = (int) (pad * 2);
            // At least 1, so StaticLayout never gets a zero or negative width on a very narrow
            // overlay.
            int width = Math.max(1, getWidth() - 2 * margin);
            StaticLayout title = layout(prompt.e, titlePaint, width);
            StaticLayout text = layout(prompt.f, textPaint, width);
            // The block's height is the title, then half a margin of gap, then the text.
            int height = title.getHeight() + margin / 2 + text.getHeight();
            // The texts go below the ring when they fit there, otherwise above it.
            float y = bounds.bottom + margin + height <= getHeight() ? bounds.bottom + margin : bounds.top - margin - height;
            canvas.save();
            // Clamping at 0 keeps the block on screen when it fits neither below nor above the
            // ring; it may then overlap the ring.
            canvas.translate(margin, Math.max(0, y));
            title.draw(canvas);
            // Moves down past the title plus the same half-margin gap counted in height.
            canvas.translate(0, title.getHeight() + margin / 2);
            text.draw(canvas);
            canvas.restore();
        }

        private static StaticLayout layout(String value, TextPaint paint, int width) {
            // Null text gives an empty layout; a line spacing of 1 with 0 extra keeps the paint's
            // line height, and includePad false adds no font padding.
            return new StaticLayout(value != null ? value : "", paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only the lift removes the overlay. Returning true for every event, DOWN included, is
            // what makes the view receive the later UP.
            if (event.getAction() == MotionEvent.ACTION_UP && getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            return true;
        }
    }
}
