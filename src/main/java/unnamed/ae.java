package unnamed;

import android.view.View;

/**
 * Click listener of the player's view binding; subclasses handle the click in a(View).
 */
public abstract class ae extends DebouncingClickListener {

    public ae() {
    }

    @Override
    public void doClick(View v) {
        a(v);
    }

    public abstract void a(View v);
}
