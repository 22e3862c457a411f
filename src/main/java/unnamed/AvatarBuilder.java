/*
 * Config objects come from builder, newBuilder or the shared getInstance and hold only the font
 * and the shape flag; their setters change them in place and return this. build copies those
 * settings, plus text and colour, into a new drawable. draw fills the shape with the colour, then
 * centres the text in white.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

/**
 * A letter avatar: the initials of a name in white on a coloured square or circle. The same class
 * is its own builder: builder() starts one, the config calls set font and shape, and build or
 * buildRound return the drawable.
 */
public class AvatarBuilder extends ShapeDrawable {
    /**
     * One lazily created config shared by every caller of getInstance, so a circle() or font set
     * on it stays in force for all later callers.
     */
    private static AvatarBuilder instance;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
    private boolean round;
    private String text = "";
    private int color = Color.GRAY;

    public AvatarBuilder() {
        super(new RectShape());
    }

    private AvatarBuilder(AvatarBuilder config, String text, int color, boolean round) {
        // The shape is handed to the superclass here, so changing round on the config later never
        // alters avatars already built.
        super(round ? new OvalShape() : new RectShape());
        this.typeface = config.typeface;
        this.round = round;
        // Null text becomes empty, which draw treats as nothing to write.
        this.text = text != null ? text : "";
        this.color = color;
        getPaint().setColor(color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);
        textPaint.setFakeBoldText(false);
    }

    public static AvatarBuilder builder() {
        return new AvatarBuilder();
    }

    public static synchronized AvatarBuilder getInstance() {
        if (instance == null) {
            instance = new AvatarBuilder();
        }
        return instance;
    }

    public AvatarBuilder newBuilder() {
        return new AvatarBuilder();
    }

    public AvatarBuilder beginConfig() {
        return this;
    }

    public AvatarBuilder endConfig() {
        return this;
    }

    public AvatarBuilder create() {
        return this;
    }

    /** Back to a square with the default font. */
    public AvatarBuilder setDefaults() {
        typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        round = false;
        return this;
    }

    /**
     * A null font is ignored and the previous one is kept.
     */
    public AvatarBuilder useFont(Typeface font) {
        if (font != null) {
            typeface = font;
        }
        return this;
    }

    public AvatarBuilder font(Typeface font) {
        return useFont(font);
    }

    public AvatarBuilder setTypeface(Typeface font) {
        return useFont(font);
    }

    public AvatarBuilder circle() {
        round = true;
        return this;
    }

    public AvatarBuilder setCircular() {
        return circle();
    }

    public AvatarBuilder setShape() {
        return circle();
    }

    /** The avatar in the shape set on this builder. */
    public AvatarBuilder build(String text, int color) {
        return new AvatarBuilder(this, text, color, round);
    }

    public AvatarBuilder buildAvatar(String text, int color) {
        return build(text, color);
    }

    public AvatarBuilder buildRound(String text, int color) {
        // Forces a circle whatever the config's round flag says.
        return new AvatarBuilder(this, text, color, true);
    }

    public android.graphics.drawable.Drawable createAvatarDrawable(String text, int color) {
        return buildRound(text, color);
    }

    /** This avatar as a circle. */
    AvatarBuilder asRound() {
        // An avatar that is already round returns itself; otherwise a round copy with the same
        // text and colour is made.
        return round ? this : new AvatarBuilder(this, text, color, true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        if (r.isEmpty() || text.isEmpty()) {
            return;
        }
        int count = canvas.save();
        // Translating to the corner of the bounds lets the text be placed in coordinates relative
        // to the avatar.
        canvas.translate(r.left, r.top);
        int width = r.width();
        int height = r.height();
        textPaint.setTextSize(Math.min(width, height) / 2f);
        // For example, bounds of 100x60 give a text size of 30 and a centre at y 30. Ascent is
        // negative, so subtracting half of descent plus ascent moves the baseline down until the
        // glyphs sit centred vertically.
        float y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, width / 2f, y, textPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha goes to both the shape paint and the text paint so that they fade together.
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size, so the avatar takes whatever bounds its view gives it.
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }
}
