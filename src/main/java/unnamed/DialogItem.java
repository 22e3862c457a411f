/*
 * Wraps a TipBuilder whose icon and text become a dialog row's icon and title; key and tag are
 * public fields that no constructor sets.
 */
package unnamed;

import android.graphics.drawable.Drawable;

@SuppressWarnings("all")
public final class DialogItem {
    final TipBuilder info;

    /**
     * The byte argument is ignored; this only delegates.
     */
    DialogItem(TipBuilder info, byte b) {
        this(info);
    }

    private DialogItem(TipBuilder info) {
        this.info = info;
    }

    public final Drawable getIcon() {
        return this.info.icon;
    }

    public final CharSequence getTitle() {
        return this.info.text;
    }

    public String key;
    public String tag;

    /**
     * This leaves info null, so getIcon and getTitle need an item built with a TipBuilder.
     */
    public DialogItem() {
        this((TipBuilder) null);
    }
}
