/*
 * Runs phone-number registration on two tracks chosen by prefix. +98 numbers go to the app server
 * (add.json, verify.json, resendCode.json), with replies handled in RegisterActivity$3 and $4.
 * Other numbers go through Firebase phone auth, whose callbacks and signInWithCredential end with
 * a post to user.json. onCreate must run first: it builds the fragments, shows code entry at once
 * if PHONE_NUMBER is stored, sets up the Firebase callbacks and computes the device fields that
 * the requests send. Progress survives restarts through AppPrefs keys, and the screen closes once
 * SecurePreferences holds PROPERTY_TOKEN.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzbp;
import com.google.android.gms.common.util.zzh;
import com.google.android.gms.internal.zzdka;
import com.google.android.gms.internal.zzdkh;
import com.google.android.gms.internal.zzdkv;
import com.google.android.gms.internal.zzdkx;
import com.google.android.gms.internal.zzdky;
import com.google.android.gms.internal.zzdlj;
import com.google.android.gms.internal.zzdmi;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.EmailAuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.auth.PhoneAuthProvider.ForceResendingToken;

import java.net.UnknownHostException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.AuthContext;
import unnamed.AuthException;
import unnamed.AuthResultCallback;
import unnamed.CodeVerificationFragment;
import unnamed.DeviceInfo;
import unnamed.ErrorLogger;
import unnamed.FirebaseUser;
import unnamed.NetworkException;
import unnamed.PermissionCallbacks;
import unnamed.PermissionHelper;
import unnamed.PhoneRegisterFragment;
import unnamed.QuotaExceededException;
import unnamed.RegisterFragment;
import unnamed.ResponseCallback;
import unnamed.Result;
import unnamed.RootDetector;
import unnamed.SecurePreferences;
import unnamed.ServiceHandler;
import unnamed.SignInResult;
import unnamed.TokenResult;
import unnamed.TokenResultCallback;
import unnamed.VerificationCallbacks;

/**
 * Implements PermissionCallbacks so that results routed through PermissionHelper come back to this
 * activity.
 */
public class RegisterActivity extends BaseActivity implements PermissionCallbacks {
    public static final String addUserUrl = ApiConfig.baseUrl + "/user/add.json";

    /**
     * Self-reference set in onCreate; anonymous callbacks, dialogs and RegisterActivity$4 reach
     * the activity through it.
     */
    public RegisterActivity activity;
    /**
     * The device fields are filled once in onCreate; phoneNumber is set by sendNumber or restored
     * from PHONE_NUMBER.
     */
    public String imei, deviceUniqId, appVersion, screenSize, brand, phoneNumber;
    public CodeVerificationFragment codeFragment;
    /**
     * True for +98 numbers; it selects the server track in verifyCode and resendCode and is
     * included in logged errors.
     */
    public boolean isLocalIran;
    /**
     * Firebase verification id from onCodeSent, or restored from prefs; verifyCode needs it to
     * build a credential.
     */
    public String verificationId;

    PhoneRegisterFragment phoneFragment;
    /**
     * Token from onCodeSent or deserialized from token_firebase; it stays null until one of those
     * runs.
     */
    ForceResendingToken resendToken;
    public VerificationCallbacks phoneAuthCallback;
    private FirebaseAuth firebaseAuth;
    private RegisterFragment registerHelper;

    @Override
    protected final View getToolbarView() {
        // Carries R.id.container, the id that every fragment transaction in this class targets.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container);
        return container;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        phoneFragment = PhoneRegisterFragment.newInstance();
        codeFragment = CodeVerificationFragment.newInstance();
        registerHelper = RegisterFragment.newInstance();
        if (AppPrefs.getInstance().getBoolean("APP_FIRST_LAUNCH", true))
            AppUtils.onFirstLaunch();
        // The phone fragment is always pushed first, so the back stack holds 1 entry with only it
        // and 2 once code entry is on top; onBackPressed relies on this.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, phoneFragment, PhoneRegisterFragment.class.getSimpleName()).addToBackStack(PhoneRegisterFragment.class.getSimpleName()).commitAllowingStateLoss();
        // A stored number means a code was already requested, so code entry is pushed at once;
        // isLocalIran is not stored, so it is rebuilt from the prefix.
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getString("PHONE_NUMBER", ""))) {
            phoneNumber = AppPrefs.getInstance().getString("PHONE_NUMBER", "");
            isLocalIran = phoneNumber.startsWith("+98");
            getSupportFragmentManager().beginTransaction().replace(R.id.container, codeFragment, CodeVerificationFragment.class.getSimpleName()).addToBackStack(CodeVerificationFragment.class.getSimpleName()).commitAllowingStateLoss();
        }
        firebaseAuth = FirebaseAuth.getInstance();
        // Must be assigned before sendNumber or resendCode hands it to the provider.
        phoneAuthCallback = new VerificationCallbacks() {
            @Override
            public final void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                // Automatic verification, with no typed code, goes straight to sign-in.
                signInWithCredential(phoneAuthCredential);
            }

            @Override
            public final void onVerificationFailed(AuthException authException) {
                phoneFragment.setProgressError();
                // Network failures get the app's message, quota errors a fixed text, and anything
                // else Firebase's own message.
                if (authException instanceof NetworkException) {
                    phoneFragment.showError(getString(R.string.error_register));
                } else if (authException instanceof QuotaExceededException) {
                    phoneFragment.showError("Quota exceeded.");
                } else {
                    phoneFragment.showError(authException.getMessage());
                }
                // Logging is wrapped so that a failure there cannot undo the error already shown.
                try {
                    final Exception ex = new Exception(authException.getMessage() + " PhoneNumber -> " + phoneNumber);
                    AppUtils.logException(ex);
                } catch (Exception e) {
                }
            }

            @Override
            public final void onCodeSent(final String s, final ForceResendingToken forceResendingToken) {
                verificationId = s;
                resendToken = forceResendingToken;
                // The number, id and token are saved so that a restart resumes at code entry
                // through onCreate.
                AppPrefs.getInstance().put("PHONE_NUMBER", phoneNumber);
                AppPrefs.getInstance().put("verificationId_firebase", s);
                AppPrefs.getInstance().put("token_firebase", AppUtils.serializeToken(forceResendingToken));
                // The first send pushes code entry; a resend while the screen is shown only resets
                // its progress button.
                if (getSupportFragmentManager().findFragmentByTag(CodeVerificationFragment.class.getSimpleName()) == null) {
                    phoneFragment.setProgressDone();
                    codeFragment = CodeVerificationFragment.newInstance();
                    getSupportFragmentManager().beginTransaction().replace(R.id.container, codeFragment, CodeVerificationFragment.class.getSimpleName()).addToBackStack(CodeVerificationFragment.class.getSimpleName()).commitAllowingStateLoss();
                } else {
                    codeFragment.setProgressError();
                }
            }
        };
        // Both fields start as the device id, but only deviceUniqId may be replaced below, so imei
        // keeps the raw value sent as "imei".
        imei = deviceUniqId = DeviceInfo.getDeviceId(activity);
        // A missing or placeholder IMEI, or an emulator, gets a generated id instead
        if (TextUtils.isEmpty(imei) ||
                "K011".equals(Build.MODEL) || "Android SDK built for x86_64".equals(Build.MODEL) ||
                ("sdk".equals(Build.MODEL) && "sdk".equals(Build.PRODUCT)) ||
                "sdk_google_phone_x86".equals(Build.PRODUCT) || "google_sdk".equals(Build.PRODUCT) ||
                "sdk_phone_x86_64".equals(Build.PRODUCT) || "vbox86p".equals(Build.PRODUCT) ||
                (Build.FINGERPRINT != null && Build.FINGERPRINT.startsWith("generic")) ||
                "Android SDK built for x86".equals(Build.MODEL) || "generic".equalsIgnoreCase(Build.BRAND) ||
                "000000000000000".equals(imei))
            deviceUniqId = AppUtils.generateUniqueId();
        // deviceUniqId ends up as AppUtils.hashString of the package name followed by the device
        // or generated id.
        deviceUniqId = activity.getPackageName() + deviceUniqId;
        deviceUniqId = AppUtils.hashString(deviceUniqId);
        appVersion = AppUtils.getAppVersion();
        brand = TextUtils.isEmpty(Build.BRAND) ? "unknown" : Build.BRAND;
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Diagonal in inches, using pixels over dpi on each axis: 1080x1920 at 420 dpi gives 2.571
        // and 4.571, so sqrt(6.612+20.898)≈5.245, formatted as "5.25".
        final double sqrt = Math.sqrt(Math.pow(metrics.widthPixels / metrics.xdpi, 2.0) + Math.pow(metrics.heightPixels / metrics.ydpi, 2.0));
        screenSize = String.valueOf(new DecimalFormat("###.##").format(sqrt));
        // Restores Firebase state saved by onCodeSent so that verifyCode and resendCode still work
        // after a restart.
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getString("verificationId_firebase", ""))) {
            verificationId = AppPrefs.getInstance().getString("verificationId_firebase", "");
        }
        if (!TextUtils.isEmpty(AppPrefs.getInstance().getString("token_firebase", ""))) {
            resendToken = (ForceResendingToken) AppUtils.deserializeToken(AppPrefs.getInstance().getString("token_firebase", ""));
        }
    }

    @Override
    protected final int getLayoutResId() {
        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the screen closes as soon as a token has been stored.
        if (!TextUtils.isEmpty(SecurePreferences.getInstance().getString("PROPERTY_TOKEN", "")))
            finish();
    }

    @Override
    public void onPause() {
        AppUtils.hideKeyboard(activity);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // With more than one entry, back on code entry asks for confirmation; with only the phone
        // fragment, the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            if (getSupportFragmentManager().findFragmentByTag(CodeVerificationFragment.class.getSimpleName()) != null) {
                String content = activity.phoneNumber;
                // When offline, the title is prefixed with the Unicode right-to-left mark and
                // left-to-right embedding characters.
                if (!SmsApp.isConnected)
                    content = "\u200f\u202a" + activity.phoneNumber;
                // The positive button drops the stored number and pops back to phone entry; the
                // other button has no handler here.
                AppUtils.createDialogBuilder((Context) activity).title(content).content(getString(R.string.register_sent_network)).typeface(SmsApp.mediumTypeface, SmsApp.primaryTypeface).positiveText(R.string.no).negativeText(R.string.editText).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        try {
                            AppPrefs.getInstance().remove("PHONE_NUMBER");
                            getSupportFragmentManager().popBackStack();
                        } catch (final Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                }).show();
            }
        } else
            finish();
    }


    /**
     * A plain prefix check: "+98912..." is true, while "0098912..." or "0912..." is false; a null
     * argument throws.
     */
    public static boolean isIranNumber(String mobile) {
        return mobile.startsWith("+98");
    }

    /**
     * Asks for a verification code for the number: Iranian numbers through the server's
     * add.json (reply in RegisterActivity$3), all others through Firebase (phoneAuthCallback).
     */
    public final void sendNumber(String number) {
        phoneNumber = number;
        isLocalIran = isIranNumber(number);
        if (isLocalIran) {
            final Map<String, String> param = deviceParams();
            ServiceHandler.create().request(addUserUrl, 1, param, new RegisterActivity$3(this, number));
            return;
        }
        // This is the first request, so no resend token is passed; resendCode passes resendToken
        // instead, and the results arrive in phoneAuthCallback.
        PhoneAuthProvider provider = PhoneAuthProvider.a();
        provider.a(zzbp.a(phoneNumber), TimeUnit.SECONDS, zzbp.a(activity), TaskExecutors.a, zzbp.a(phoneAuthCallback), null);
    }

    /**
     * Checks the typed code: on the server path it is posted with the number and the device
     * details (reply in RegisterActivity$4); on the Firebase path it signs in with the credential
     * of the pending verification.
     */
    public final void verifyCode(String code) {
        // The button is half filled and disabled while the check runs; the callbacks later set it
        // to done or error.
        if (codeFragment != null && codeFragment.progressButton != null) {
            codeFragment.progressButton.setProgress(50);
            codeFragment.progressButton.setEnabled(false);
        }
        // After a restart the number may exist only in prefs, so it is reloaded before the track
        // test and the request.
        if (TextUtils.isEmpty(phoneNumber))
            phoneNumber = AppPrefs.getInstance().getString("PHONE_NUMBER", "");
        // Either the flag or the prefix selects the server track.
        if (isLocalIran || isIranNumber(phoneNumber)) {
            final Map<String, String> param = deviceParams();
            param.put("code", code);
            ServiceHandler.create().request(ApiConfig.baseUrl + "/user/verify.json", 1, param, new RegisterActivity$4(this, code));
            return;
        }
        // verificationId must have been set by onCodeSent or restored in onCreate.
        signInWithCredential(PhoneAuthProvider.getCredential(verificationId, code));
    }

    /**
     * The number and the device details the server keeps with the account.
     */
    private Map<String, String> deviceParams() {
        // A new map is built on each call, so verifyCode can add "code" without affecting other
        // requests.
        final Map<String, String> param = new HashMap<>();
        param.put("mobile", phoneNumber);
        param.put("device_uniqid", deviceUniqId);
        param.put("app_version", appVersion);
        param.put("company", brand);
        param.put("size", screenSize);
        param.put("imei", imei != null ? imei : "");
        param.put("model", Build.MODEL);
        param.put("operating_system", "android");
        param.put("version", Build.VERSION.RELEASE);
        param.put("hacked", RootDetector.isRooted() ? "1" : "0");
        param.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        try {
            // play_state is stored before the package lookup, so if Play services is missing the
            // lookup throws, play_version is omitted and the other fields are still sent.
            param.put("play_state", String.valueOf(GoogleApiAvailability.a().a(activity)));
            param.put("play_version", (activity.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return param;
    }

    // Iranian numbers are re-sent through the server, all others through Firebase
    public final void resendCode() {
        if (isLocalIran) {
            try {
                codeFragment.startTimer();
                // Toggles delivery: a type containing "ivr" becomes "sendSMS", and any other
                // becomes "IVR"; a null type throws and ends in the catch below.
                codeFragment.type = codeFragment.type.toLowerCase().contains("ivr") ? "sendSMS" : "IVR";
                codeFragment.updateHint();
                // URL-encoding turns "+98..." into "%2B98..." so that the plus sign survives in
                // the query.
                final String url = ApiConfig.baseUrl + "/user/resendCode.json?mobile=" + URLEncoder.encode(phoneNumber, "utf-8") + "&type=" + codeFragment.type;
                final ServiceHandler sh = ServiceHandler.create();
                sh.get(url, new ResponseCallback() {
                    @Override
                    public final void onSuccess(final Result res) {
                        try {
                            if (!TextUtils.isEmpty(res.message)) {
                                final JSONObject jsonData = new JSONObject(res.message).getJSONObject("data");
                                final String type = jsonData.getString("type").toLowerCase();
                                if (!type.contains("ivr")) {
                                    if (jsonData.has("whitelistSmsNumber")) {
                                        try {
                                            SmsApp.cachedStrings = AppUtils.jsonArrayToList(jsonData.getJSONArray("whitelistSmsNumber"));
                                        } catch (Exception e) {
                                        }
                                    }
                                    // Unlike RegisterActivity$3, a missing "message" here throws
                                    // JSONException and only logs.
                                    AppPrefs.getInstance().put("SMS_VERIFY_TEXT", jsonData.getString("message").replace("{:site_title}", getString(R.string.app_name)).replace("{:code}", "\\d+"));
                                }
                            }
                        } catch (final JSONException e) {
                            AppUtils.logError();
                        }
                    }

                    @Override
                    public final void onFailure(final Result res) {
                        // On 301 the stored number is cleared, and onBackPressed then shows the
                        // confirm dialog while code entry is on top.
                        if (res.code == 301) {
                            AppPrefs.getInstance().put("PHONE_NUMBER", "");
                            onBackPressed();
                        } else if (res.error != null && res.error.getCause() instanceof UnknownHostException) {
                            AppUtils.showToast(getString(R.string.no_internet_error));
                        }
                    }
                });
                codeFragment.setResendEnabled(false);
            } catch (Exception e) {
                // Any error here, such as a null type, only records a "resend_code_click" event
                // through AppUtils.logEvent; nothing is shown.
                AppUtils.logEvent(CodeVerificationFragment.class, "resend_code_click");
            }
            return;
        }
        // The Firebase track resends with the saved token; it does nothing when no number is set.
        if (!TextUtils.isEmpty(phoneNumber)) {
            PhoneAuthProvider provider = PhoneAuthProvider.a();
            provider.a(zzbp.a(phoneNumber), TimeUnit.SECONDS, zzbp.a(activity), TaskExecutors.a, zzbp.a(phoneAuthCallback), resendToken);
        }
    }

    /**
     * Signs in to Firebase with the credential, requests an ID token for the user and posts it
     * with device fields to user.json. The credential's class selects which request object is
     * built, and AppUtils.handleResponse takes the server's answer.
     */
    public final void signInWithCredential(PhoneAuthCredential phoneAuthCredential) {
        FirebaseAuth auth = firebaseAuth;
        zzbp.a(phoneAuthCredential);
        Task signInTask;
        if ((Object) phoneAuthCredential instanceof EmailAuthCredential) {
            EmailAuthCredential emailCredential = (EmailAuthCredential) (Object) phoneAuthCredential;
            GoogleApi api = auth.b;
            AuthContext app = auth.a;
            String email = emailCredential.a;
            String password = emailCredential.b;
            AuthResultCallback callback = new AuthResultCallback(auth);
            signInTask = api.b(zzdka.a(new zzdkx(email, password).a(app).a(callback)));
        } else if (phoneAuthCredential instanceof PhoneAuthCredential) {
            PhoneAuthCredential credential = (PhoneAuthCredential) phoneAuthCredential;
            GoogleApi api = auth.b;
            AuthContext app = auth.a;
            AuthResultCallback callback = new AuthResultCallback(auth);
            signInTask = api.b(zzdka.a(new zzdky(credential).a(app).a(callback)));
        } else {
            GoogleApi api = auth.b;
            AuthContext app = auth.a;
            AuthResultCallback callback = new AuthResultCallback(auth);
            signInTask = api.b(zzdka.a(new zzdkv(phoneAuthCredential).a(app).a(callback)));
        }
        signInTask.a(this, new OnCompleteListener<SignInResult>() {
            @Override
            public final void a(@NonNull Task<SignInResult> task) {
                // When task.b() holds, the code checks the network and requests a token; otherwise
                // it marks code entry failed and shows send_code_error when task.d() is a
                // NetworkException.
                if (task.b()) {
                    // Without a network only a toast appears; the progress button stays half
                    // filled and disabled.
                    if (!AppUtils.isNetworkAvailable()) {
                        AppUtils.showToast(R.string.no_internet_error);
                        return;
                    }
                    final FirebaseUser user = task.c().getUser();
                    final FirebaseAuth instance = FirebaseAuth.getInstance(user.getApp());
                    Task tokenTask;
                    if (user == null) {
                        // A null user gets a task built from Status 17495 instead of a token
                        // request.
                        tokenTask = Tasks.a(zzdlj.a(new Status(17495)));
                    } else {
                        zzdmi tokenInfo = instance.c.f();
                        tokenInfo.d.longValue();
                        tokenInfo.c.longValue();
                        zzh.d().a();
                        GoogleApi api = instance.b;
                        AuthContext app = instance.a;
                        String storedToken = tokenInfo.a;
                        TokenResultCallback callback = new TokenResultCallback(instance);
                        tokenTask = api.a(zzdka.a(new zzdkh(storedToken).a(app).a(user).a(callback)));
                    }
                    tokenTask.a(new OnCompleteListener<TokenResult>() {
                        @Override
                        public final void a(@NonNull Task<TokenResult> task) {
                            if (task.b()) {
                                final TokenResult r = task.c();
                                // Fields for user.json: the token from r.token, the number, the
                                // API key from AppConfig and the same device fields that
                                // deviceParams builds.
                                final Map<String, String> param = new HashMap<>();
                                param.put("firebase_idToken", verificationId);
                                param.put("firebase_idToken", r.token);
                                param.put("firebas_phoneNumber", phoneNumber);
                                param.put("device_uniqid", deviceUniqId);
                                param.put("app_version", appVersion);
                                param.put("firebas_apiKey", AppConfig.getInstance().googleApiKey);
                                param.put("app_version", appVersion);
                                param.put("company", brand);
                                param.put("size", screenSize);
                                param.put("device_uniqid", deviceUniqId);
                                param.put("imei", imei != null ? imei : "");
                                param.put("mobile", phoneNumber);
                                param.put("model", Build.MODEL);
                                param.put("operating_system", "android");
                                param.put("version", Build.VERSION.RELEASE);
                                param.put("hacked", RootDetector.isRooted() ? "1" : "0");
                                param.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
                                try {
                                    param.put("play_state", String.valueOf(GoogleApiAvailability.a().a(activity)));
                                    param.put("play_version", (activity.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName));
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                                final ServiceHandler sh = ServiceHandler.create();
                                sh.request(ApiConfig.baseUrl + "/user.json", 1, param, new ResponseCallback() {
                                    @Override
                                    public final void onSuccess(Result res) {
                                        // The saved Firebase state is cleared once the server
                                        // accepts, so a later restart does not restore it.
                                        AppPrefs.getInstance().remove("verificationId_firebase");
                                        AppPrefs.getInstance().remove("token_firebase");
                                        AppUtils.handleResponse(activity, res);
                                    }

                                    @Override
                                    public final void onFailure(Result res) {
                                        String message = "";
                                        // If the error or its cause is null, the catch leaves
                                        // message empty.
                                        try {
                                            if (res.error != null) {
                                                Exception e = new Exception(res.error.getMessage() + " PhoneNumber -> " + phoneNumber);
                                                AppUtils.logException(e);
                                            } else {
                                                Exception e = new Exception("Empty Exception PhoneNumber -> " + phoneNumber);
                                                AppUtils.logException(e);
                                            }
                                            message = res.error.getCause().getMessage();
                                        } catch (Exception e) {

                                        }
                                        // An unresolved host shows a toast; in every case the
                                        // button ends in the error state.
                                        if (res.error != null && res.error.getCause() instanceof UnknownHostException) {
                                            AppUtils.showToast(getString(R.string.no_internet_error));
                                        } else if (!TextUtils.isEmpty(message)) {
                                            message.contains("301");
                                        }
                                        codeFragment.setProgressError();
                                    }
                                });
                            } else {
                                // Token request failed: the button is set to error, and only
                                // network errors get a message.
                                codeFragment.setProgressError();
                                if (task.d() instanceof NetworkException) {
                                    codeFragment.showError((getString(R.string.send_code_error)));
                                }
                            }
                        }
                    });
                } else {
                    codeFragment.setProgressError();
                    if (task.d() instanceof NetworkException) {
                        codeFragment.showError((getString(R.string.send_code_error)));
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The results are passed on with this activity as the PermissionCallbacks receiver.
        PermissionHelper.handlePermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onPermissionsDenied(int requestCode) {
        // A denial and a grant both run the same AppUtils.handlePermissionChange.
        AppUtils.handlePermissionChange(activity);
    }

    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {
        AppUtils.handlePermissionChange(activity);
    }
}
