/*
 * Screen for one SIP call, incoming or outgoing, audio or video, driven by a shared LinphoneCore
 * reached through CallManager. onCreate reads the call from intent extras, or on a rebuild from
 * the JSON that onPause stores under CALL_LAST_STATE. It then wires the buttons, shows the caller
 * and posts a status-bar notification. Outgoing calls play a dialing loop, and the call is placed
 * when a StringPair event arrives. runOnUi switches to the connected layout and starts
 * timerRunnable, which updates both timer labels and the notification every second. A static
 * instance exposes the live screen; onDestroy clears it, restores audio, stops ringtone and timer,
 * and hangs up any current call.
 */
package com.pelbenix.messenger.Call.Activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelbenix.messenger.Call.Functions.AddressText;
import com.pelbenix.messenger.Call.Functions.BluetoothManager;
import com.pelbenix.messenger.Call.Functions.LinphoneService;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.BaseActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCallParams;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreListenerBase;
import org.linphone.core.LinphoneProxyConfig;
import org.linphone.mediastream.Log;
import org.linphone.mediastream.Version;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

import unnamed.AddressType;
import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.BlurFilter;
import unnamed.CallEvent;
import unnamed.CallInviter;
import unnamed.CallManager;
import unnamed.CallParamsConfigurator;
import unnamed.CallState;
import unnamed.ChatInfo;
import unnamed.ContactMatch;
import unnamed.DialerFragment;
import unnamed.ErrorLogger;
import unnamed.ImageBuilder;
import unnamed.ImageRequestBuilder;
import unnamed.ImageScale;
import unnamed.LogDispatcher;
import unnamed.NetworkUtils;
import unnamed.NumberResolver;
import unnamed.PermissionCallbacks;
import unnamed.PermissionHelper;
import unnamed.PermissionManager;
import unnamed.PreviewHolder;
import unnamed.SipManager;
import unnamed.StringPair;
import unnamed.SubscriptionManager;
import unnamed.VideoSupport;

public class SipCallActivity extends BaseActivity implements SensorEventListener, View.OnClickListener, PermissionCallbacks {
	/**
	 * Set to true when startRingtone is called with the dialing-loop type; onCreate resets it to
	 * false for each new screen.
	 */
	public static volatile boolean isRinging;
    /**
     * Number dialled on an outgoing call. It is static, so it survives across instances and is
     * overwritten only when an extra or the saved state supplies one.
     */
    private static String calleeNumber;
	/**
	 * True once the call is shown as connected (runOnUi or a rebuilt connected call); onResume
	 * resets it to false before deciding what to restore.
	 */
	boolean isCallAccepted = false;
	/**
	 * True from onCreate, which sets instance, until onDestroy clears it.
	 */
	public static final boolean isActivityCreated() {
		return instance != null;

	}
	int currentUserId;
	private static String incomingCallTag = "inComingCall";
	/**
	 * Returns the live screen or null; both branches of the ternary yield the current value of
	 * instance.
	 */
	public static SipCallActivity getInstance() {
		return instance != null ? instance : null;
	}
	/**
	 * Chat the call belongs to, from the "chatroomID" extra or the saved "chatroomId" key; it is
	 * written back into the saved state on pause.
	 */
	private long chatroomId;
	private boolean isMicMuted = false;
	boolean isCallConnected = false;
	/**
	 * Passed to BlurFilter as its second argument when the blurred background is loaded.
	 */
	private int avatarCornerRadius = 15;
	private static PowerManager.WakeLock proximityWakeLock;
	@BindView(R.id.call_status)
	TextView call_status;
	@BindView(R.id.call_timer)
	TextView call_timer;
	@BindView(R.id.caller_name)
	TextView caller_name;
	@BindView(R.id.tv_caller_name2)
	TextView tv_caller_name2;
	@BindView(R.id.mute)
	public ImageView mute;
	@BindView(R.id.iv_microphone)
	ImageView iv_microphone;
	@BindView(R.id.speaker)
	public ImageView speaker;
	@BindView(R.id.speaker2)
	public ImageView speaker2;
	@BindView(R.id.caller_number)
	TextView caller_number;
	@BindView(R.id.ln_btn_hangup2)
	LinearLayout ln_btn_hangup2;
	@BindView(R.id.video)
	ImageView video;
	@BindView(R.id.video2)
	ImageView video2;
	@BindView(R.id.change_cam)
	ImageView change_cam;

	@BindView(R.id.frm_video)
	public FrameLayout frm_video;
	@BindView(R.id.frame_audio)
	public FrameLayout frame_audio;
	@BindView(R.id.caller_avatar)
	SimpleDraweeView caller_avatar;
	@BindView(R.id.drawerview_background)
	public SimpleDraweeView drawerview_background;
	@BindView(R.id.deny_call_button)
	LinearLayout deny_call_button;
	@BindView(R.id.accept_call_button)
	LinearLayout accept_call_button;
	@BindView(R.id.ln_btn_dialpad)
	LinearLayout ln_btn_dialpad;
	@BindView(R.id.microphone_linearLayout)
	LinearLayout microphone_linearLayout;
	@BindView(R.id.speaker_linearLayout)
	LinearLayout speaker_linearLayout;
	/**
	 * With this flag the lock turns the screen off while the proximity sensor is covered, for as
	 * long as the lock is held. onCreate uses it to build wakeLock.
	 */
	private static int wakeLockFlags = PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK;
	/**
	 * Set to true by a "CallFromNumber" extra and to false by "CallToNumber". The second key is
	 * read later, so an intent carrying both is treated as outgoing.
	 */
	public boolean isIncomingCall;
	public boolean isActive;
	private String callerNumber;
	private static SipCallActivity instance;
	private AudioManager audioManager;
	private boolean speakerEnabled;
	private PowerManager powerManager;
	private boolean isWaitingForCall = false;
	public boolean isVideoCall = false;
	/**
	 * Starts true and is set to false in onCreate for outgoing calls.
	 */
	public boolean isInComingUi = true;
	/**
	 * Cleared by acceptCall once the call update is answered.
	 */
	public boolean isVideoCallPending = false;
	@BindView(R.id.video_in_progress)
	public ProgressBar video_in_progress;
	@BindView(R.id.video_in_progress2)
	public ProgressBar video_in_progress2;
	private LinphoneCoreListenerBase coreListener;
	/**
	 * isOpenedAsChild comes from an extra and is carried through the saved state. isRebuilt marks
	 * a start with the CALL_REBUILD extra. hasAvatarUri makes updateNotification show avatarUri
	 * instead of the default image.
	 */
	boolean isOpenedAsChild=false,isRebuilt=false,hasAvatarUri=false;
	@BindView(R.id.layout_dialpad)
	LinearLayout layout_dialpad;
	@BindView(R.id.fragmentContainer0)
	LinearLayout fragmentContainer0;
	/**
	 * Only avatarUri gets the "" initializer. notificationTitle and callerName start as null,
	 * which the TextUtils.isEmpty checks treat as empty.
	 */
	String notificationTitle,callerName,avatarUri ="";
	@BindView(R.id.tv_call_timer2)
	TextView tv_call_timer2;
	/**
	 * Taken from the clock at creation and reused by every updateNotification call, so each tick
	 * replaces the same notification; onDestroy cancels it by this id.
	 */
	int notificationId;
	public PreviewHolder previewHolder;
	/**
	 * Snapshot rebuilt on each pause that is not the final one and serialised into AppPrefs.
	 */
	CallState lastCallState;
	NotificationManager notificationManager;
	NotificationCompat.Builder notificationBuilder;
	Intent callIntent;
	PendingIntent callPendingIntent;
	/**
	 * Address of the last outgoing call built in startOutgoingCall. It is static, so it outlives
	 * this instance.
	 */
	static AddressType currentAddress;
	/**
	 * -1 means no volume was saved. startRingtone stores the music-stream volume here before
	 * raising it, and onDestroy restores it only when it is 0 or more.
	 */
	private int savedRingerVolume = -1;
	/**
	 * 0 turns the inactivity hang-up off. Any positive timestamp more than 5000 ms in the past
	 * ends the call on the next timer tick.
	 */
	public long lastActivityTime=0;
	/**
	 * True between onStart and onStop.
	 */
	public static boolean isStarted=false;
	/**
	 * acceptCall cancels it before answering, so a timeout that fires later cannot accept the
	 * update a second time.
	 */
	public CountDownTimer callTimeout;
	/**
	 * Set when startOutgoingCall begins and reset to false if it throws.
	 */
	public static boolean callInProgress=false;
	/**
	 * callStartTime is the wall-clock start of the call and the base for the displayed duration; a
	 * rebuild restores it from "pointTime". timerStartTime becomes non-zero once runOnUi starts
	 * ticking, and onResume uses it to restart the loop.
	 */
	long callStartTime=0,timerStartTime=0;
	/**
	 * A Handler built with no Looper binds to the thread that creates the activity, the main
	 * thread. Its posts can therefore touch the views.
	 */
	Handler timerHandler=new Handler();
	/**
	 * Recomputes the duration from callStartTime on every tick rather than counting ticks, so
	 * delayed posts or a resumed screen still show the true time. For example, 75 s shows "1:15"
	 * and 9 s shows "0:09".
	 */
	Runnable timerRunnable=new Runnable() {
		@Override
		public void run() {
			int time = (int) ((System.currentTimeMillis() - callStartTime) / 1000);
			int tikMinute = (time/60);
			int tikSecond = (time % 60);
			if(tikSecond < 10){
				call_timer.setText(tikMinute + ":0" + tikSecond);
				tv_call_timer2.setText(tikMinute + ":0" + tikSecond);
			}
			else{
				call_timer.setText(tikMinute + ":" + tikSecond);
				tv_call_timer2.setText(tikMinute + ":" + tikSecond);
			}
			updateNotification(call_timer.getText().toString());
			long activeTime = System.currentTimeMillis();
			// Example: if lastActivityTime was set 6000 ms ago, 6000 > 5000, so the call is hung
			// up (when a core exists) and the screen closes.
			if(lastActivityTime>0 && activeTime-lastActivityTime>5000){
				if (CallManager.getCoreOrNull() != null) {
					CallManager.getInstance().hangUp();
				}
				back();
			}
			// Reposting keeps the loop alive; only removeCallbacks(timerRunnable), as in
			// onDestroy, stops it.
			timerHandler.postDelayed(this,1000);
		}
	};
	@Override
	protected final int getLayoutResId() {
		if (AppConfig.getInstance().getDebugLogs())
			return R.layout.activity_sipincall_debug;
		else
			return R.layout.activity_sipincall_ew;
	}
	@Override
	protected final View getToolbarView() {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These window flags let the call screen appear over the lock screen, wake the display and
		// keep it on for the whole call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		isRinging = false;

		// The isRegistered check keeps this activity from being registered twice; onDestroy
		// unregisters it.
		if (!SmsApp.getClientConfig().isRegistered(this)) {
			SmsApp.getClientConfig().register(this);
		}
		// This must run before any @BindView field is used; every view access below depends on it.
		ButterKnife.bind(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		isActive = true;
		// Publishing the instance here is what makes getInstance and isActivityCreated see this
		// screen.
		instance = this;
		isCallConnected = false;
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Rebuild path: restores the call from the JSON that onPause saved. If the stored text
			// is not valid JSON, for instance after a hang-up button stored "", the constructor
			// throws and nothing is restored.
			if (extras.containsKey("CALL_REBUILD")) {
				isRebuilt=true;
				String callLastState = AppPrefs.getInstance().getString("CALL_LAST_STATE", "");
				try {
					JSONObject callState = new JSONObject(callLastState);
					isIncomingCall = callState.getBoolean("isInComingCall");
					// Only callToNumber, callFromNumber and callerName are checked with has().
					// Every other key is required, and a missing one throws JSONException, which
					// skips all the reads after it.
					if(callState.has("callToNumber")) calleeNumber = callState.getString("callToNumber");
					if(callState.has("callFromNumber")) callerNumber = callState.getString("callFromNumber");
					chatroomId = callState.getLong("chatroomId");
					currentUserId = callState.getInt("currentUserId");
					isCallConnected = callState.getBoolean("callisConnected");
					if(callState.has("callerName")) callerName = callState.getString("callerName");
					isVideoCall = callState.getBoolean("isVideoCall");
					isOpenedAsChild = callState.getBoolean("isOpenedAsChild");
					// Restoring the start time lets the timer carry on from the original call
					// start rather than from zero.
					callStartTime = callState.getLong("pointTime");

				} catch (JSONException e) {
					ErrorLogger.log(e);
				}
			}
			else {
				// Incoming call: the known contact's phone is preferred. Otherwise the raw extra
				// is used with "+" added when it is missing, so "4912345" becomes "+4912345".
				if (extras.containsKey("CallFromNumber")) {
					isIncomingCall = true;
					if (extras.containsKey("currentUserId")) {
						currentUserId = extras.getInt("currentUserId");
						ChatInfo ci=AppUtils.getContactInfo(currentUserId);
						if(ci!=null) callerNumber=ci.phone;
					}
					if (TextUtils.isEmpty(callerNumber)) {
						callerNumber = extras.getString("CallFromNumber");
						if(!callerNumber.startsWith("+"))
							callerNumber="+"+callerNumber;
					}
				}
				if (extras.containsKey("CallToNumber")) {
					calleeNumber = extras.getString("CallToNumber");
					isIncomingCall = false;
				}
				if (extras.containsKey("chatroomID")) {
					chatroomId = extras.getLong("chatroomID");
				}
				// The display name for currentUserId becomes callerName. onCreate later falls back
				// to a lookup by number when this gives an empty name.
				if (extras.containsKey("currentUserId")) {
					currentUserId = extras.getInt("currentUserId");
					callerName = AppUtils.getDisplayName(currentUserId);
				}

				if (extras.containsKey("isVideo")) {
					isVideoCall = extras.getBoolean("isVideo");
				}
				if (extras.containsKey("IS_OPENED_AS_CHILD")) {
					isOpenedAsChild = extras.getBoolean("IS_OPENED_AS_CHILD");
				}
			}
		}
		// All view setup shares one try. An exception is logged and setup stops there, but
		// onCreate carries on with audio, wake lock and notification.
		try{
			// Both progress spinners take the first theme colour and start hidden until a video
			// switch is requested.
			video_in_progress.getIndeterminateDrawable().setColorFilter(new PorterDuffColorFilter(AppUtils.getThemeColors(getApplicationContext())[0], PorterDuff.Mode.SRC_IN));
			video_in_progress.setVisibility(View.GONE);
			video_in_progress2.getIndeterminateDrawable().setColorFilter(new PorterDuffColorFilter(AppUtils.getThemeColors(getApplicationContext())[0], PorterDuff.Mode.SRC_IN));
			video_in_progress2.setVisibility(View.GONE);
			change_cam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (previewHolder != null) {
						PreviewHolder holder = previewHolder;
						// The next camera index is (current + 1) % camera count. With 2 cameras,
						// device 1 becomes 0. With no cameras the modulo by zero throws
						// ArithmeticException, which is caught below.
						try {
							// switch to the next camera
							int videoDeviceId = (CallManager.getCore().getVideoDevice() + 1) % AndroidCameraConfiguration.retrieveCameras().length;
							CallManager.getCore().setVideoDevice(videoDeviceId);
							CallInviter.init();
							LinphoneCore lc = CallManager.getCore();
							LinphoneCall call = lc.getCurrentCall();
							if (call == null) {
								Log.e("Trying to updateCall while not in call: doing nothing");
							} else {
								LinphoneCallParams params = call.getCurrentParamsCopy();
								CallParamsConfigurator.getInstance().configure(params);
								lc.updateCall(call, null);
							}
							// The preview window is set again so the local preview shows the newly
							// selected camera.
							if (holder.previewWindow != null) {
								CallManager.getCore().setPreviewWindow(holder.previewWindow);
							}
						} catch (ArithmeticException e) {
							Log.e("Cannot swtich camera : no camera");
						}
					}
				}
			});
			// switchVideoMode receives the current video state: true turns video off and false
			// asks to turn it on.
			video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CallManager.getCoreOrNull() == null) {
						back();
						return;
					}
					switchVideoMode(isVideoEnabled(CallManager.getCore().getCurrentCall()));
				}

			});
			video2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (CallManager.getCoreOrNull() == null) {
						back();
						return;
					}
					switchVideoMode(isVideoEnabled(CallManager.getCore().getCurrentCall()));
				}

			});
			setVideoButtonsEnabled(false);

			mute.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleMicro(null);
				}
			});
			mute.setEnabled(false);
			mute.setImageResource(R.drawable.spirit_button_mute_on);
			speaker2.setOnClickListener(this);
			// Saved state is cleared before hanging up, so a later rebuild cannot restore a call
			// that was ended here. A hang-up is only sent when the core has a current call, and
			// the screen closes either way.
			deny_call_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						AppPrefs.getInstance().put("CALL_LAST_STATE", "");
						if (CallManager.getCoreOrNull() == null) {
							back();
							return;
						}
						if (CallManager.getCore().getCurrentCall() != null) {
							CallManager.getInstance().hangUp();
						}
						back();
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			});
			// Same steps as the deny button: clear the saved state, hang up any current call, then
			// close.
			ln_btn_hangup2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						AppPrefs.getInstance().put("CALL_LAST_STATE", "");
						if (CallManager.getCoreOrNull() == null) {
							back();
							return;
						}
						if (CallManager.getCore().getCurrentCall() != null) {
							CallManager.getInstance().hangUp();
						}
						back();
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			});
			// Stops the ringtone first so it does not keep playing over the call. The call is only
			// accepted when the core reports a pending incoming invite, and it starts on the
			// earpiece with the speaker off.
			accept_call_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {

						stopRingtone();
						if (CallManager.getCoreOrNull() == null) {
							back();
							return;
						}
						speaker_linearLayout.setVisibility(View.VISIBLE);
						if (CallManager.getCore().getCurrentCall() != null) {
							CallManager calMngr = CallManager.getInstance();
							if (calMngr.core.isInComingInvitePending()) {
								CallManager.getInstance().setSpeaker(false);
								calMngr.core.acceptCall(calMngr.core.getCurrentCall());
							}
						}
					} catch (Exception e) {
						AppUtils.handleException(e);
						ErrorLogger.log(e);
					}
				}
			});
			call_status.setTypeface(SmsApp.primaryBoldTypeface);
			call_timer.setTypeface(SmsApp.primaryBoldTypeface);
			tv_call_timer2.setTypeface(SmsApp.primaryBoldTypeface);
			caller_name.setTypeface(SmsApp.primaryBoldTypeface);
			tv_caller_name2.setTypeface(SmsApp.primaryBoldTypeface);
			caller_number.setTypeface(SmsApp.secondaryTypeface);
			updateCallerInfo();
			// An incoming call needs a live core; without one the screen closes. Otherwise the
			// speaker is turned off, the mic is unmuted, and the local flags copy the core's state
			// so the toggles start in step.
			if (isIncomingCall) {
				if (CallManager.getCoreOrNull() == null) {
					back();
				} else {
					CallManager.getInstance().setSpeaker(false);
					CallManager.getCore().muteMic(false);
					isMicMuted = CallManager.getCore().isMicMuted();
					speakerEnabled = CallManager.getCore().isSpeakerEnabled();
					accept_call_button.setVisibility(View.VISIBLE);
					deny_call_button.setVisibility(View.VISIBLE);
					// With no name from the extras or saved state, the caller's number is resolved
					// to a name.
					if(TextUtils.isEmpty(callerName)){
						callerName=AppUtils.getNameByNumber(callerNumber);
					}
					caller_name.setText(callerName);
					tv_caller_name2.setText(callerName);

					// The number is shown only for a known contact that has a non-empty phone.
					if (SmsApp.contactsById.containsKey(currentUserId) && !TextUtils.isEmpty(SmsApp.contactsById.get(currentUserId).phone))
						caller_number.setText(callerNumber);
				}
			} else {
				accept_call_button.setVisibility(View.GONE);
				deny_call_button.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(callerName)){
					callerName=AppUtils.getNameByNumber(calleeNumber);
				}
				caller_name.setText(callerName);
				tv_caller_name2.setText(callerName);
				if (SmsApp.contactsById.containsKey(currentUserId) && !TextUtils.isEmpty(SmsApp.contactsById.get(currentUserId).phone))
					caller_number.setText(calleeNumber);
			}
		}catch (Exception e){
			AppUtils.handleException(e);
			ErrorLogger.log(e);
		}
		updateCallerInfo();
		audioManager = ((AudioManager) SmsApp.appContext.getSystemService(AUDIO_SERVICE));
		// The speaker controls stay hidden for an incoming call until the answer button shows
		// them.
		if (isIncomingCall) {
			speaker_linearLayout.setVisibility(View.INVISIBLE);
			LogDispatcher.log("SipLog","incomming call  :  " + callerNumber);
			call_status.setText(getString(R.string.incoming_call));
		} else {
			// Outgoing call: after 500 ms the speaker is forced off and the dialing loop starts
			// playing until the call is answered or the screen ends.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					disableSpeaker();
					startRingtone(ApiConfig.MESSAGE_LOOP);
				}
			}, 500);
			SipManager.startService();
			call_status.setText(getString(R.string.out_going_call));
			isInComingUi = false;
		}
		// The wake lock is only created here. acquireWakeLock takes it and onDestroy releases it.
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(wakeLockFlags, getLocalClassName());

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The outcome arrives through onRequestPermissionsResult and then onPermissionGranted or
		// onPermissionDenied.
		PermissionManager.getInstance().checkAudioPermission(this);

		callIntent  = new Intent(this, SipCallActivity.class);
		// A request code taken from the clock gives this instance its own PendingIntent; tapping
		// the notification brings this activity back.
		callPendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), callIntent, 0);
		if(isIncomingCall){
			notificationTitle = getString(R.string.notification_incoming_call);
		}else{
			notificationTitle = getString(R.string.notification_outgoing_call);
		}
		// The first notification uses the text-only layout. updateNotification later swaps in the
		// layout that carries the call duration.
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_call_text_only);
		remoteViews.setImageViewResource(R.id.notification_image, R.drawable.call_n2);
		remoteViews.setTextViewText(R.id.notification_text, notificationTitle);
		if(!TextUtils.isEmpty(callerName)) remoteViews.setTextViewText(R.id.notification_title, callerName);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationId = (int) System.currentTimeMillis();
		notificationBuilder = new NotificationCompat.Builder(this).setContent(remoteViews).setContentIntent(callPendingIntent).setSmallIcon(R.drawable.status_bar_call);
		notificationManager.notify(notificationId, notificationBuilder.build());
	}

	/**
	 * Synchronized with stopRingtone so a player is never created and released at the same time. A
	 * new player is made only when none exists, so repeated calls do not stack sounds. The
	 * dialing-loop type plays the bundled sound at full music volume in communication mode; other
	 * types play the system default ringtone. If MediaPlayer.create returns null, the next call on
	 * it throws, the outer catch swallows it, and nothing plays.
	 */
	public final synchronized void startRingtone(int type) {
		if(type==ApiConfig.MESSAGE_LOOP) isRinging=true;
		try {
			if (audioManager.getRingerMode() == 1 || audioManager.getRingerMode() == 2) {
				long[] pattern = {0L, 1000L, 1000L};
			}
			if (ringtonePlayer == null) {
				if (type == ApiConfig.MESSAGE_LOOP)
					ringtonePlayer = MediaPlayer.create(SmsApp.appContext, R.raw.dialing1);
				else
					ringtonePlayer = MediaPlayer.create(this, Settings.System.DEFAULT_RINGTONE_URI);
				try {
					if (type == ApiConfig.MESSAGE_LOOP) {
						// The current volume is saved before it is raised to the maximum, so
						// onDestroy can put it back.
						savedRingerVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
						int progress = (int) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
						audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
					}
					disableSpeaker();
				} catch (Exception ex) {
				}
				ringtonePlayer.setLooping(true);
				ringtonePlayer.start();
			}

		} catch (Exception ignored) {
		}
	}
	/**
	 * Releasing the player and nulling the field lets the next startRingtone build a fresh one.
	 * With no player this does nothing.
	 */
	public final synchronized void stopRingtone() {
		try {
			if (ringtonePlayer != null) {
				ringtonePlayer.stop();
				ringtonePlayer.release();
				ringtonePlayer = null;
			}
		} catch (Exception ignored) {
		}
	}
	private MediaPlayer ringtonePlayer;
	public PowerManager.WakeLock wakeLock;

	/**
	 * Turns the speaker off through the core when one exists, otherwise through AudioManager. Both
	 * paths clear the shared CallManager.speakerRequested flag and reset both speaker icons.
	 */
	public final void disableSpeaker() {
		if (CallManager.getCoreOrNull() != null) {
			CallManager.speakerRequested = false;
			speakerEnabled = CallManager.speakerRequested;
			speaker.setImageResource(R.drawable.spirit_button_speaker_off);
			speaker2.setImageResource(R.drawable.global_speaker_ic);
			CallManager.getInstance().core.enableSpeaker(speakerEnabled);
		} else {
			CallManager.speakerRequested = false;
			speakerEnabled = CallManager.speakerRequested;
			speaker.setImageResource(R.drawable.spirit_button_speaker_off);
			speaker2.setImageResource(R.drawable.global_speaker_ic);
			audioManager.setSpeakerphoneOn(false);
		}
	}

	/**
	 * The local isMicMuted flag drives the toggle. It is flipped first and then pushed to the
	 * core, so the icon and the core follow the local value.
	 */
	public void toggleMicro(View view) {
		LinphoneCore lc = CallManager.getCore();
		isMicMuted = !isMicMuted;
		lc.muteMic(isMicMuted);

		if (isMicMuted) {
			iv_microphone.setImageResource(R.drawable.mic_off);

		} else {
			iv_microphone.setImageResource(R.drawable.mic_on);
		}
	}


	/**
	 * Circular avatar loader. When the user has a display name, a text drawable with that name is
	 * the placeholder; otherwise the bundled default avatar is used.
	 */
	static void loadCallerAvatar(String avatarUrl, int userId,SimpleDraweeView callerAvatar) {
		Drawable placeholderDrawable;
		if (!TextUtils.isEmpty(AppUtils.getDisplayName(userId))) {
			placeholderDrawable = AppUtils.createTextDrawable(AppUtils.getDisplayName(userId), "#74c6d4");
		} else {
			placeholderDrawable = null;
		}
		ImageRequestBuilder controllerBuilder = new ImageRequestBuilder()
				.setUri(avatarUrl);
		ImageBuilder hierarchyBuilder = new ImageBuilder().asCircle();
		hierarchyBuilder.placeholderDrawable = (placeholderDrawable != null) ? placeholderDrawable : AppUtils.getDrawable(R.drawable.avatar_av_110);
		controllerBuilder.setHierarchyBuilder(hierarchyBuilder).into(callerAvatar);
	}

	/**
	 * Loads the thumbnail as the blurred, centre-cropped background, with the full avatar URL as
	 * the controller URI. An empty thumbnail URL leaves a flat dim colour instead.
	 */
	private void loadBackground(String avatarUrl, String lowResAvatarUrl) {
		if (!TextUtils.isEmpty(avatarUrl)) {
			ImageRequestBuilder builder = new ImageRequestBuilder()
					.setUri(avatarUrl)
					.setControllerUri(lowResAvatarUrl)
					.setHierarchyBuilder(new ImageBuilder().setPlaceholderRes(R.color.dimOrBlur).setScaleType(ImageScale.CENTER_CROP));
			builder.requestListener = new BlurFilter(this, avatarCornerRadius);
			builder.into(drawerview_background);
		} else {
			drawerview_background.setBackgroundColor(AppUtils.getColor(R.color.dimOrBlur));
		}
	}

	/**
	 * Loads avatar and background from the cached contact at once. If the contact is missing, it
	 * subscribes to the profile topic and retries once after 2000 ms, but only when the user id is
	 * positive and the device is online. Otherwise the placeholders stay.
	 */
	private void updateCallerInfo() {

		boolean isUpdated = false;
		if (SmsApp.contactsById.containsKey(currentUserId)) {
			loadCallerAvatar(SmsApp.contactsById.get(currentUserId).avatarUrl,currentUserId,caller_avatar);

			loadBackground(SmsApp.contactsById.get(currentUserId).thumbnailUri, SmsApp.contactsById.get(currentUserId).avatarUrl);
			isUpdated=true;
		}

		if (!isUpdated && currentUserId > 0 && AppUtils.isConnected()) {
			// request the profile, then retry once it may have arrived
			SubscriptionManager.getInstance().subscribe("p/" + currentUserId + "/#");
			SmsApp.mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (SmsApp.contactsById.containsKey(currentUserId)) {
						loadCallerAvatar(SmsApp.contactsById.get(currentUserId).avatarUrl,currentUserId,caller_avatar);
						loadBackground(SmsApp.contactsById.get(currentUserId).thumbnailUri, SmsApp.contactsById.get(currentUserId).avatarUrl);
					}
				}
			}, 2000);
		}
	}

	/**
	 * Restarts the tick loop when the timer was already running. For a rebuilt connected call,
	 * timerStartTime is still 0, so the inner branch restarts the timer instead. It counts from
	 * the restored callStartTime.
	 */
	@Override
	public void onResume() {
		super.onResume();

		isCallAccepted = false;
		if (timerStartTime != 0) {
			timerHandler.removeCallbacks(timerRunnable);
			timerHandler.postDelayed(timerRunnable, 100);
		}
		if(isRebuilt) {
			if (isCallConnected) {
				AppUtils.runOnUiThread(new Runnable() {
					public void run() {
						isCallConnected = true;
						isCallAccepted = true;
						accept_call_button.setVisibility(View.GONE);
						call_timer.setVisibility(View.VISIBLE);
						tv_call_timer2.setVisibility(View.VISIBLE);
						if(timerStartTime==0) {
							timerHandler.removeCallbacks(timerRunnable);
							timerHandler.postDelayed(timerRunnable, 100);
						}
						call_status.setText(getString(R.string.in_call));

					}
				});
			}
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// The state is saved on every pause but the last, so a rebuilt activity can restore this
		// call and not one that was hung up. The keys must match the ones read in onCreate.
		if (isFinishing()) {
			return;
		}
		lastCallState = new CallState(isCallConnected, isIncomingCall, callerNumber, calleeNumber, chatroomId, currentUserId, callerName, isVideoCall, isOpenedAsChild, callStartTime);
		try {
			// validates the state before it is stored
			JSONObject callLastState = new JSONObject(lastCallState.toJson());
			// The put only runs when the JSON parsed, because a JSONException skips it and the
			// previous saved state stays.
			AppPrefs.getInstance().put("CALL_LAST_STATE", lastCallState.toJson());
		} catch (JSONException e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * CallEvent posts reach this handler and are ignored.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventMainThread(CallEvent callEvent) {
	}


	/**
	 * Teardown runs in one try block, so an exception at any step skips every step after it. The
	 * steps are: cancel the notification, unregister, restore audio, clear the instance, stop the
	 * ringtone and timer, hang up and drop the listener, then release the wake lock.
	 */
	@Override
	public void onDestroy() {
		try {
			if(notificationManager!=null) notificationManager.cancel(notificationId);
			SmsApp.getClientConfig().unregister(this);
			super.onDestroy();
			if (audioManager != null) {
				// MODE_NORMAL undoes the MODE_IN_COMMUNICATION set when the dialing loop started.
				audioManager.setMode(AudioManager.MODE_NORMAL);
				// Restores the music volume that startRingtone saved. If startRingtone never saved
				// one, the volume is left as it is.
				if (savedRingerVolume >= 0) audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedRingerVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
			instance = null;
			stopRingtone();
			timerHandler.removeCallbacks(timerRunnable);
			LinphoneCore lc = CallManager.getCoreOrNull();
			if (lc != null) {
				// Closing the screen ends any call the core still has.
				if (lc.getCurrentCall() != null)
					CallManager.getInstance().hangUp();
				lc.removeListener(coreListener);
			}
			if (wakeLock != null && wakeLock.isHeld()) wakeLock.release();
			System.gc();
			timerHandler.removeCallbacks(timerRunnable);
		}catch (Exception e){ErrorLogger.log(e);AppUtils.handleException(e);}
	}

	/**
	 * Each start resets the shared speaker request and the local flag to off; the icons and the
	 * core are not touched here.
	 */
	@Override
	public void onStart() {
		super.onStart();
		isStarted=true;

		CallManager.speakerRequested = false;
		speakerEnabled = false;
	}

	@Override
	public void onStop() {
		isStarted=false;
		super.onStop();
	}

	/**
	 * Returns false for a null call; otherwise it reads the video flag from a copy of the call's
	 * current parameters.
	 */
	public static boolean isVideoEnabled(LinphoneCall call) {
		if (call != null) {
			return call.getCurrentParamsCopy().getVideoEnabled();
		}
		return false;
	}

	public final void setVideoButtonsEnabled(boolean enabled) {

			if (enabled) {
				video.setEnabled(true);
				video2.setEnabled(true);
			}
			else {
				video.setEnabled(false);
				video2.setEnabled(true);
			}

	}
	/**
	 * Flips the local flag, then routes the change through the core when one exists, or through
	 * AudioManager otherwise. back() does not return from this method, so with no core the
	 * AudioManager branch still runs.
	 */
	public void toggleSpeaker(View view) {
		if (CallManager.getCoreOrNull() == null) {
			back();
		}
		speakerEnabled = !speakerEnabled;
		if (speakerEnabled) {
			if (CallManager.getCoreOrNull() != null) {
				CallManager.speakerRequested = true;
				speakerEnabled = CallManager.speakerRequested;
				speaker.setImageResource(R.drawable.spirit_button_speaker_on);
				speaker2.setImageResource(R.drawable.global_speaker_highlight_ic);
				CallManager.getInstance().core.enableSpeaker(speakerEnabled);
			} else {
				CallManager.speakerRequested = true;
				speakerEnabled = CallManager.speakerRequested;
				speaker.setImageResource(R.drawable.spirit_button_speaker_on);
				speaker2.setImageResource(R.drawable.global_speaker_highlight_ic);
				audioManager.setSpeakerphoneOn(speakerEnabled);
			}

		} else {
			disableSpeaker();
		}
	}
	/**
	 * Only speaker2 registers this activity as its click listener, so a single case is handled.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.speaker2:
				toggleSpeaker(null);
		}
	}
	/**
	 * Shared by the dialog callbacks and the 30-second timer. It cancels the timeout first and
	 * does nothing when the core has no current call. Video is enabled on the parameters and the
	 * core only on request. A LinphoneCoreException from acceptCallUpdate is ignored.
	 */
	public final void acceptCall(boolean acceptVideo) {
		if(callTimeout!=null) callTimeout.cancel();
		LinphoneCall call = CallManager.getCore().getCurrentCall();
		if (call == null) {
			return;
		}
		isVideoCallPending = false;
		LinphoneCallParams params = CallManager.getCore().createCallParams(call);
		if (acceptVideo) {
			params.setVideoEnabled(true);
			CallManager.getCore().enableVideo(true, true);
		}
		try {
			CallManager.getCore().acceptCallUpdate(call, params);
		} catch (LinphoneCoreException e) {
		}
	}
	/**
	 * Readings with a zero timestamp are skipped. The near/far threshold is the smaller of the
	 * sensor's maximum range and 4.001 cm. For example, with a 5 cm sensor the threshold is 4.001,
	 * so a reading of 0 acquires the lock and 5 releases it. With a 1 cm sensor, a reading of 1 is
	 * not below 1 and counts as far.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.timestamp == 0) return;
		float maxRange = 4.001f; // in cm
		float distanceInCm = event.values[0];

		maxRange = event.sensor.getMaximumRange() <= 4.001f ? event.sensor.getMaximumRange() : 4.001f;

		if (((Boolean) (distanceInCm < maxRange))) {
			if (!proximityWakeLock.isHeld())
				proximityWakeLock.acquire();
		} else {
			if (proximityWakeLock.isHeld())
				proximityWakeLock.release();
		}
	}

	public final void refreshCallControls() {
		if (CallManager.getCoreOrNull() == null) {
			back();
		}
		// Without a connected Bluetooth device, audio goes to the loudspeaker and the local flag
		// follows, so the icons below show it as on.
		if (!BluetoothManager.getInstance().isConnected()) {
			CallManager.getInstance().setSpeaker(true);
			speakerEnabled = true;
		}

		if (isCallConnected == true) {

			VideoSupport.init();
			if (VideoSupport.isSupported() == false) {
				setVideoButtonsEnabled(false);
			} else {
				if (video.isEnabled()) {
					if (isVideoEnabled(CallManager.getCore().getCurrentCall())) {
						video.setImageResource(R.drawable.green_status_video_button);
						video2.setImageResource(R.drawable.spirit_button_video_on);
						video_in_progress.setVisibility(View.INVISIBLE);
						video_in_progress2.setVisibility(View.INVISIBLE);

					} else {
						video.setImageResource(R.drawable.status_video_button_off);
						video2.setImageResource(R.drawable.spirit_button_video_off);
					}
				} else {
					video.setImageResource(R.drawable.status_video_button_off);
					video2.setImageResource(R.drawable.spirit_button_video_off);
				}
			}
			video.setImageResource(R.drawable.status_video_button_off);
			video2.setImageResource(R.drawable.spirit_button_video_off);

			// The speaker icons are set from speakerEnabled, which the Bluetooth check above may
			// just have changed.
			if (speakerEnabled) {
				speaker.setImageResource(R.drawable.spirit_button_speaker_on);
				speaker2.setImageResource(R.drawable.global_speaker_highlight_ic);
			} else {
				speaker.setImageResource(R.drawable.spirit_button_speaker_off);
				speaker2.setImageResource(R.drawable.global_speaker_ic);
			}

			isMicMuted = true;

		}

		AppUtils.refreshCallState();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
	/**
	 * The pair carries the receiver's user name first and phone number second. Work hops to the UI
	 * thread because the handler runs on an async thread. A call is placed only when the core
	 * exists and has no current call, so a repeated event does not dial twice; with no core the
	 * screen closes.
	 */
	@Subscribe(threadMode = ThreadMode.ASYNC)
	public void onEventMainThread(final StringPair sendCallData) {
		LogDispatcher.log("SipLog","EventBus A call to B : level 9 ");
		AppUtils.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (CallManager.getCoreOrNull() != null) {
					if (CallManager.getCore().getCurrentCall() == null) {
		LogDispatcher.log("SipLog","call start");
						call_status.setText(getString(R.string.calling));
						startOutgoingCall(sendCallData.first,sendCallData.second);
					}
				} else {
					back();
				}
			}
		});
	}

	/**
	 * The back key only pops the dialer fragment when it is on the back stack; otherwise it does
	 * nothing, so it never leaves the call screen.
	 */
	@Override
	public void onBackPressed() {

		if (getSupportFragmentManager().getBackStackEntryCount() > 0 && getSupportFragmentManager().findFragmentByTag(DialerFragment.TAG) instanceof DialerFragment) {
			((DialerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer0)).back();
			return;
		}
	}

	/**
	 * Used by the handlers to close the screen. An open dialer fragment is popped first, and the
	 * activity only finishes when there is none.
	 */
	public void back() {

		if (getSupportFragmentManager().getBackStackEntryCount() > 0 && getSupportFragmentManager().findFragmentByTag(DialerFragment.TAG) instanceof DialerFragment) {
			((DialerFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer0)).back();
			return;
		}
		finish();
	}
	@Override
	public final void onPermissionGranted(int requestCode) {
		// A granted audio permission is only logged.
		if (requestCode == PermissionManager.getInstance().RECORD_AUDIO_CALL_REQUEST_CODE) {
			LogDispatcher.log("test","accepted");
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The result goes to PermissionHelper with this activity as the callbacks target, which
		// leads to onPermissionGranted or onPermissionDenied.
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public final void onPermissionDenied(int requestCode, List<String> perms) {
		// Without microphone permission a current call is hung up; with no core at all the screen
		// closes.
		if (requestCode == PermissionManager.getInstance().RECORD_AUDIO_CALL_REQUEST_CODE) {
			if(CallManager.getCoreOrNull() == null){
				back();
				return;
			}
			if (CallManager.getCore().getCurrentCall() != null) {
				CallManager.getInstance().hangUp();
			}
		}
	}

	/**
	 * The argument is the current video state. True sends a call update with video off. False
	 * shows the spinners and asks for video, unless the remote side reports low bandwidth, in
	 * which case a dialog is shown and no request is sent.
	 */
	private void switchVideoMode(boolean video1) {
		if (CallManager.getCoreOrNull() == null) {
			back();
		}
		LinphoneCall call = CallManager.getCore().getCurrentCall();
		if (call != null) {
			if (video1) {

				LinphoneCallParams params = CallManager.getCore().createCallParams(call);
				params.setVideoEnabled(false);
				CallManager.getCore().updateCall(call, params);

			}
			else {

				video_in_progress.setVisibility(View.VISIBLE);
				video_in_progress2.setVisibility(View.VISIBLE);
				if (call.getRemoteParams().isLowBandwidthEnabled()) {
					MaterialDialog.Builder dialog = new MaterialDialog.Builder(this).content(R.string.localized_dialog_low_bandwidth).positiveText(R.string.localized_dialog_ok);
					dialog.show();
					return;
				}
				else {
					CallManager.getInstance().enableVideoUpdate();
				}
			}

		}
	}
	/**
	 * Called on every timer tick. It rebuilds the active-call notification under the same id, so
	 * it replaces the previous one. With a caller name, the line reads name followed by " (1:05)";
	 * without one it is just "1:05". Failures are logged, not thrown.
	 */
	void updateNotification(String callDuration){
		try{
			notificationTitle = getString(R.string.notification_active_call);

			RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notification_call);
			if(hasAvatarUri){
				remoteViews.setImageViewUri(R.id.notification_image, Uri.parse(avatarUri));
			}else{
				remoteViews.setImageViewResource(R.id.notification_image, R.drawable.call_n2);
			}
			remoteViews.setTextViewText(R.id.notification_text, notificationTitle);
			if(!TextUtils.isEmpty(callerName)){
				remoteViews.setTextViewText(R.id.notification_chronometer,callerName+" ("+callDuration+")");
			}else{
				remoteViews.setTextViewText(R.id.notification_chronometer,callDuration);
			}

			notificationBuilder = new NotificationCompat.Builder(this).setContent(remoteViews).setContentIntent(callPendingIntent).setSmallIcon(R.drawable.status_bar_call);
			notificationManager.notify(notificationId, notificationBuilder.build());
		}catch (Exception e){ErrorLogger.log(e);AppUtils.handleException(e);}
	}
	/**
	 * Places the call. Video calls resolve the target to a SIP address, normalise it through the
	 * default proxy and invite with video when the device supports it. Audio calls either place
	 * currentAddress directly or dial the stored callee. Any exception resets callInProgress.
	 */
	private void startOutgoingCall(String receiverUserName, String receiverPhoneNumber) {
		try {
			if (CallManager.getCoreOrNull() == null) {
				back();
			}
			LogDispatcher.log("SipLog","call function : receiverUserName: " + receiverUserName + " receiverPhoneNumber " + receiverPhoneNumber);
			callInProgress=true;
			// The address text is the receiver's user name, which is what gets dialled; the phone
			// number is only its displayed name.
			currentAddress = new AddressText(this, null);
			currentAddress.setDisplayedName(receiverPhoneNumber);
			currentAddress.setText(receiverUserName);

			SipManager.create();
			SipManager.writeCallLog(" Call TO ", "\n number : " + receiverPhoneNumber + "\n username  " + receiverUserName);
			if (isVideoCall) {
				CallManager mm = CallManager.getInstance();
				String to = currentAddress.getText().toString();
				String displayName = currentAddress.getDisplayedName();

				if (to != null) {
					// If to is not a sip address, try to find the sip address from the contacts

					if (!to.startsWith("sip:") || !to.contains("@")) {
						ContactMatch contact = NumberResolver.getInstance().find(to);
						if (contact != null) {
							String sipUri = contact.normalize(to);
							if (sipUri != null) {
								to = sipUri;
							}
						}
					}



					// The default proxy normalises the target as a phone number before the core
					// interprets it.
					LinphoneProxyConfig lpc = CallManager.getCore().getDefaultProxyConfig();
					if (lpc != null) {
						to = lpc.normalizePhoneNumber(to);
					}

					LinphoneAddress lAddress;
					try {
						lAddress = mm.core.interpretUrl(to);

						// With the self-call preference on, a target equal to the proxy's own
						// identity returns without calling.
						if (mm.preferences.getBoolean(R.bool.forbid_self_call) && lpc != null && lAddress.asStringUriOnly().equals(lpc.getIdentity())) {
							return;
						}
					} catch (LinphoneCoreException e) {
						Log.e(e);
						return;
					}
					lAddress.setDisplayName(displayName);

					// wifiOnly is true when NetworkUtils reports no Wi-Fi, and it is passed as the
					// third invite argument.
					boolean wifiOnly = !NetworkUtils.isWifiAvailable(LinphoneService.getInstance().getApplicationContext());
					// The invite is sent only while the core reports the network as reachable;
					// otherwise nothing is dialled and no error is shown.
					if (mm.core.isNetworkReachable()) {
						try {
							if (Version.isVideoCapable()) {
								CallInviter.init();
								CallInviter.invite(lAddress, true, wifiOnly);
							} else {
								CallInviter.init();
								CallInviter.invite(lAddress, false, wifiOnly);
							}
						} catch (LinphoneCoreException e) {
						}
					}

				}

			} else {
				if (ApiConfig.directCall) {
					new StringBuilder("newOutgoingCall(").append(receiverPhoneNumber).append(")");
					AppUtils.prepareOutgoingCall();
					CallManager.getInstance().placeCall(currentAddress);
				} else {
					AppPrefs.getInstance();
					// The first character of the stored callee is replaced by "sip", so "+123"
					// becomes "sip123". An empty value makes substring(1) throw, and the catch
					// below resets callInProgress.
					String number = AppPrefs.getString("linphone_callee", "");
						number = "sip" + number.substring(1);
					AddressText mAddress = new AddressText(this, null);
					mAddress.setDisplayedName(null);
					mAddress.setText(number);
					CallManager.getInstance().placeCall(mAddress);
				}
			}
		}catch (Exception e){
			callInProgress = false;
			LogDispatcher.log("SipLog","call try cach " + e.getMessage());
		}
	}

	public long goodQualityTime;
	public android.support.v4.app.Fragment videoPreview;

	/**
	 * Switches the screen to the running call once it is connected: the timer starts and the
	 * answer button goes.
	 */
	public void runOnUi() {
		AppUtils.runOnUiThread(new Runnable() {
			public void run() {
				isCallConnected = true;
				isCallAccepted = true;
				accept_call_button.setVisibility(View.GONE);
				call_timer.setVisibility(View.VISIBLE);
				tv_call_timer2.setVisibility(View.VISIBLE);
				// A non-zero start time, as restored on a rebuild, is kept so the duration carries
				// on instead of restarting.
				if (callStartTime == 0) {
					callStartTime = System.currentTimeMillis();
				}
				// timerStartTime guards the start, so the tick loop begins only once per instance
				// even if this runs again.
				if (timerStartTime == 0) {
					timerStartTime = System.currentTimeMillis();
					timerHandler.removeCallbacks(timerRunnable);
					timerHandler.postDelayed(timerRunnable, 100);
				}
				call_status.setText(getString(R.string.in_call));
			}
		});
	}

	public void acquireWakeLock() {
		if (wakeLock != null && !wakeLock.isHeld()) {
			// The 3,600,000 ms timeout lets the lock lapse on its own after an hour. The isHeld
			// check keeps repeated calls from acquiring it again.
			wakeLock.acquire(60 * 60 * 1000L);
		}
	}

	/**
	 * Shows the video frame in place of the audio screen, with the preview fragment in it.
	 */
	public void showVideoView() {
		frame_audio.setVisibility(View.GONE);
		drawerview_background.setVisibility(View.GONE);
		frm_video.setVisibility(View.VISIBLE);
		// The preview fragment is created once. commitAllowingStateLoss lets the replace go
		// through even after the activity's state was saved, at the cost that the transaction may
		// be lost on restore.
		if (videoPreview == null) {
			videoPreview = new android.support.v4.app.Fragment();
			getSupportFragmentManager().beginTransaction().replace(frm_video.getId(), videoPreview).commitAllowingStateLoss();
		}
	}
}
