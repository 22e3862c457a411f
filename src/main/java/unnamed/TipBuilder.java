/*
 * Fluent builder for a dialog entry: each setter returns this, and build hands the whole builder
 * to DialogItem. setText and setTextRes write the same field, so the last call wins.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Builds one entry of an item dialog: its text, icon and colours.
 */
public class TipBuilder {

    public CharSequence text;
    public Drawable icon;
    /** Tint of the icon; 0 leaves it as it is. */
    public int style;
    /** Colour of the text; 0 keeps the dialog's own. */
    public int textColor;

    public TipBuilder() {
    }

    public TipBuilder setText(String text) {
        this.text = text;
        return this;
    }

    public TipBuilder setTextRes(int textRes) {
        this.text = SmsApp.appContext.getString(textRes);
        return this;
    }

    public TipBuilder setIcon(Integer iconRes) {
        // The drawable is loaded through the app context; a null id clears the icon.
        this.icon = iconRes == null ? null : ContextCompat.getDrawable(SmsApp.appContext, iconRes);
        return this;
    }

    public DialogItem build() {
        return new DialogItem(this, (byte) 0);
    }
}
