/*
 * Opens a link with an ACTION_VIEW intent that carries the custom-tabs session and toolbar colour
 * extras. Browsers that support custom tabs show a tab coloured with the stored colour, and any
 * other browser simply opens the link. The intent is built once and reused, with only its data
 * changed for each link.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a link in a browser tab coloured like the app, or in any browser when none supports
 * custom tabs.
 */
public class CustomTabsBuilder {
    private static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    private static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    private int toolbarColor;
    private Intent intent;

    public CustomTabsBuilder() {
    }

    /**
     * Only stores the colour, so call this before build; after build it changes nothing until
     * build runs again.
     */
    public void setContext(int toolbarColor) {
        this.toolbarColor = toolbarColor;
    }

    public CustomTabsBuilder build() {
        intent = new Intent(Intent.ACTION_VIEW);
        Bundle extras = new Bundle();
        // The session key has to be present for a browser to treat the intent as a custom-tabs
        // request, even when no session binder is given.
        extras.putBinder(EXTRA_SESSION, null);
        intent.putExtras(extras);
        intent.putExtra(EXTRA_TOOLBAR_COLOR, toolbarColor);
        return this;
    }

    public void launchUrl(Activity activity, Uri uri) {
        // Builds lazily, so launching without calling build still works and uses the colour set so
        // far.
        if (intent == null) {
            build();
        }
        intent.setData(uri);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the link, the error is logged and nothing is opened.
            ErrorLogger.log(e);
        }
    }

    public void open(Activity activity, Uri uri) {
        launchUrl(activity, uri);
    }
}
