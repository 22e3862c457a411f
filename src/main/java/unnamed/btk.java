package unnamed;

import android.net.Uri;
import android.os.Handler;

/**
 * {@link UriMediaSourceFactory} of the player fragment.
 */
public class btk extends UriMediaSourceFactory {

    public btk(byi dataSourceProvider) {
        super(dataSourceProvider);
    }

    public btn a(Uri uri, Handler eventHandler, PlayerEventHandler eventLogger) {
        return new btn(uri, dataSourceProvider, eventHandler, eventLogger);
    }
}
