/*
 * Tracks whether any of the app's activities is started, by counting onActivityStarted and
 * onActivityStopped calls once the constructor registers the tracker with the Application. When
 * the count rises from zero to one, it runs foreground work: a delayed ConnectionManager connect,
 * contact syncs and a subscription setup, each guarded by a stored flag or login check. When the
 * count falls back to zero, it runs background work: stopping subscriptions, scheduling a
 * RestartMqtt job, optionally disconnecting, storing an app-lock deadline and syncing message
 * statuses on a new thread under a partial wake lock. getInstance returns null until the
 * constructor has run once.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import com.pelbenix.messenger.app.SmsApp;
import com.pelbenix.messenger.mqtt.RestartMqtt;
import com.pelbenix.messenger.task.ContactSyncLocal;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Singleton
 * app lifeCycle observer to check app is in background or foreground
 */
@SuppressLint("NewApi")
public final class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Set by the constructor; constructing a second tracker replaces it.
     */
    private static AppForegroundTracker instance;

    /**
     * Number of activities between started and stopped; only the two lifecycle callbacks below
     * change it.
     */
    private int activityCount;

    private boolean inBackground = true;
    /**
     * Wall-clock milliseconds of the last switch to background, compared with the time of the next
     * switch to foreground.
     */
    private long lastBackgroundTime = 0;
    private CopyOnWriteArrayList listeners = new CopyOnWriteArrayList<>();
    /**
     * Evaluated during construction, so SmsApp.getInstance() must already return a live instance
     * before a tracker is built.
     */
    PowerManager powerManager = (PowerManager) SmsApp.getInstance().getApplicationContext()
            .getSystemService(Context.POWER_SERVICE);
    /**
     * Wake locks are reference counted by default, so overlapping background sync threads each
     * hold this lock until their own release.
     */
    PowerManager.WakeLock wakeLock = powerManager
            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Migration");

    public AppForegroundTracker(Application application) {
        instance = this;
        application.registerActivityLifecycleCallbacks(this);
    }

    public static AppForegroundTracker getInstance() {
        return instance;
    }

    /**
     * True while at least one activity is started, for example a count of 1 with a single visible
     * screen.
     */
    public final boolean isForeground() {
        return this.activityCount > 0;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        try {
            this.activityCount++;
            // Only the step from 0 to 1 runs foreground work; starting a second activity over the
            // first raises the count to 2 and skips it.
            if (this.activityCount == 1) {//app in foreground

                long currentTime = System.currentTimeMillis();
                if (currentTime - this.lastBackgroundTime < 200) {
                    this.inBackground = false;
                }

                LogDispatcher.log("gap11", "switch to foreground");
                for (Object listener : listeners) {
                }

                SmsApp.getInstance();
                // The connect is posted to the main handler with a one-second delay rather than
                // run inside the lifecycle callback.
                SmsApp.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        ConnectionManager.getInstance().connect();
                    }
                }, 1000);

                // AppPrefs flags default to false, so a missing key skips its sync.
                if (AppPrefs.getInstance().getBoolean("NEED_CONTACT_LOCAL_SYNC", false)) {
                    Intent intent2 = new Intent(SmsApp.appContext, ContactSyncLocal.class);
                    SmsApp.appContext.startService(intent2);
                }


                if (AppPrefs.getInstance().getBoolean("NEED_CONTACT_REMOTE_SYNC", false)) {
                    AppUtils.syncContacts(null);
                }
                // Subscriptions are initialized and synced only for a contact with a positive id,
                // and only outside tablet layout.
                if (SmsApp.myContact != null && SmsApp.myContact.id > 0 && !SmsApp.isTabletLayout) {
                    SubscriptionManager.getInstance().initialize();
                    SubscriptionManager.getInstance().sync();
                }
                if (AppPrefs.getInstance().getBoolean("GROUP_IMPORTED", false)) {
                    BadgeManager.refreshBadgeFromDb(true);
                }

            }
        } catch (Exception ex) {

            // Any exception in the foreground work is reported and logged, not thrown; the count
            // increment above has already taken effect.
            ErrorLogger.report(ex);
            AppUtils.logException(ex);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        this.activityCount--;
        // This mirrors the foreground check: only reaching zero runs the background work.
        if (this.activityCount == 0) {// app in background
            this.lastBackgroundTime = System.currentTimeMillis();
            this.inBackground = true;
            LogDispatcher.log("gap11", "switch to background");
            for (Object listener : listeners) {
            }

            // The networking steps below apply only when a contact with a positive id is present.
            if (SmsApp.myContact != null && SmsApp.myContact.id > 0) {//check login
                SubscriptionManager.getInstance().stop();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //schedule the RestartMqtt job when connected or when subscribing to the topic succeeds
                    Context appContext = SmsApp.appContext;
                    // Short-circuit evaluation means subscribe is tried only when not already
                    // connected, and the job is scheduled only if one of the two returns true.
                    if (ConnectionManager.getInstance().isConnected() || ConnectionManager.getInstance().subscribe(ConnectionManager.getInstance().connectionTopic)) {
                        ComponentName serviceComponent = new ComponentName(appContext, RestartMqtt.class);
                        // The job id is always 0, so each schedule call replaces any pending job
                        // with that id.
                        JobInfo.Builder builder = new JobInfo.Builder(0, serviceComponent);
                        // The job may run from 60000 ms to 180000 ms after the switch to
                        // background; the override deadline lets it run at three minutes even
                        // without an unmetered network.
                        builder.setMinimumLatency(60 * 1000 * 1);
                        builder.setOverrideDeadline(60 * 1000 * 3);
                        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED);
                        JobScheduler jobScheduler = (JobScheduler) appContext.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        jobScheduler.schedule(builder.build());
                    }
                }
            }
            // rabbitService defaults to true, so only an explicitly stored false disconnects; a
            // failing disconnect is reported and the remaining steps still run.
            if (!SecurePreferences.getInstance().getBoolean("rabbitService", true)) {
                try {
                    ConnectionManager.getInstance().disconnect();

                } catch (Exception ex) {
                    ErrorLogger.report(ex);
                }
            }

            // lockscreen related code
            if (AppPrefs.getInstance().getBoolean("APP_LOCK_ENABLED", false) && !SmsApp.isTabletLayout) {
                // lock delay in seconds, depending on the chosen lock status
                int lockTimerValue = 0;
                // Worked values: status 0 gives 60 s, 1 gives 300 s, 2 and 3 give 3600 s, and any
                // other status leaves 0, so the deadline equals the current time.
                switch (AppPrefs.getInstance().getInt("APP_LOCK_STATUS", 0)) {
                    case 0:
                        lockTimerValue = 60;
                        break;
                    case 1:
                        lockTimerValue = 60 * 5;
                        break;
                    case 2:
                    case 3:
                        lockTimerValue = 60 * 60;
                        break;
                }
                // The deadline is stored in epoch seconds as now plus the delay, for example 1000
                // + 300 = 1300 for status 1.
                Long nowTember = System.currentTimeMillis() / 1000l;
                AppPrefs.getInstance().put("APP_LOCK_TIMESTAMP",
                        nowTember + lockTimerValue);
                SmsApp.isTabletLayout = true;
            }
            // The status sync runs on its own thread so this callback returns at once; release
            // sits in finally so the lock is freed even when the sync throws.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        wakeLock.acquire();
                        MessageController.syncMessageStatuses();
                    } catch (Exception e) {
                    } finally {
                        wakeLock.release();
                    }
                }
            }).start();
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
    }

}
