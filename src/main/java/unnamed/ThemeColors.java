/*
 * Looks colours up by key in a fixed table filled once when the class loads, and builds state
 * drawables from colours. getColor and get read the same table; applyAlpha and createRipple work
 * on any colour passed in.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.HashMap;

/**
 * Colours of the dialogs and action bars by their theme key, and the selector drawables made from
 * them.
 */
public final class ThemeColors {

    private static final HashMap<String, Integer> colors = new HashMap<>();

    static {
        colors.put("actionBarDefaultIcon", 0xffffffff);
        colors.put("dialogButtonSelector", 0x0f000000);
        colors.put("dialogIcon", 0xff8a8a8a);
        colors.put("dialogTextBlack", 0xff222222);
        colors.put("dialogTextHint", 0xff979797);
    }

    private ThemeColors() {
    }

    /** The colour of a theme key; an unknown key gives black. */
    public static int getColor(String key) {
        Integer color = colors.get(key);
        // Black is returned for any key not put in the static block above.
        return color != null ? color : Color.BLACK;
    }

    public static int get(String key) {
        return getColor(key);
    }

    /**
     * A background that shows the colour while pressed, with the given alpha (0 keeps the colour's own).
     */
    public static Drawable applyAlpha(int color, int alpha) {
        // A positive alpha replaces the colour's own alpha byte; for example, 0xff8a8a8a with
        // alpha 0x40 gives 0x408a8a8a.
        int pressed = alpha > 0 ? (color & 0x00ffffff) | (alpha << 24) : color;
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        states.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(pressed));
        // The empty state set matches every state, so it must come last: states are tried in order
        // and the first match wins.
        states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return states;
    }

    /** A ripple of the colour over the given background colour (0 for none). */
    public static Drawable createRipple(int color, int backgroundColor) {
        Drawable content = backgroundColor != 0 ? new ColorDrawable(backgroundColor) : null;
        // The white mask only limits the ripple to the drawable's bounds; its colour is not drawn.
        return new RippleDrawable(ColorStateList.valueOf(color), content, new ColorDrawable(Color.WHITE));
    }
}
