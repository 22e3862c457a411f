/*
 * Describes a label's text, colour and icon. Each can be a literal value or a resource id that is
 * resolved against a Context when it is read, and a non-zero resource id takes precedence.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;

public final class LabelSpec {
    private String text = "";
    /**
     * The fallback text colour, an opaque grey in ARGB, used while colorRes is 0.
     */
    private int textColor = 0xff888888;
    @StringRes
    private int textRes = 0;
    @DrawableRes
    private int iconRes = 0;
    @ColorRes
    private int colorRes = 0;
    private Drawable icon;

    public LabelSpec(String text, Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    /**
     * Example: with textRes 0, the text passed to the constructor is returned unchanged.
     */
    public final String getText(Context context) {
        return textRes != 0 ? context.getString(textRes) : text;
    }

    public final int getColor(Context context) {
        return colorRes != 0
                ? ContextCompat.getColor(context, colorRes)
                : textColor;
    }

    /**
     * Tries AppCompatResources first and falls back to ContextCompat if that throws
     * Resources.NotFoundException. With iconRes 0, the Drawable given to the constructor is
     * returned, which may be null.
     */
    public final Drawable getIcon(Context context) {
        if (iconRes != 0) {
            try {
                return AppCompatResources.getDrawable(context, iconRes);
            } catch (Resources.NotFoundException e) {
                return ContextCompat.getDrawable(context, iconRes);
            }
        }
        return icon;
    }
}
