package unnamed;

import android.view.View;

/**
 * View lookups of the player's view binding (a = required view, b = required view of a type,
 * c = cast); the same helpers as ViewFinder.
 */
public final class af {

    private af() {
    }

    public static View a(View source, int id, String who) {
        return ViewFinder.findRequiredView(source, id, who);
    }

    public static <T> T b(View source, int id, String who, Class<T> cls) {
        return ViewFinder.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T c(View view, int id, String who, Class<T> cls) {
        return ViewFinder.castView(view, id, who, cls);
    }
}
