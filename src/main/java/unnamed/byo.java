package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * {@link byi} opening local and http media, http with the headers of a {@link byq}.
 */
public class byo extends byi {
    final bym bandwidthEstimator;
    final byq httpProvider;

    public byo(Context context, bym bandwidthEstimator, byq httpProvider) {
        super(context, null);
        this.bandwidthEstimator = bandwidthEstimator;
        this.httpProvider = httpProvider;
    }

    @Override
    Map<String, String> headers() {
        return httpProvider.headers();
    }
}
