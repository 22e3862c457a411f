/*
 * Drives the Linphone background service and the SIP account setup through static state. Each
 * start method builds a handler on the main looper, starts the service if it is not ready and
 * spawns a wait thread that polls every 20 ms, then posts a task back to that handler. When the
 * service is already ready, the call and register paths schedule their follow-up at once. The call
 * path ends in saveSipAccount after 150 ms, and the register path ends in clearing auth infos and
 * proxy configs. A handler must be assigned before anything posts to it, since the posting methods
 * read the static fields.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.pelbenix.messenger.Call.Functions.LinphoneService;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.linphone.core.LinphoneAccountCreator;
import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneNatPolicy;
import org.linphone.mediastream.Log;

public final class SipManager
{
    /**
     * Set to true by RegisterTask just before it clears the auth infos; no shown code resets it.
     */
    public static boolean registerRequested;
    
    /**
     * Replaced on each saveSipAccount call, which gives it the password, a null ha1 and the
     * username.
     */
    private static LinphoneAccountCreator accountCreator;
    private static boolean paused;
    public static boolean started;
    /**
     * Replaced by every startCallService call, so the wait thread and scheduleSaveAccount post to
     * whichever handler is current when they run. If it is still null, the post in
     * scheduleSaveAccount throws and the error is only reported.
     */
    static Handler callHandler;
    /**
     * Replaced by every startServiceWithRegister call; scheduleRegister posts to whichever handler
     * is current, and a null one only gets the error reported.
     */
    static Handler registerHandler;
    /**
     * Becomes true only after builder.save returns without a LinphoneCoreException; nothing here
     * resets it.
     */
    private static boolean accountSaved;
    /**
     * Set by SaveAccountTask immediately before it calls saveSipAccount.
     */
    public static boolean accountSaveRequested;
    /**
     * Holds the SipPreferences instance fetched at the start of saveSipAccount, which
     * applySettings is later called on.
     */
    private static SipPreferences coreManager;
    /**
     * Holds the running call wait thread, which clears this field itself after posting its
     * follow-up.
     */
    static CallServiceWaitThread callThread;
    /**
     * Replaced by every startService call; StartWaitThread posts to it once the service is ready.
     */
    static Handler startHandler;
    static StartWaitThread startThread;
    /**
     * Holds the running register wait thread, which clears this field itself after posting
     * RegisterCheckTask.
     */
    static RegisterWaitThread registerThread;

    /**
     * Instances carry no state, because every member used here is static.
     */
    public static SipManager create() {
        return new SipManager();
    }

    /**
     * Builds the SIP account from stored preferences and hands it to Linphone. The password comes
     * from secure prefs and the other fields from AppPrefs; the method derives the domain,
     * transport and identity, writes a masked call log entry, configures NAT, DTMF, bandwidth and
     * media encryption on the core, then saves. Any exception in the outer block ends the method
     * with only a log line, while a failed save alone is logged and leaves accountSaved unchanged.
     */
    public static void saveSipAccount() {
        try {
            coreManager = SipPreferences.getInstance();
            // Needs an initialised core, and the creator is made before any preference is read.
            accountCreator = LinphoneCoreFactory.instance().createAccountCreator(CoreHolder.getCore(), SipPreferences.getInstance().getAccountCreatorUrl());
            SecurePreferences.getInstance();
            final String sipPassword = SecurePreferences.getString("SIP_PASSWORD", "");
            AppPrefs.getInstance();
            final String sipDomin = AppPrefs.getString("SIP_DOMIN", "");
            AppPrefs.getInstance();
            final String sipUsername = AppPrefs.getString("SIP_USERNAME", "");
            AppPrefs.getInstance();
            final String sipPort = AppPrefs.getString("SIP_PORT", "");
            AppPrefs.getInstance();
            final String sipStun = AppPrefs.getString("SIP_STUN", "");
            // A non-empty port is appended to the domain, so example.org with port 5060 becomes
            // example.org:5060, and that combined string serves as the identity host and the
            // proxy.
            String sipDomain = sipDomin;
            if (!TextUtils.isEmpty(sipPort)) {
                sipDomain = sipDomin + ":" + sipPort;
            }
            AppPrefs.getInstance();
            final String sipProtocol = AppPrefs.getString("SIP_POROTOCOL", "");
            LinphoneAddress.TransportType transportType;
            // Matching ignores case and recognises only tcp and udp, so UDP gives UDP, while any
            // other value, including a blank one, selects TLS.
            if (sipProtocol.equalsIgnoreCase("tcp")) {
                transportType = LinphoneAddress.TransportType.LinphoneTransportTcp;
            }
            else if (sipProtocol.equalsIgnoreCase("udp")) {
                transportType = LinphoneAddress.TransportType.LinphoneTransportUdp;
            }
            else {
                transportType = LinphoneAddress.TransportType.LinphoneTransportTls;
            }
            new StringBuilder("step4 --> Account saved: username:").append(sipUsername).append(" ,domain:").append(sipDomain).append(" , password:").append(sipPassword).append(" ,protocol:").append(sipProtocol);
            new StringBuilder("step5 --> Account saved: username:").append(sipUsername).append(" ,domain:").append(sipDomain).append(" , password:").append(sipPassword).append(" ,protocol:").append(sipProtocol);
            new StringBuilder("Account saved: username:").append(sipUsername).append(" ,domain:").append(sipDomain).append(" , password:").append(sipPassword).append(" ,protocol:").append(sipProtocol);
            new StringBuilder("Account saved: username:").append(sipUsername).append(" ,domain:").append(sipDomain).append(" , password:").append(sipPassword).append(" ,protocol:").append(sipProtocol).append("  ").append(Calendar.getInstance().getTime().getMinutes()).append(":").append(Calendar.getInstance().getTime().getSeconds());
            AppUtils.isDebugMode();
            new StringBuilder("Account saved: username:").append(sipUsername).append(" ,domain:").append(sipDomain).append(" , password:").append(sipPassword).append(" ,protocol:").append(sipProtocol).append("  ").append(Calendar.getInstance().getTime().getMinutes()).append(":").append(Calendar.getInstance().getTime().getSeconds());
            AppUtils.isDebugMode();
            final String username = SipAddressUtils.normalize(sipUsername);
            final String domain = SipAddressUtils.normalize(sipDomain);
            final String identity = "sip:" + username + "@" + domain;
            final StringBuilder sb = new StringBuilder("Register Sip info : \n domain: ");
            // The password appears as *** in this text, which is what writeCallLog receives.
            sb.append(domain).append(" \n  Username: ").append(username).append(" \n  Password: ").append("***").append(" \n Protocol: ").append(sipProtocol).append(" \n Port: ").append(sipPort).append(" \n identity: ").append(identity).append(" \n stun: ").append(sipStun);
            final String sipInfo = sb.toString();
            new SipManager();
            writeCallLog("Save Account - Sip Connection info", sipInfo);
            try {
                // Parses the identity only as a check; the result is discarded and a parse error
                // is just logged, so the save still goes ahead.
                LinphoneCoreFactory.instance().createLinphoneAddress(identity);
            }
            catch (LinphoneCoreException ex2) {
                Log.e(ex2);
            }
            final AccountBuilder builder = new AccountBuilder(CoreHolder.getCore());
            builder.username = username;
            builder.domain = domain;
            builder.ha1 = null;
            builder.password = sipPassword;
            // The policy is fetched and set back three times, once each for STUN, ICE and TURN.
            // The STUN server is set even when blank, but STUN is enabled only for a non-empty
            // value.
            final LinphoneNatPolicy natPolicy = SipPreferences.getNatPolicy();
            natPolicy.setStunServer(sipStun);
            if (sipStun != null && !sipStun.isEmpty()) {
                natPolicy.enableStun(true);
            }
            SipPreferences.getLinphoneCore().setNatPolicy(natPolicy);
            final LinphoneNatPolicy icePolicy = SipPreferences.getNatPolicy();
            icePolicy.enableIce(true);
            SipPreferences.getLinphoneCore().setNatPolicy(icePolicy);
            final LinphoneNatPolicy turnPolicy = SipPreferences.getNatPolicy();
            turnPolicy.enableTurn(false);
            SipPreferences.getLinphoneCore().setNatPolicy(turnPolicy);
            coreManager.applySettings(true, true);
            // An empty port is left unset; a non-numeric port throws here and skips everything after it.
            if (!TextUtils.isEmpty(sipPort)) {
                SipPreferences.setSipPort(Integer.parseInt(sipPort));
            }
            final LinphoneCore.MediaEncryption encryption = LinphoneCore.MediaEncryption.None;
            if (encryption != null) {
                SipPreferences.getLinphoneCore().setMediaEncryption(encryption);
            }
            // DTMF tones are sent via RFC 2833 rather than SIP INFO.
            SipPreferences.getLinphoneCore().setUseSipInfoForDtmfs(false);
            SipPreferences.getLinphoneCore().setUseRfc2833ForDtmfs(true);
            SipPreferences.getLinphoneCore().setUploadBandwidth(256);
            SipPreferences.getLinphoneCore().setDownloadBandwidth(256);
            // With a non-empty domain, that same host:port becomes an outbound proxy with a
            // registration expiry of 5; an empty domain leaves the builder's own proxy and expiry.
            if (!TextUtils.isEmpty(domain)) {
                builder.proxy = domain;
                builder.outboundProxy = true;
                builder.expires = 5;
            }
            if (transportType != null) {
                builder.transport = transportType;
            }
            accountCreator.setPassword(sipPassword);
            accountCreator.setHa1(null);
            accountCreator.setUsername(username);
            try {
                builder.save();
                accountSaved = true;
            }
            catch (LinphoneCoreException ex) {
                Log.e(ex);
            }
            LogDispatcher.log("SipLog14565465444", CoreHolder.getCore().getVersion() + "");
        }
        catch (Exception ex3) {
            LogDispatcher.log("SipLog", "Error : Siptask  saveSipAccount" + ex3.getMessage());
        }
    }
    
    /**
     * Clears auth infos without a toast, then stops the service 300 ms later if it is still ready.
     * When a core exists, ProxyClearTask is posted first to the same handler with the same delay,
     * so the proxy configs are cleared before the stop runs.
     */
    public static void clearAndScheduleStop() {
        clearAuthInfos(false);
        SmsApp.mainHandler.postDelayed(new DelayedStopTask(), 300L);
    }
    
    /**
     * Uses the same explicit component intent that the start methods use.
     */
    public static void stopService() {
        SmsApp.appContext.stopService(new Intent("android.intent.action.MAIN").setClass(SmsApp.appContext, LinphoneService.class));
    }
    

    /**
     * Creates startHandler before starting the wait thread, so the thread has a handler to post
     * to; when the service is already ready, nothing else happens.
     */
    public static void startService() {
        try {
            startHandler = new StartServiceHandler(SmsApp.appContext.getMainLooper());
            if (!LinphoneService.isReady()) {
                SmsApp.appContext.startService(new Intent("android.intent.action.MAIN").setClass(SmsApp.appContext, LinphoneService.class));
                (startThread = new StartWaitThread()).start();
            }
        }
        catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }
    
    /**
     * Follows the startService pattern but continues into scheduleRegister, either from
     * RegisterWaitThread once the service is ready or directly.
     */
    public static void startServiceWithRegister() {
        try {
            registerHandler = new RegisterServiceHandler(SmsApp.appContext.getMainLooper());
            if (!LinphoneService.isReady()) {
                SmsApp.appContext.startService(new Intent("android.intent.action.MAIN").setClass(SmsApp.appContext, LinphoneService.class));
                (registerThread = new RegisterWaitThread()).start();
            }
            else {
                scheduleRegister();
            }
        }
        catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }
    
    /**
     * Delays RegisterTask by 150 ms on registerHandler; a null handler causes an exception that is
     * only reported.
     */
    protected static void scheduleRegister() {
        try {
            registerHandler.postDelayed(new RegisterTask(), 150L);
        }
        catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }
    
    /**
     * The message reaches the service as the msgCallModel extra only when the service has to be
     * started. If the service is already ready, the message is not used and only the account save
     * is scheduled.
     */
    public static void startCallService(final Message2 message) {
        try {
            callHandler = new CallServiceHandler(SmsApp.appContext.getMainLooper());
            if (!LinphoneService.isReady()) {
                AppUtils.isDebugMode();
                AppUtils.isDebugMode();
                SmsApp.appContext.startService(new Intent("android.intent.action.MAIN").setClass(SmsApp.appContext, LinphoneService.class).putExtra("msgCallModel", message));
                (callThread = new CallServiceWaitThread()).start();
            }
            else {
                AppUtils.isDebugMode();
                AppUtils.isDebugMode();
                scheduleSaveAccount();
            }
        }
        catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }
    
    /**
     * Does nothing when no core exists. Otherwise auth infos are cleared at once and proxy configs
     * 300 ms later on the main handler, and the toast appears only when showToast is true.
     */
    public static void clearAuthInfos(final boolean showToast) {
        try {
            final LinphoneCore core = CoreHolder.getCoreOrNull();
            if (core != null) {
                core.clearAuthInfos();
                SmsApp.mainHandler.postDelayed(new ProxyClearTask(showToast), 300L);
            }
        }
        catch (Exception ex) {
            ErrorLogger.report(ex);
            LogDispatcher.log("SipLog", "Error : clear_proxyConfig_clear_authentications" + ex.getMessage());
        }
    }
    
    /**
     * Posts SaveAccountTask 150 ms later on callHandler; it is reached from CallCheckTask or
     * straight from startCallService.
     */
    protected static void scheduleSaveAccount() {
        try {
            callHandler.postDelayed(new SaveAccountTask(), 150L);
        }
        catch (Exception ex) {
            ErrorLogger.report(ex);
        }
    }
    
    /**
     * Removes callLog/callLog.txt under external storage; a missing file is ignored, and any error
     * is logged with its message.
     */
    public static void deleteCallLog() {
        try {
            final File file = new File(Environment.getExternalStorageDirectory().getAbsoluteFile().toString() + "/callLog/callLog.txt");
            if (file.exists()) {
                file.delete();
            }
        }
        catch (Exception ex) {
            LogDispatcher.log("deletefile ", ex.getMessage());
        }
    }
    
    /**
     * Composes a text of the state, a timestamp, the caller's extra info and network details, and
     * passes it to LogDispatcher under the tag call. Any exception stops the method, and then
     * nothing is logged.
     */
    public static void writeCallLog(final String state, final String extraInfo) {
        try {
            final StringBuilder sb = new StringBuilder("\n");
            sb.append("* state : ").append(state);
            sb.append("\n time : ");
            final long currentTimeMillis = System.currentTimeMillis();
            // hh is the 12-hour hour with no AM/PM marker, so 14:05:09.123 prints as 02:05:09.123.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss.SSS");
            final Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(currentTimeMillis);
            sb.append(simpleDateFormat.format(instance.getTime()));
            sb.append("\n\n# extra info : ").append(extraInfo);
            sb.append("\n# network info : ");
            final StringBuilder networkSb = new StringBuilder();
            networkSb.append("\n");
            networkSb.append("network type  : ");
            final int networkType = ((TelephonyManager) SmsApp.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType();
            String networkTypeName = "";
            // Cases follow the TelephonyManager network type codes; any code not listed, such as 0
            // or 16, gives text like Unknown type - '16'.
            switch (networkType) {
                case 1: {
                    networkTypeName = "2G - GPRS";
                    break;
                }
                case 2: {
                    networkTypeName = "2G - EDGE";
                    break;
                }
                case 3: {
                    networkTypeName = "3G - UMTS";
                    break;
                }
                case 4: {
                    networkTypeName = "2G - CDMA";
                    break;
                }
                case 5: {
                    networkTypeName = "3G - EVDO_0";
                    break;
                }
                case 6: {
                    networkTypeName = "3G - EVDO_A";
                    break;
                }
                case 7: {
                    networkTypeName = "2G - 1xRTT";
                    break;
                }
                case 8: {
                    networkTypeName = "3G - HSDPA";
                    break;
                }
                case 9: {
                    networkTypeName = "3G - HSUPA";
                    break;
                }
                case 10: {
                    networkTypeName = "3G - HSPA";
                    break;
                }
                case 11: {
                    networkTypeName = "2G - IDEN";
                    break;
                }
                case 12: {
                    networkTypeName = "3G - EVDO_B";
                    break;
                }
                case 13: {
                    networkTypeName = "4G - LTE";
                    break;
                }
                case 14: {
                    networkTypeName = "3G - EHRPD";
                    break;
                }
                case 15: {
                    networkTypeName = "3G - HSPAP";
                    break;
                }
                case 17: {
                    networkTypeName = "4G - SCDMA";
                    break;
                }
                default: {
                    networkTypeName = "Unknown type - '" + String.valueOf(networkType) + "'";
                    break;
                }
            }
            final StringBuilder typeSb = new StringBuilder();
            typeSb.append(networkTypeName);
            typeSb.append("\n");
            networkSb.append(typeSb.toString());
            final StringBuilder extraSb = new StringBuilder();
            extraSb.append("extra info");
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager) SmsApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            String networkDetails = "";
            // Details are added only for an active network that is connected or connecting;
            // otherwise the extra info section holds just its label.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                networkDetails = " TypeName: " + activeNetworkInfo.getTypeName() + "\n";
                networkDetails = networkDetails + " SubtypeName: " + activeNetworkInfo.getSubtypeName() + "\n";
                networkDetails = networkDetails + " State: " + activeNetworkInfo.getState().toString() + "\n";
                networkDetails = networkDetails + " DetailedState: " + activeNetworkInfo.getDetailedState().toString() + "\n";
                networkDetails = networkDetails + " ExtraInfo: " + activeNetworkInfo.getExtraInfo() + "\n";
                networkDetails = networkDetails + " isRoaming: " + activeNetworkInfo.isRoaming() + "\n";
            }
            final StringBuilder detailsSb = new StringBuilder();
            detailsSb.append(networkDetails);
            detailsSb.append("\n");
            extraSb.append(detailsSb.toString());
            networkSb.append(extraSb.toString());
            final StringBuilder ipSb = new StringBuilder();
            ipSb.append("ipAddress : ");
            // Converts the Wi-Fi connection's int address to dotted text.
            ipSb.append(Formatter.formatIpAddress(((WifiManager) SmsApp.appContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress()));
            ipSb.append("\n");
            networkSb.append(ipSb.toString());
            networkSb.append("Local ipAddress : " + AppUtils.getLocalIpAddress() + "\n");
            networkSb.append("\n");
            sb.append(networkSb.toString());
            LogDispatcher.log("call", sb.toString());
        }
        catch (Exception ex) {
            final StringBuilder errorSb = new StringBuilder();
            errorSb.append(ex.getMessage());
        }
    }
}
