package unnamed;

import android.content.Context;

/**
 * {@link PlayerRenderersFactory} of the player fragment.
 */
public class bke extends PlayerRenderersFactory {

    public bke(Context context) {
        super(context);
    }
}
