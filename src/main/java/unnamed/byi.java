package unnamed;

import android.content.Context;

/**
 * {@link DataSourceProvider} of the player fragment.
 */
public class byi extends DataSourceProvider {

    public byi(Context context, String userAgent) {
        super(context, userAgent);
    }
}
