package unnamed;

import android.net.Uri;
import android.os.Handler;

/**
 * {@link MediaItemSource} of the player fragment.
 */
public class btn extends MediaItemSource {

    public btn(Uri uri, DataSourceProvider dataSourceProvider, Handler eventHandler,
               PlaybackEventLogger eventLogger) {
        super(uri, dataSourceProvider, eventHandler, eventLogger);
    }

    protected btn(MediaItemSource[] sources) {
        super(sources);
    }
}
