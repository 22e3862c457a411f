/*
 * Passes toolbar search events to the activity's shared searchQueryListener. When the search
 * closes, it cancels any queued pendingAction and resets the current tab.
 */
package com.pelbenix.messenger.activity;

import android.widget.EditText;

import unnamed.ActionBarSearchListener;
import unnamed.AppUtils;
import unnamed.ConversationListFragment;

/**
 * The toolbar search field: typed text goes to the home screen's search listener, and closing the
 * search brings the navigator back to its first view.
 */
final class MainActivity$43 extends ActionBarSearchListener {
    final MainActivity activity;

    MainActivity$43(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSearchTextChanged(EditText editText) {
        // This runs on every edit, so the listener always receives the whole current text.
        activity.searchQueryListener.isEnabled(editText.getText().toString());
    }

    @Override
    public final void onSearchPressed(EditText editText) {
        activity.searchQueryListener.isSelected(editText.getText().toString());
    }

    @Override
    public final void onSearchCollapse() {
        if (activity.pendingAction != null) {
            // The action is cancelled and cleared first so it cannot run after the search has
            // closed.
            AppUtils.cancelRunOnUIThread(activity.pendingAction);
            activity.pendingAction = null;
        }
        // On the conversation list, the reset is deferred to a later UI-thread task and only
        // happens when a navigator exists. Other tabs are reset right away with an empty query.
        if (activity.pagerAdapter.currentFragment instanceof ConversationListFragment) {
            if (activity.navigator != null) {
                AppUtils.runOnUIThread(new MainActivity$43$1(this));
            }
        } else {
            // The other tabs show their whole lists again.
            activity.searchQueryListener.isEnabled("");
        }
    }
}
