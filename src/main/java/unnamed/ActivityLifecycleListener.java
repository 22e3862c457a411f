/*
 * Counts resumed activities and switches the call service's background mode only at the edges. The
 * first resume leaves background mode, and the pause that drops the count to 0 enters it.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

/**
 * Counts the app's running activities for the call service: the service leaves background mode
 * when the first one resumes and enters it when none is left.
 */
public final class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    final LinphoneService service;
    private int running;

    public ActivityLifecycleListener(LinphoneService service) {
        this.service = service;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // The post-increment tests the count before this resume, so only the step from 0 to 1
        // acts.
        if (running++ == 0) {
            LinphoneService.leaveBackgroundMode();
        }
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        // The guard keeps the count from going below 0 if a pause arrives without a matching
        // resume.
        if (running > 0 && --running == 0) {
            LinphoneService.enterBackgroundMode();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
