/*
 * Runs the background Android service that owns the Linphone SIP core for voice and video calls.
 * onCreate builds a low-priority notification, creates the core if it is missing, publishes the
 * static instance and attaches one core listener; onDestroy undoes those steps. The listener is
 * where the SIP stack hands control over: call statistics are logged, a successful registration
 * replays call-setup messages saved in AppPrefs, and call state changes drive SipCallActivity by
 * opening it, stopping ringtones, switching audio and video views and closing it. When an outgoing
 * call ends, the current call message is edited with a duration and status and queued for sending.
 * SipCallActivity is reached through its static instance, so most UI steps first check
 * isActivityCreated().
 */
package com.pelbenix.messenger.Call.Functions;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.linphone.core.CallDirection;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallLog;
import org.linphone.core.LinphoneCallStats;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.core.PayloadType;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.Version;

import unnamed.ActivityLifecycleListener;
import unnamed.AlarmScheduler;
import unnamed.AppUtils;
import unnamed.ChatDatabase;
import unnamed.ChatroomCache;
import unnamed.CommandSender;
import unnamed.ContactsObserver;
import unnamed.ErrorLogger;
import unnamed.JobManagerFactory;
import unnamed.LinphoneManager;
import unnamed.LinphoneSettings;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.AppPrefs;
import unnamed.SecurePreferences;
import unnamed.SendMessageJob;
import unnamed.SipManager;
import unnamed.StringPair;

public final class LinphoneService extends Service {

    /**
     * Created while the service object is constructed, so it is bound to that thread's looper,
     * which for an Android Service is the main thread; delayed runnables posted here run on the UI
     * thread.
     */
    public Handler handler = new Handler();
    /**
     * PRIORITY_MIN only exists from API 16, so older platforms get 0 instead; onCreate passes this
     * to setPriority when it builds the notification.
     */
    public static int notificationPriority =
            Version.sdkAboveOrEqual(16) ? Notification.PRIORITY_MIN : 0;
    /**
     * Set in onCreate only after the core exists and the listener is about to be attached, and
     * cleared in onDestroy, so a non-null value means the service is between those two callbacks.
     */
    static LinphoneService instance;
    /**
     * Wall-clock milliseconds recorded each time the core reports IncomingReceived; a later
     * incoming call overwrites it.
     */
    public static long incomingCallTime;
    /**
     * Filled by onStartCommand from the "msgCallModel" extra and passed to SendCallMessage when an
     * outgoing call ends.
     */
    Message2 callModel;
    boolean activeFlag;


    /**
     * Requires both a published instance and its running flag, so it turns false once onDestroy
     * clears instance.
     */
    public static boolean isRunning() {
        return instance != null && instance.running;
    }

    /**
     * True once the service runs and its SIP core exists.
     */
    public static boolean isReady() {
        // isRunning() is checked first, so the core is only asked about when the service exists.
        return isRunning() && LinphoneManager.isCoreCreated();
    }

    /**
     * Fails fast with a RuntimeException instead of returning null, so callers that cannot be sure
     * the service is up should call isRunning() first.
     */
    public static LinphoneService getInstance() {
        if (!isRunning()) throw new RuntimeException("LinphoneService not instantiated yet");
        return instance;
    }

    /**
     * Each guard keeps the call away from a missing singleton: settings must exist, background
     * mode must be enabled in them, and the core must already be created before LinphoneManager is
     * asked to change its mode.
     */
    public static void enterBackgroundMode() {
        Log.i("App has entered background mode");
        if (LinphoneSettings.getInstance() != null) {
            if (LinphoneSettings.getInstance().isBackgroundModeEnabled()) {
                if (LinphoneManager.isCoreCreated()) {
                    LinphoneManager.getInstance().setBackgroundMode(false);
                }
            }
        }
    }

    public static void leaveBackgroundMode() {
        Log.i("App has left background mode");
    }

    /**
     * Kept so onDestroy can remove the exact listener object it added to the core.
     */
    private LinphoneCoreListenerBase coreListener;
    private NotificationManager notificationManager;
    private Notification foregroundNotification;
    private PendingIntent contentIntent;
    private String notificationTitle;
    /**
     * Resolved by reflection in onCreate: setForeground on platforms below SDK 5, startForeground
     * and stopForeground otherwise, so only one group is non-null after a successful lookup.
     */
    private Method setForegroundMethod;
    private Method startForegroundMethod;
    private Method stopForegroundMethod;

    /**
     * Non-null only while registered with the Application; onCreate registers it once and
     * onDestroy unregisters it and sets it back to null.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private String incomingCallActivityName;

    /**
     * Starts true, and isRunning() reads it together with instance.
     */
    boolean running = true;
    private boolean created = false;
    private boolean bound = false;

    private WindowManager windowManager;

    @Override
    public final void onCreate() {
        super.onCreate();
        // The null check keeps a repeated onCreate on the same object from registering a second
        // lifecycle listener.
        if (lifecycleCallbacks == null) {
            getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks = new ActivityLifecycleListener(this));
        }
        notificationTitle = getString(R.string.app_name);
        LinphoneSettings settings = LinphoneSettings.getInstance();
        // The shared settings take the base context and the absolute files directory here, so this
        // service must be created before anything reads settings.filesPath.
        settings.context = getBaseContext();
        settings.filesPath = settings.context.getFilesDir().getAbsolutePath();

        // keep local reference to notification
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification still posted under id 2 before a new one is built.
        notificationManager.cancel(2);
        Bitmap bm = null;
        try {
            // Decoding failures are swallowed and leave bm null, which selects the builder
            // branches below that leave out the large icon.
            bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification);
        } catch (Exception ignored) {
        }
        String title = notificationTitle;
        PendingIntent intent = this.contentIntent;
        int icon = R.drawable.ic_notification;
        int priority = LinphoneService.notificationPriority;
        Notification notification;
        // Three builder paths by API level: 21 and up adds the service category and secret
        // lock-screen visibility; 16 to 20 sets the priority and timestamp; older releases have no
        // build() and use the deprecated getNotification(). Each level has a variant with and
        // without the large icon.
        if (Version.sdkAboveOrEqual(21)) {
            if (bm != null) {
                notification = new Notification.Builder(this)
                        .setContentTitle(title)
                        .setContentText("")
                        .setSmallIcon(icon, icon)
                        .setLargeIcon(bm)
                        .setContentIntent(intent)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setVisibility(Notification.VISIBILITY_SECRET)
                        .setPriority(priority)
                        .build();
            } else {
                notification = new Notification.Builder(this)
                        .setContentTitle(title)
                        .setContentText("")
                        .setSmallIcon(icon, icon)
                        .setContentIntent(intent)
                        .setCategory(Notification.CATEGORY_SERVICE)
                        .setVisibility(Notification.VISIBILITY_SECRET)
                        .setPriority(priority)
                        .build();
            }
        } else if (Version.sdkAboveOrEqual(16)) {
            if (bm != null) {
                notification = new Notification.Builder(this)
                        .setContentTitle(title)
                        .setContentText("")
                        .setSmallIcon(icon, icon)
                        .setLargeIcon(bm)
                        .setContentIntent(intent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(priority)
                        .build();
            } else {
                notification = new Notification.Builder(this)
                        .setContentTitle(title)
                        .setContentText("")
                        .setSmallIcon(icon, icon)
                        .setContentIntent(intent)
                        .setWhen(System.currentTimeMillis())
                        .setPriority(priority)
                        .build();
            }
            // On the API 16 to 20 and pre-16 paths the notification is marked ongoing, so the user
            // cannot swipe it away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        } else {
            if (bm != null) {
                //noinspection deprecation
                notification = new Notification.Builder(this)
                        .setContentTitle(title)
                        .setContentText("")
                        .setSmallIcon(icon, icon)
                        .setLargeIcon(bm)
                        .setContentIntent(intent)
                        .setWhen(System.currentTimeMillis())
                        .getNotification();
            } else {
                //noinspection deprecation
                notification = new Notification.Builder(this)
                        .setContentTitle(title)
                        .setContentText("")
                        .setSmallIcon(icon, icon)
                        .setContentIntent(intent)
                        .setWhen(System.currentTimeMillis())
                        .getNotification();
            }
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        // Stored for later foreground use; building it does not post it.
        foregroundNotification = notification;
        // The core is created only when absent, so a service recreated after a restart reuses a
        // core that is still alive.
        if (!LinphoneManager.isCoreCreated()) {
            LinphoneManager.createCore(this);
        }
        instance = this;
        incomingCallActivityName = LinphoneSettings.getInstance()
                .getConfig().getString("app", "incoming_call_activity", "org.linphone.LinphoneActivity");
        // One listener handles every core event this service reacts to; the same reference is
        // removed in onDestroy.
        LinphoneManager.getCore().addListener(coreListener = new LinphoneCoreListenerBase() {

            @Override
            public void callStatsUpdated(LinphoneCore lc, LinphoneCall call, LinphoneCallStats stats) {
                super.callStatsUpdated(lc, call, stats);
                // Each stats update gathers figures into one report for SipManager's call log.
                // Worked values: a rate of 48000 gives codec "opus 48", since the rate is divided
                // by 1000.
                int duration = call.getDuration();
                PayloadType usedAudioCodec = call.getCurrentParamsCopy().getUsedAudioCodec();
                String codec = usedAudioCodec.getMime() + " " + usedAudioCodec.getRate() / 1000;
                String iceState = stats.getIceState().toString();
                // Bandwidth figures are divided by 8 and multiplied by 10 before rounding, so an
                // upload bandwidth of 64.0 becomes 80.
                int upload = Math.round(stats.getUploadBandwidth() / 8.0F * 10.0F);
                int download = Math.round(stats.getDownloadBandwidth() / 8.0F * 10.0F);
                // Receiver and sender jitter are added and scaled by 1000, so 0.012 and 0.008 give
                // 20.
                int jitter = Math.round((stats.getReceiverInterarrivalJitter() + stats.getSenderInterarrivalJitter()) * 1000.0F);
                // The two loss rates are averaged and scaled by 10, so 2.0 and 1.0 give 15.
                int packetLoss = Math.round((stats.getReceiverLossRate() + stats.getSenderLossRate()) / 2.0F * 10.0F);
                long latePackets = stats.getLatePacketsCumulativeNumber();
                // Round-trip delay is scaled by 1000, so 0.045 becomes 45.
                int roundTripDelay = Math.round(stats.getRoundTripDelay() * 1000.0F);
                float currentQuality;
                // Quality is forced to 0 unless both rounded bandwidths are positive, so a one-way
                // or silent stream never counts as good quality.
                if (upload > 0 && download > 0) {
                    currentQuality = call.getCurrentQuality();
                } else {
                    currentQuality = 0.0F;
                }
                // Only a quality of 1.0 or more refreshes the activity's goodQualityTime, and only
                // when the call screen exists.
                if (SipCallActivity.isActivityCreated() && currentQuality >= 1.0F) {
                    SipCallActivity activity = SipCallActivity.getInstance();
                    activity.goodQualityTime = System.currentTimeMillis();
                    new StringBuilder().append(activity.goodQualityTime);
                }
                String report = "\n quality: " + currentQuality + "\n duration: " + duration + "\n codec: " + codec
                        + "\n iceState: " + iceState + "\n upload: " + upload + "\n download:" + download
                        + "\n getUploadBandwidth: " + stats.getUploadBandwidth()
                        + "\n getDownloadBandwidth: " + stats.getDownloadBandwidth()
                        + "\n jitter: " + jitter + "\n packetLoss: " + packetLoss + "\n latePackets: " + latePackets
                        + "\n roundTripDelay: " + roundTripDelay + "\n CurrentQuality: " + call.getCurrentQuality();
                // SipManager.create() comes before each writeCallLog call throughout this
                // listener, so the log writer is set up before it is used.
                SipManager.create();
                SipManager.writeCallLog("callStatsUpdated", report);
                LogDispatcher.log("SipLog", "Download Bandwidth = " + download + "Bps");
                LogDispatcher.log("SipLog", "CurrentQuality = " + call.getCurrentQuality());
                LogDispatcher.log("SipLog", "getAverageQuality = " + call.getAverageQuality());
                LogDispatcher.log("SipLog", "getDuration = " + call.getDuration());
                LogDispatcher.log("SipLog", "getUploadBandwidth = " + stats.getUploadBandwidth());
                LogDispatcher.log("SipLog", "getDownloadBandwidth = " + stats.getDownloadBandwidth());
                LogDispatcher.log("SipLog", "getIpFamilyOfRemote = " + stats.getIpFamilyOfRemote());
                LogDispatcher.log("SipLog", "getJitterBufferSize = " + stats.getJitterBufferSize());
                LogDispatcher.log("SipLog", "getLocalLateRate = " + stats.getLocalLateRate());
                LogDispatcher.log("SipLog", "getLocalLossRate = " + stats.getLocalLossRate());
                LogDispatcher.log("SipLog", "getLatePacketsCumulativeNumber = " + stats.getLatePacketsCumulativeNumber());
                LogDispatcher.log("SipLog", "********************************************************");
            }

            @Override
            public void globalState(LinphoneCore lc, LinphoneCore.GlobalState state, String message) {
            }

            @Override
            public void registrationState(LinphoneCore lc, LinphoneProxyConfig proxy, LinphoneCore.RegistrationState state, String message) {
                // A failed registration is only recorded in the call log; no retry or UI change
                // happens here.
                if (state == LinphoneCore.RegistrationState.RegistrationFailed) {
                    AppUtils.logDebug();
                    AppUtils.logDebug();
                    new StringBuilder(" registrationState: ").append(state.toString());
                    SipManager.create();
                    SipManager.writeCallLog(" RegistrationFailed ", state.toString());
                }
                // After a successful registration, two call-setup responses that were saved in
                // AppPrefs while the account was not registered are replayed: the SIP message-call
                // response and the pass response.
                if (state == LinphoneCore.RegistrationState.RegistrationOk) {
                    AppUtils.logDebug();
                    AppUtils.logDebug();
                    new StringBuilder(" registrationState: ").append(state.toString());
                    SipManager.create();
                    SipManager.writeCallLog(" RegistrationOk ", state.toString());
                    try {
                        // An empty string is the "nothing pending" marker for both keys, and the
                        // keys are reset to that value once handled.
                        if (!AppPrefs.getInstance().getString("SIP_MSGCALL_RESPONSE", "").isEmpty()) {
                            Log.e("SipLog", "sip saved linphone service" + AppPrefs.getInstance().getString("SIP_MSGCALL_RESPONSE", ""));

                            String data = AppPrefs.getInstance().getString("SIP_MSGCALL_RESPONSE", "");

                            JSONObject jsonObject = new JSONObject(data);
                            // Missing JSON fields fall back to empty strings instead of throwing.
                            String receiver = jsonObject.has("receiver") ? jsonObject.getString("receiver") : "";
                            String sender = jsonObject.has("sender") ? jsonObject.getString("sender") : "";
                            String roomKey = jsonObject.has("topic") ? jsonObject.getString("topic") : "";
                            String type = jsonObject.has("type") ? jsonObject.getString("type") : "";


                            // The topic must have at least three "/" segments; the second and
                            // third are swapped. For "call/12/34", both is ["call","12","34"] and
                            // roomKey becomes "call/34/12". A shorter topic throws an
                            // ArrayIndexOutOfBoundsException, which the catch below logs, and the
                            // saved value is left in place.
                            String[] both = roomKey.split("/");
                            roomKey = both[0] + "/" + both[2] + "/" + both[1];

                            // The "ready" reply is sent only when the topic's second segment,
                            // parsed as an integer, equals the local user's id.
                            if (Integer.valueOf(both[1]) == SmsApp.myContact.userId) {
                                CommandSender.getInstance().sendMsgCall("pass", "ready", roomKey, type, sender, receiver, 7,
                                        AppPrefs.getInstance().getString("SIP_USERNAME_SENDER", ""),
                                        AppPrefs.getInstance().getString("SIP_USERNAME_RECEIVER", ""),
                                        "clent B",
                                        "0",
                                        "0");

                                AppUtils.logDebug();
                            }
                            // The saved response is cleared whether or not a reply was sent, so it
                            // is replayed at most once after it is handled.
                            AppPrefs.getInstance().put("SIP_MSGCALL_RESPONSE", "");
                        }

                        if (!AppPrefs.getInstance().getString("PASS_MSGCALL_RESPONSE", "").isEmpty()) {
                            Log.e("SipLog", "pass saved " + AppPrefs.getInstance().getString("PASS_MSGCALL_RESPONSE", ""));
                            String data = AppPrefs.getInstance().getString("PASS_MSGCALL_RESPONSE", "");

                            JSONObject jsonObject = new JSONObject(data);
                            String receiver = "";
                            String sender = "";
                            if (jsonObject.has("receiver"))
                                receiver = jsonObject.getString("receiver");
                            if (jsonObject.has("sender"))
                                sender = jsonObject.getString("sender");

                            // The pass response is consumed only when its sender equals the local
                            // username, ignoring case, and the call screen exists; otherwise the
                            // entry stays saved and is checked again on the next successful
                            // registration.
                            if (!TextUtils.isEmpty(sender) && sender.equalsIgnoreCase(SmsApp.myContact.username)) {

                                if (SipCallActivity.isActivityCreated()) {
                                    AppPrefs.getInstance().put("PASS_MSGCALL_RESPONSE", "");
                                    AppUtils.logDebug();
                                    // Posts the receiver's SIP username paired with the receiver
                                    // value from the JSON to the client config.
                                    SmsApp.getClientConfig().post(new StringPair(
                                            (AppPrefs.getInstance().getString("SIP_USERNAME_RECEIVER", ""))
                                            , receiver));
                                }
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                        Log.e("SipLog", e.getMessage());
                    }
                }
            }

            @Override
            public void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message) {

                new StringBuilder().append(state).append(" , msg:").append(message)
                        .append(",lc.getPrimaryContact:").append(lc.getPrimaryContact())
                        .append(",lc.getPrimaryContactDisplayName():").append(lc.getPrimaryContactDisplayName())
                        .append(" ,getRemoteContact:").append(call.getRemoteContact())
                        .append(" , getDirection:").append(call.getDirection())
                        .append(",getDuration:").append(call.getDuration());
                // After onDestroy has cleared instance, late callbacks from the core are ignored.
                if (instance == null) {
                    state.toString();
                    return;
                }
                // The checks that follow are separate ifs, not else-ifs, so a CallEnd event runs
                // both the CallEnd/Error block and the missed-call block further down.
                if (state == LinphoneCall.State.OutgoingRinging) {
                    if (SipCallActivity.isActivityCreated()) {
                        SipCallActivity.getInstance().stopRingtone();
                    }
                }
                if (state == LinphoneCall.State.OutgoingEarlyMedia) {
                    if (SipCallActivity.isActivityCreated()) {
                        SipCallActivity.getInstance().stopRingtone();
                    }
                }
                // The time is recorded before the call screen is launched, so the activity can
                // read incomingCallTime as soon as it starts.
                if (state == LinphoneCall.State.IncomingReceived) {
                    incomingCallTime = System.currentTimeMillis();
                    handleIncomingReceivedStateForCall(call);
                    SipManager.create();
                    SipManager.writeCallLog(
                            "Call IncomingReceived "
                            , "\n state: " + state +
                                    "\n msg: " + message +
                                    "\n getRemoteContact: " + call.getRemoteContact() +
                                    "\n getDuration:" + call.getDuration()
                    );
                }

                if (state == LinphoneCall.State.Connected) {
                    SipManager.create();
                    SipManager.writeCallLog(
                            "Call Connected "
                            , " \n state: " + state +
                                    " \n msg: " + message +
                                    " \n ContactDisplayName: " + lc.getPrimaryContactDisplayName() +
                                    " \n getRemoteContact: " + call.getRemoteContact()
                                    + " \n getDirection:" + call.getDirection() +
                                    "  \n getDuration:" + call.getDuration()

                    );

                    // On connect the ringtone stops, the activity updates its UI and takes a wake
                    // lock, but only if the call screen already exists.
                    if (SipCallActivity.isActivityCreated()) {
                        SipCallActivity.getInstance().stopRingtone();
                        SipCallActivity.getInstance().runOnUi();
                        SipCallActivity.getInstance().acquireWakeLock();
                    }

                }
                // CallEnd and Error share the teardown: the saved CALL_LAST_STATE is reset,
                // SipManager clears and schedules a stop, and the call screen is closed.
                if (state == LinphoneCall.State.CallEnd || state == LinphoneCall.State.Error) {
                    if (state == LinphoneCall.State.Error) {
                        AppUtils.logDebug();
                        new StringBuilder("Error: ").append(call.getErrorInfo().getReason().toString())
                                .append(" From Linphone Service");
                        AppUtils.logDebug();
                    }
                    AppPrefs.getInstance().put("CALL_LAST_STATE", "");
                    SipManager.clearAndScheduleStop();
                    SipManager.create();
                    SipManager.writeCallLog(
                            "Call  CallEnd "
                            , "CALL END  "
                    );
                    if (SipCallActivity.isActivityCreated()) {
                        SipCallActivity.callInProgress = false;
                    }
                    if (SipCallActivity.isActivityCreated()) {
                        SipCallActivity.getInstance().back();

                        // Only outgoing calls report a result. A positive duration sends "done"
                        // with that duration, so a call hung up after 42 seconds sends "42"; a
                        // zero duration sends "miss" on Error and "decline" on a normal end. Each
                        // send is wrapped so a failure is only logged.
                        if (call.getDirection() == CallDirection.Outgoing) {
                            LogDispatcher.log("SipLog", "CallDirection.Outgoing");
                            if (call.getDuration() > 0) {
                                try {
                                    SendCallMessage(callModel, String.valueOf(call.getDuration()), "done");
                                } catch (Exception e) {
                                    AppUtils.logError();
                                }
                            } else if (state == LinphoneCall.State.Error) {
                                try {
                                    SendCallMessage(callModel, "0", "miss");
                                } catch (Exception e) {
                                    AppUtils.logError();
                                }
                            } else {
                                try {
                                    SendCallMessage(callModel, "0", "decline");
                                } catch (Exception e) {
                                    AppUtils.logError();
                                }
                            }
                        }
                    }
                }
                // A mid-call update from the remote side, such as a request to add video, is
                // handed to handleCallUpdateStateForCall.
                if (state == LinphoneCall.State.CallUpdatedByRemote) {
                    SipManager.create();
                    SipManager.writeCallLog(
                            "Call CallUpdatedByRemote "
                            , ""
                    );
                    handleCallUpdateStateForCall(call);
                }
                // StreamsRunning means media is flowing; the screen is set up for audio or video
                // from the call's current parameters.
                if (state == LinphoneCall.State.StreamsRunning) {
                    SipManager.create();
                    SipManager.writeCallLog(
                            "Call StreamsRunning "
                            , ""
                    );
                    handleCallStartedState(call);
                }

                if (state == LinphoneCall.State.CallEnd) {
                    LinphoneCallLog callLog = call.getCallLog();
                    // Only ends whose call log status is Missed reach this block, and they also
                    // clear the activity's in-progress flag.
                    if (callLog.getStatus() == LinphoneCallLog.CallStatus.Missed) {
                        SipManager.create();
                        SipManager.writeCallLog(
                                "Call  CallEnd "
                                , "Missed "
                        );
                        if (SipCallActivity.isActivityCreated()) {
                            SipCallActivity.callInProgress = false;
                        }
                        int missedCallCount = LinphoneManager.getCoreIfRunning().getMissedCallsCount();
                        if (missedCallCount > 1) {
                            getString(R.string.missed_call_notification).replace("%i", String.valueOf(missedCallCount));
                        } else {
                            LinphoneAddress lAddress = call.getRemoteAddress();
                            if (ContactsObserver.getInstance().findContact(lAddress) == null
                                    && lAddress.getDisplayName() == null) {
                                lAddress.asStringUriOnly();
                            }

                        }
                    }

                }

            }

        });

        // Below SDK 5 only the old setForeground(boolean) exists; newer platforms have
        // startForeground(int, Notification) and stopForeground(boolean). A failed lookup is
        // logged and leaves the method field null.
        if (Version.sdkStrictlyBelow(5)) {
            try {
                setForegroundMethod = getClass().getMethod("setForeground", setForegroundParamTypes);
            } catch (NoSuchMethodException e) {
                Log.e(e, "Couldn't find foreground method");
            }
        } else {
            try {
                startForegroundMethod = getClass().getMethod("startForeground", startForegroundParamTypes);
                stopForegroundMethod = getClass().getMethod("stopForeground", stopForegroundParamTypes);
            } catch (NoSuchMethodException e) {
                Log.e(e, "Couldn't find startForeground or stopForeground");
            }
        }
        // Observes the contacts table and everything under it, because notifyForDescendants is
        // true; onDestroy unregisters the same observer.
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, ContactsObserver.getInstance());

        if (!running) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    running = true;
                }
            }, 5000);
        }
        // Schedules a single keep-alive broadcast ten minutes ahead on the elapsed-realtime clock:
        // 10 * 60 * 1000 is 600000 ms. FLAG_ONE_SHOT lets the PendingIntent be used only once.
        Intent keepAliveIntent = new Intent(this, KeepAliveReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, keepAliveIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
        AlarmScheduler.schedule(alarm, SystemClock.elapsedRealtime() + 10 * 60 * 1000, pending);

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Loads the current call message from the database, writes the duration and status into the
     * JSON kept in its path field, applies the change locally, then queues an "edit" message
     * carrying the same local and server ids and the new path as a low-priority background job.
     * Exceptions are thrown to the caller, which logs them.
     */
    private static void SendCallMessage(Message2 callModel, String duration, String state) throws Exception {

            ChatDatabase chatDatabase = SmsApp.dataManager;
            callModel = chatDatabase.getCurrentCallMessage();
            JSONObject jsonObject = new JSONObject(callModel.path);

            jsonObject.put("duration", duration);
            jsonObject.put("status", state);
            callModel.path = jsonObject.toString();

            // The local copy is updated first, so the chat shows the new status even before the
            // edit job is sent.
            MessageController.applyReceivedMessage(callModel, callModel.duration, callModel.serverId, callModel.path, 0, "", "", "");

            Message2 message = new Message2();
            message.localId = callModel.localId;
            message.setServerId2(callModel.serverId);
            message.title = "edit";
            message.path = callModel.path;
            // The thumbnail comes from the chatroom of the call message's group.
            message.thumbnail = AppUtils.getThumbnailUrl(ChatroomCache.getChatroom(callModel.groupId));
            JobManagerFactory.getInstance();
            JobManagerFactory.getManager(JobManagerFactory.priorityLow).addJobInBackground(
                    new SendMessageJob(MessageController.messageToJson(message), message.thumbnail, message.title, 0)
            );


    }

    @Override
    @TargetApi(14)
    public final void onTaskRemoved(Intent rootIntent) {
        // A resource flag decides whether swiping the app away stops the service; if it is false,
        // the service keeps running.
        if (getResources().getBoolean(R.bool.kill_service_with_task_manager)) {
            Log.d("Task removed, stop service");
            // When the settings ask for it, the core is told the network is unreachable before the
            // service stops.
            if (LinphoneSettings.getInstance().isStopOnTaskRemoved())
                LinphoneManager.getCore().setNetworkReachable(false);
            stopSelf();
        }
        super.onTaskRemoved(rootIntent);
    }

    /**
     * Teardown runs in this order: lifecycle callbacks, core listener, static instance, contacts
     * observer, then the core itself. The listener is removed only if the core is still running,
     * and clearing instance before destroying the core makes isRunning() and isReady() report
     * false during destruction.
     */
    @Override
    public final synchronized void onDestroy() {
        if (lifecycleCallbacks != null) {
            getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }

        LinphoneCore core = LinphoneManager.getCoreIfRunning();
        if (core != null)
            core.removeListener(coreListener);
        instance = null;
        getContentResolver().unregisterContentObserver(ContactsObserver.getInstance());
        LinphoneManager.destroyCore();
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent, and the checks allow for that and for
        // missing extras; callModel is replaced only when the "msgCallModel" extra is present.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("msgCallModel")) {
            callModel = (Message2) intent.getSerializableExtra("msgCallModel");
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; they reach the service through the static
        // getInstance().
        return null;
    }

    /**
     * Argument arrays sized to match the parameter lists of the reflected methods: one boolean, or
     * an int plus a Notification.
     */
    private Object[] setForegroundArgs = new Object[1];
    private Object[] startForegroundArgs = new Object[2];
    private Object[] stopForegroundArgs = new Object[1];

    private static final Class<?>[] setForegroundParamTypes = {boolean.class};
    private static final Class<?>[] startForegroundParamTypes = {int.class, Notification.class};
    private static final Class<?>[] stopForegroundParamTypes = {boolean.class};

    /**
     * Decides which user the incoming call belongs to and opens the call screen. The caller id is
     * read from the "X-Userid" SIP header after trimming, so " 57 " gives 57; a missing, empty or
     * non-numeric header leaves 0.
     */
    private void handleIncomingReceivedStateForCall(final LinphoneCall call) {

        int contactId = 0;
        String userId = call.getRemoteParams().getCustomHeader("X-Userid");
        if (!TextUtils.isEmpty(userId)) {
            try {
                contactId = Integer.parseInt(userId.trim());
            } catch (NumberFormatException e) {
                contactId = 0;
            }
        }
        int currentUserId = 0;

        // Without a header id, the id saved under PROPERTY_CALL_MESSAGE is used instead, and that
        // key is reset to 0 so the value serves only one call.
        if (contactId == 0) {
            currentUserId = SecurePreferences.getInstance().getInt("PROPERTY_CALL_MESSAGE");
            AppPrefs.getInstance().put("PROPERTY_CALL_MESSAGE", 0);
        }
        // The caller number is the user part of the remote address, so "sip:1234@host" gives
        // "1234".
        String CallFromNumber = call.getRemoteAddress().getUserName();
        // The screen opens in video mode when the remote offer has video enabled.
        boolean isVideo = call.getRemoteParams().getVideoEnabled();
        Intent intent = new Intent(SmsApp.appContext, SipCallActivity.class);
        intent.putExtra("isVideo", isVideo);
        intent.putExtra("CallFromNumber", CallFromNumber);
        if (contactId == 0)
            intent.putExtra("currentUserId", currentUserId);
        else
            intent.putExtra("currentUserId", contactId);

        // NEW_TASK is needed because the activity is started from a Service context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);


    }

    /**
     * Handles an update from the remote side while the call screen exists. Unless auto-accept is
     * enabled, the update is first accepted without video.
     */
    private void handleCallUpdateStateForCall(final LinphoneCall call) {
        if (SipCallActivity.isActivityCreated()) {
            final SipCallActivity activityMobile = SipCallActivity.getInstance();
            if (!LinphoneSettings.getInstance().isAutoAcceptEnabled())
                activityMobile.acceptCall(false);
            boolean isRemoteVideoEnabled = call.getRemoteParams().getVideoEnabled();
            boolean isCallVideoEnabled = call.getCurrentParamsCopy().getVideoEnabled();
            boolean isVideoEnabledPolicy = LinphoneSettings.getInstance().isVideoPolicyEnabled();

            // Video is offered only when the remote side wants it, the call has no video yet, the
            // video policy setting is off, and there is no conference.
            if (isRemoteVideoEnabled && !isCallVideoEnabled && !isVideoEnabledPolicy
                    && !LinphoneManager.getCore().isInConference()) {
                // If the screen is already in video mode the update is accepted with video
                // directly; otherwise a yes/no dialog asks the user.
                if (!activityMobile.isVideoCall) {
                    // isVideoCallPending keeps repeated update events from stacking several
                    // dialogs.
                    if (!activityMobile.isVideoCallPending) {
                        activityMobile.isVideoCallPending = true;
                        new MaterialDialog.Builder(activityMobile)
                                .content(R.string.video_request_title)
                                .positiveText(R.string.yes)
                                .negativeText(R.string.no)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        activityMobile.acceptCall(true);
                                    }


                                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        activityMobile.acceptCall(false);
                                    }
                                })
                                .show();
                    }
                } else {
                    activityMobile.acceptCall(true);
                }
                // A five-second CountDownTimer is started and stored on the activity's callTimeout
                // field.
                activityMobile.callTimeout = new CountDownTimer(5000, 5000) {
                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onTick(long millisUntilFinished) {
                    }
                }.start();
            }
        }
    }

    /**
     * Sets up the call screen once media streams run; it does nothing unless the activity instance
     * exists and reports itself created.
     */
    private void handleCallStartedState(final LinphoneCall call) {
        if (SipCallActivity.getInstance() != null) {
            if (SipCallActivity.isActivityCreated()) {
                SipCallActivity sipCallActivity = SipCallActivity.getInstance();
                if (LinphoneManager.getCoreIfRunning() == null) {
                    sipCallActivity.back();
                }
                boolean isCallVideoEnabled = SipCallActivity.isVideoEnabled(call);
                if (LinphoneManager.getCoreIfRunning() == null) {
                    sipCallActivity.back();
                }
                // Only a current call that has not ended or been released changes the views.
                final LinphoneCall callRemote = LinphoneManager.getCore().getCurrentCall();
                if (callRemote != null && callRemote.getState() != LinphoneCall.State.CallEnd
                        && callRemote.getState() != LinphoneCall.State.CallReleased) {
                    // Audio-only: the video preview is destroyed and cleared, the audio frame and
                    // drawer background are shown, and the video frame is hidden.
                    if (!isCallVideoEnabled) {
                        if (sipCallActivity.videoPreview != null) {
                            sipCallActivity.videoPreview.onDestroy();
                            sipCallActivity.videoPreview = null;
                        }

                        sipCallActivity.frame_audio.setVisibility(View.VISIBLE);
                        sipCallActivity.drawerview_background.setVisibility(View.VISIBLE);

                        sipCallActivity.frm_video.setVisibility(View.GONE);

                    } else {
                        // With low-bandwidth mode on the remote side, video is not started and a
                        // notice dialog is shown instead.
                        boolean listenerOnly = callRemote.getRemoteParams().isLowBandwidthEnabled();
                        if (!listenerOnly) {
                            LinphoneManager.getInstance().startVideo();
                            // showVideoView runs only when there is no preview or it is hidden, so
                            // repeated StreamsRunning events do not rebuild a visible preview.
                            if (sipCallActivity.videoPreview == null || !sipCallActivity.videoPreview.isVisible()) {
                                sipCallActivity.showVideoView();
                            }
                        } else {
                            showLowBandwidthDialog();
                        }
                    }
                }
                if (LinphoneManager.getCore().getCurrentCall() != null) {
                    // Video buttons are enabled only when auto-accept is on and the current call
                    // has no media negotiation in progress; with no current call they are
                    // disabled.
                    boolean isMuting = LinphoneSettings.getInstance().isAutoAcceptEnabled()
                            && !LinphoneManager.getCore().getCurrentCall().mediaInProgress();
                    sipCallActivity.setVideoButtonsEnabled(isMuting);
                } else {
                    sipCallActivity.setVideoButtonsEnabled(false);
                }
                sipCallActivity.mute.setEnabled(true);
                // The speaker buttons are enabled only when no Bluetooth headset is connected.
                if (!AppUtils.isBluetoothHeadsetConnected()) {
                    sipCallActivity.speaker.setEnabled(true);
                    sipCallActivity.speaker2.setEnabled(true);
                }
                sipCallActivity.video_in_progress.setVisibility(View.GONE);
                sipCallActivity.video_in_progress2.setVisibility(View.GONE);

                // On the incoming-call screen this block runs once: isActive is cleared first, so
                // a later StreamsRunning event skips it. It repeats the remote-video check against
                // the call passed in.
                if (SipCallActivity.getInstance().isInComingUi && SipCallActivity.getInstance().isActive) {
                    SipCallActivity.getInstance().isActive = false;
                    final boolean isRemoteVideoEnabled = call.getRemoteParams().getVideoEnabled();
                    if (isRemoteVideoEnabled) {
                        boolean listenerOnly = call.getRemoteParams().isLowBandwidthEnabled();
                        if (!listenerOnly) {
                            LinphoneManager.getInstance().startVideo();
                            if (sipCallActivity.videoPreview == null || !sipCallActivity.videoPreview.isVisible()) {
                                sipCallActivity.showVideoView();
                            }
                        } else {
                            showLowBandwidthDialog();
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the call activity as the dialog context, so callers show it only after checking that
     * the activity was created.
     */
    private void showLowBandwidthDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(SipCallActivity.getInstance())
                .content(R.string.low_bandwidth_message)
                .positiveText(R.string.ok);
        builder.show();
    }
}
