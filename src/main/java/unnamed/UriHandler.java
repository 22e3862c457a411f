/*
 * Contract for objects that report whether they handle a Uri and supply text.
 */
package unnamed;

import android.net.Uri;

public interface UriHandler {
    boolean canHandle(Uri uri);
    String getText();
}
