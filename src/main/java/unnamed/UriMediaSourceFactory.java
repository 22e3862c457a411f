package unnamed;

import android.net.Uri;
import android.os.Handler;

/**
 * Makes the {@link MediaItemSource} of one URI, opened through a {@link DataSourceProvider}.
 */
public class UriMediaSourceFactory {
    final DataSourceProvider dataSourceProvider;

    public UriMediaSourceFactory(DataSourceProvider dataSourceProvider) {
        this.dataSourceProvider = dataSourceProvider;
    }

    public MediaItemSource createMediaSource(Uri uri, Handler eventHandler, PlaybackEventLogger eventLogger) {
        return new MediaItemSource(uri, dataSourceProvider, eventHandler, eventLogger);
    }
}
