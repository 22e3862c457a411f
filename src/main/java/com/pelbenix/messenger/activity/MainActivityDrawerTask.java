package com.pelbenix.messenger.activity;

/**
 * Posted after a menu item is chosen: the home screen goes back from the menu tab to the chats.
 */
public final class MainActivityDrawerTask implements Runnable {
    final MainActivity activity;

    public MainActivityDrawerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            activity.closeDrawerTab();
        }
    }
}
