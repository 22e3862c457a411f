/*
 * Keeps at most one results fragment and one SearchController alive. load() creates both on the
 * first real query and hands every query to the controller. An empty query or FIRST_VIEW stops the
 * controller and removes the fragment by its tag. close() resets both fields together, so the next
 * query starts fresh. navigate() is static and shares no state with the rest.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;

/**
 * Drives the home screen's search over the chats tab: a query shows the matching chats, contacts
 * and messages under the toolbar, and "GENERATEFIRSTVIEW" goes back to the plain chat list. It
 * also opens web pages for the menu, passing request headers to the browser.
 */
public final class Navigator {

    public static final String FIRST_VIEW = "GENERATEFIRSTVIEW";
    static final String RESULTS_TAG = "NAVIGATOR_RESULTS";

    private final MainActivity activity;
    private SearchResultFragment results;
    private SearchController controller;

    public Navigator(MainActivity activity) {
        this.activity = activity;
    }

    /** Runs on the main thread; the newest query replaces any that is still waiting. */
    public void load(String query) throws InterruptedException {
        // Checks and clears the thread's interrupt flag, so an interrupted caller gets
        // InterruptedException before any fragment changes.
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        if (TextUtils.isEmpty(query) || FIRST_VIEW.equals(query)) {
            close();
            return;
        }
        // Also reopens when the held fragment is no longer added to the activity, not only when
        // there is none.
        if (results == null || !results.isAdded()) {
            open();
        }
        // controller stays null when open() returned early because the activity is finishing, and
        // the query is then dropped.
        if (controller != null) {
            controller.enqueue(query);
        }
    }

    private void open() {
        if (activity.isFinishing()) {
            return;
        }
        results = SearchResultFragment.newInstance(new Bundle());
        // The synchronous commit lets getView() below see the created view instead of null.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.container, results, RESULTS_TAG)
                .commitNowAllowingStateLoss();
        View view = results.getView();
        if (view != null) {
            // The results sit under the toolbar, so the search field stays in reach.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = AppUtils.dp(56);
            view.setLayoutParams(params);
        }
        // The controller is created only after the fragment has been added, because it is built
        // around that fragment.
        controller = new SearchController(results);
        controller.start();
    }

    private void close() {
        if (controller != null) {
            controller.stop();
            controller = null;
        }
        // Looks the fragment up by its tag instead of using the field, so it is found even when
        // results does not point at it.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(RESULTS_TAG);
        // Nothing is committed while the activity is finishing, but results is still cleared
        // below.
        if (fragment != null && !activity.isFinishing()) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
        results = null;
    }

    /** Opens the page in the browser; the bundle's entries go along as request headers. */
    public static void navigate(MainActivity activity, Uri uri, Bundle headers) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Without headers the intent carries no EXTRA_HEADERS extra at all.
        if (headers != null) {
            intent.putExtra(Browser.EXTRA_HEADERS, headers);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.showToast(R.string.no_default_app);
        }
    }
}
