/*
 * Wraps a MaterialSimpleListItem.Builder bound to the application context, so callers need no
 * Context of their own. setText returns this for chaining, and build hands back the finished list
 * item.
 */
package unnamed;

import com.afollestad.materialdialogs.simplelist.MaterialSimpleListItem;
import com.pelbenix.messenger.app.SmsApp;

/**
 * Builds a text row of a popup menu list.
 */
public final class MenuItemBuilder {

    private final MaterialSimpleListItem.Builder builder;

    public MenuItemBuilder() {
        builder = new MaterialSimpleListItem.Builder(SmsApp.appContext);
    }

    public MenuItemBuilder setText(String text) {
        builder.content(text);
        return this;
    }

    public MaterialSimpleListItem build() {
        return builder.build();
    }
}
