/*
 * Describes what a player plays: a read-only, ordered list of URIs, where each index is a window,
 * plus the data-source provider, handler and logger used to open them and report errors. The
 * public constructor wraps a single URI. The combining constructor joins the URIs of several
 * sources in order. It takes the provider, handler and logger together from the first source whose
 * provider is non-null. reportLoadError hands an error to the logger on the handler's thread.
 */
package unnamed;

import android.net.Uri;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The media a player plays: one or more URIs in order, with how to open them.
 */
public class MediaItemSource {
    final List<Uri> uris;
    final DataSourceProvider dataSourceProvider;
    final Handler eventHandler;
    final PlaybackEventLogger eventLogger;

    public MediaItemSource(Uri uri, DataSourceProvider dataSourceProvider, Handler eventHandler,
                           PlaybackEventLogger eventLogger) {
        this.uris = Collections.singletonList(uri);
        this.dataSourceProvider = dataSourceProvider;
        this.eventHandler = eventHandler;
        this.eventLogger = eventLogger;
    }

    /** Plays the given sources one after the other. */
    protected MediaItemSource(MediaItemSource[] sources) {
        List<Uri> all = new ArrayList<>();
        DataSourceProvider provider = null;
        Handler handler = null;
        PlaybackEventLogger logger = null;
        // Example: sources [a] and [b, c] give windows a, b, c. A source whose provider is null
        // contributes its URIs but not its provider, handler or logger.
        for (MediaItemSource source : sources) {
            all.addAll(source.uris);
            if (provider == null) {
                provider = source.dataSourceProvider;
                handler = source.eventHandler;
                logger = source.eventLogger;
            }
        }
        this.uris = Collections.unmodifiableList(all);
        this.dataSourceProvider = provider;
        this.eventHandler = handler;
        this.eventLogger = logger;
    }

    int getWindowCount() {
        return uris.size();
    }

    Uri getUri(int windowIndex) {
        return uris.get(windowIndex);
    }

    void reportLoadError(final Exception error) {
        // If either the logger or the handler is missing, the error is dropped silently.
        if (eventLogger != null && eventHandler != null) {
            eventHandler.post(new Runnable() {
                @Override
                public void run() {
                    eventLogger.onLoadError(error);
                }
            });
        }
    }
}
