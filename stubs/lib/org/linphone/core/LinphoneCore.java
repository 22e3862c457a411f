/*
 * Stand-in for liblinphone's LinphoneCore, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): the SIP engine. This one has no SIP stack and no media: it keeps the accounts,
 * settings and device state it is given, and moves each call through the states its listeners expect (an outgoing
 * call is initiated, progresses and rings, and ends unanswered after a while unless it is terminated; an accepted
 * call connects and runs; a terminated call ends and is released), with the events delivered on the main thread. An
 * account registers at its domain's registrar, asked over HTTP (GET /sip/register?user=...), which answers with the
 * calls waiting for that account; each is presented as an incoming call. An account whose server cannot be reached
 * fails to register.
 */
package org.linphone.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The SIP engine. */
public class LinphoneCore {

    /** State of an account's registration. */
    public enum RegistrationState {
        RegistrationProgress,
        RegistrationOk,
        RegistrationCleared,
        RegistrationFailed
    }

    /** State of the engine. */
    public enum GlobalState {
        GlobalStartup,
        GlobalOn
    }

    /** Media encryption of calls. */
    public enum MediaEncryption {
        None
    }

    static final long PROGRESS_DELAY_MS = 200;
    static final long RINGING_DELAY_MS = 800;
    static final long NO_ANSWER_TIMEOUT_MS = 30000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<LinphoneCoreListener> listeners = new CopyOnWriteArrayList<>();
    private final List<LinphoneCall> calls = new ArrayList<>();
    private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<>();
    private final LpConfig config = new LpConfig();
    private final Context context;
    private LinphoneNatPolicy natPolicy = new LinphoneNatPolicy();
    private MediaEncryption mediaEncryption = MediaEncryption.None;
    private boolean micMuted;
    private boolean speakerEnabled;
    private boolean networkReachable = true;
    private boolean videoCapture;
    private boolean videoDisplay;
    private boolean sipInfoDtmf;
    private boolean rfc2833Dtmf = true;
    private int uploadBandwidth;
    private int downloadBandwidth;
    private int videoDevice;
    private Object previewWindow;
    private int missedCalls;

    LinphoneCore(LinphoneCoreListener listener, Context context) {
        this.context = context;
        if (listener != null) {
            listeners.add(listener);
        }
        notifyGlobal(GlobalState.GlobalStartup, "Starting up");
        notifyGlobal(GlobalState.GlobalOn, "Ready");
    }

    public String getVersion() {
        // Fixed text in this stub, while liblinphone returns its own library version.
        return "stand-in";
    }

    public LpConfig getConfig() {
        return config;
    }

    public void addListener(LinphoneCoreListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LinphoneCoreListener listener) {
        listeners.remove(listener);
    }

    // Accounts.

    public LinphoneProxyConfig createProxyConfig(String identity) throws LinphoneCoreException {
        return new LinphoneProxyConfig(LinphoneAddress.parse(identity));
    }

    /** Adds an account and registers it at its domain's registrar; the calls waiting for it then ring. */
    public void addProxyConfig(final LinphoneProxyConfig proxy) {
        proxyConfigs.add(proxy);
        notifyRegistration(proxy, RegistrationState.RegistrationProgress, "Registration in progress");
        // liblinphone registers with a SIP REGISTER sent to the account's proxy, while this stub
        // asks the domain's HTTP registrar on a new thread, and an unreachable server or a non-200
        // answer gives RegistrationFailed.
        final String uri = proxy.getIdentity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply = register(uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!proxyConfigs.contains(proxy)) {
                            return;
                        }
                        if (reply == null) {
                            notifyRegistration(proxy, RegistrationState.RegistrationFailed, "No SIP server reachable");
                            return;
                        }
                        notifyRegistration(proxy, RegistrationState.RegistrationOk, "Registration successful");
                        presentWaitingCalls(uri.substring(uri.indexOf('@') + 1), reply);
                    }
                });
            }
        }, "SipRegister").start();
    }

    /** Asks the registrar of sip:user@domain for the account; its reply, or null when it cannot be reached. */
    private static String register(String uri) {
        try {
            String user = uri.substring(uri.indexOf(':') + 1, uri.indexOf('@'));
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://"
                    + uri.substring(uri.indexOf('@') + 1) + "/sip/register?user=" + java.net.URLEncoder.encode(user, "UTF-8"))
                    .openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (java.util.Scanner in = new java.util.Scanner(connection.getInputStream(), "UTF-8")) {
                return in.useDelimiter("\\A").hasNext() ? in.next() : "";
            }
        } catch (Exception e) {
            return null;
        }
    }

    /** Each call the registrar holds for the account rings as an incoming call, missed if nobody answers. */
    private void presentWaitingCalls(String domain, String reply) {
        try {
            // Incoming calls come from the registrar's JSON reply (data.calls, each with from,
            // video and uid) instead of from SIP INVITEs as in liblinphone, and each one ends as
            // missed after NO_ANSWER_TIMEOUT_MS unless it is accepted first.
            org.json.JSONArray waiting = new org.json.JSONObject(reply).getJSONObject("data").getJSONArray("calls");
            for (int i = 0; i < waiting.length(); i++) {
                org.json.JSONObject item = waiting.getJSONObject(i);
                LinphoneCallParams params = createCallParams(null);
                params.setVideoEnabled(item.optBoolean("video"));
                final LinphoneCall call = new LinphoneCall(CallDirection.Incoming,
                        LinphoneAddress.parse("sip:" + item.getString("from") + "@" + domain), params);
                call.remoteParams = params.copy();
                call.remoteParams.addCustomHeader("X-Userid", item.optString("uid"));
                calls.add(call);
                setState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (call.getState() == LinphoneCall.State.IncomingReceived) {
                            fail(call, Reason.NotAnswered, "Not answered");
                        }
                    }
                }, NO_ANSWER_TIMEOUT_MS);
            }
        } catch (Exception e) {
            android.util.Log.w("LinphoneCore", "unreadable registrar reply", e);
        }
    }

    public LinphoneProxyConfig getDefaultProxyConfig() {
        return proxyConfigs.isEmpty() ? null : proxyConfigs.get(0);
    }

    public void clearProxyConfigs() {
        List<LinphoneProxyConfig> removed = new ArrayList<>(proxyConfigs);
        proxyConfigs.clear();
        for (LinphoneProxyConfig proxy : removed) {
            notifyRegistration(proxy, RegistrationState.RegistrationCleared, "Account removed");
        }
    }

    /**
     * Does nothing here, while liblinphone removes every authentication info it holds.
     */
    public void clearAuthInfos() {
    }

    public String getPrimaryContact() {
        LinphoneProxyConfig proxy = getDefaultProxyConfig();
        return proxy == null ? null : proxy.getIdentity();
    }

    public String getPrimaryContactDisplayName() {
        LinphoneProxyConfig proxy = getDefaultProxyConfig();
        return proxy == null ? null : proxy.getIdentityAddress().getDisplayName();
    }

    // Settings.

    public LinphoneNatPolicy getNatPolicy() {
        return natPolicy;
    }

    public void setNatPolicy(LinphoneNatPolicy policy) {
        natPolicy = policy;
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }

    public void setUseSipInfoForDtmfs(boolean use) {
        sipInfoDtmf = use;
    }

    public void setUseRfc2833ForDtmfs(boolean use) {
        rfc2833Dtmf = use;
    }

    public void setUploadBandwidth(int bandwidth) {
        uploadBandwidth = bandwidth;
    }

    public void setDownloadBandwidth(int bandwidth) {
        downloadBandwidth = bandwidth;
    }

    public boolean isNetworkReachable() {
        return networkReachable;
    }

    public void setNetworkReachable(boolean reachable) {
        networkReachable = reachable;
        if (!reachable) {
            for (LinphoneCall call : new ArrayList<>(calls)) {
                fail(call, Reason.IOError, "Network unreachable");
            }
        }
    }

    /** Releases the engine: pending steps, calls and listeners are dropped. */
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        calls.clear();
    }

    // Devices.

    public void muteMic(boolean muted) {
        micMuted = muted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void enableSpeaker(boolean enabled) {
        speakerEnabled = enabled;
    }

    public boolean isSpeakerEnabled() {
        return speakerEnabled;
    }

    public void enableVideo(boolean capture, boolean display) {
        videoCapture = capture;
        videoDisplay = display;
    }

    public int getVideoDevice() {
        return videoDevice;
    }

    public void setVideoDevice(int device) {
        videoDevice = device;
    }

    public void setPreviewWindow(Object window) {
        previewWindow = window;
    }

    // Calls.

    public LinphoneAddress interpretUrl(String destination) throws LinphoneCoreException {
        if (destination == null || destination.trim().isEmpty()) {
            throw new LinphoneCoreException("Empty destination");
        }
        String value = destination.trim();
        if (value.startsWith("sip:") || value.startsWith("sips:") || value.contains("<")) {
            return LinphoneAddress.parse(value);
        }
        if (value.contains("@")) {
            return LinphoneAddress.parse("sip:" + value);
        }
        LinphoneProxyConfig proxy = getDefaultProxyConfig();
        if (proxy == null) {
            throw new LinphoneCoreException("No account to complete the address " + value);
        }
        return LinphoneAddress.parse("sip:" + value + "@" + proxy.getIdentityAddress().getDomain());
    }

    public LinphoneCallParams createCallParams(LinphoneCall call) {
        if (call != null) {
            return call.getCurrentParamsCopy();
        }
        LinphoneCallParams params = new LinphoneCallParams();
        params.setVideoEnabled(videoCapture || videoDisplay);
        return params;
    }

    public LinphoneCall getCurrentCall() {
        for (int i = calls.size() - 1; i >= 0; i--) {
            if (!calls.get(i).isEnded()) {
                return calls.get(i);
            }
        }
        return null;
    }

    public boolean isInConference() {
        // Always false, because this stub has no conferences, while liblinphone reports whether
        // the local party is in one.
        return false;
    }

    public boolean isInComingInvitePending() {
        LinphoneCall call = getCurrentCall();
        return call != null && call.getDirection() == CallDirection.Incoming
                && call.getState() == LinphoneCall.State.IncomingReceived;
    }

    public int getMissedCallsCount() {
        return missedCalls;
    }

    /** Places a call; it rings and, with no one to answer, ends unanswered unless terminated first. */
    public LinphoneCall inviteAddressWithParams(LinphoneAddress address, LinphoneCallParams params)
            throws LinphoneCoreException {
        if (!networkReachable) {
            throw new LinphoneCoreException("Network unreachable");
        }
        if (address == null) {
            throw new LinphoneCoreException("No address to call");
        }
        final LinphoneCall call = new LinphoneCall(CallDirection.Outgoing, address,
                params != null ? params.copy() : createCallParams(null));
        calls.add(call);
        setState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
        step(call, LinphoneCall.State.OutgoingInit, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress",
                PROGRESS_DELAY_MS);
        step(call, LinphoneCall.State.OutgoingProgress, LinphoneCall.State.OutgoingRinging, "Remote ringing",
                RINGING_DELAY_MS);
        // No remote party exists here, so an outgoing call is never answered, unlike in
        // liblinphone: it ringing starts at 200 + 800 ms and it fails with NotAnswered at 800 +
        // 30000 = 30800 ms after it was placed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (call.getState() == LinphoneCall.State.OutgoingRinging) {
                    fail(call, Reason.NotAnswered, "Not answered");
                }
            }
        }, RINGING_DELAY_MS + NO_ANSWER_TIMEOUT_MS);
        return call;
    }

    public void acceptCall(LinphoneCall call) throws LinphoneCoreException {
        if (call == null || call.getState() != LinphoneCall.State.IncomingReceived) {
            throw new LinphoneCoreException("No incoming call to accept");
        }
        call.connectedAt = System.currentTimeMillis();
        call.getCallLog().status = LinphoneCallLog.CallStatus.Success;
        setState(call, LinphoneCall.State.Connected, "Connected");
        step(call, LinphoneCall.State.Connected, LinphoneCall.State.StreamsRunning, "Streams running",
                PROGRESS_DELAY_MS);
    }

    public void acceptCallUpdate(LinphoneCall call, LinphoneCallParams params) throws LinphoneCoreException {
        if (call == null || call.isEnded()) {
            throw new LinphoneCoreException("No call to update");
        }
        if (params != null) {
            call.currentParams = params.copy();
        }
        setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
    }

    /** Applies new parameters to a running call (or re-offers the current ones); -1 when there is no call. */
    public int updateCall(LinphoneCall call, LinphoneCallParams params) {
        if (call == null || call.isEnded()) {
            return -1;
        }
        if (params != null) {
            call.currentParams = params.copy();
        }
        if (call.connectedAt != 0) {
            setState(call, LinphoneCall.State.Updating, "Updating call");
            step(call, LinphoneCall.State.Updating, LinphoneCall.State.StreamsRunning, "Streams running",
                    PROGRESS_DELAY_MS);
        }
        return 0;
    }

    public void terminateCall(LinphoneCall call) {
        if (call == null || call.isEnded()) {
            return;
        }
        LinphoneCallLog.CallStatus status;
        if (call.connectedAt != 0) {
            status = LinphoneCallLog.CallStatus.Success;
        } else if (call.getDirection() == CallDirection.Incoming) {
            status = LinphoneCallLog.CallStatus.Declined;
        } else {
            status = LinphoneCallLog.CallStatus.Aborted;
        }
        call.getCallLog().status = status;
        end(call, LinphoneCall.State.CallEnd, "Call terminated");
    }

    private void fail(LinphoneCall call, Reason reason, String message) {
        if (call.isEnded()) {
            return;
        }
        call.errorInfo = new ErrorInfo(reason);
        if (call.getDirection() == CallDirection.Incoming && call.connectedAt == 0) {
            call.getCallLog().status = LinphoneCallLog.CallStatus.Missed;
            missedCalls++;
        } else if (call.connectedAt == 0) {
            call.getCallLog().status = LinphoneCallLog.CallStatus.Aborted;
        }
        end(call, LinphoneCall.State.Error, message);
    }

    private void end(final LinphoneCall call, LinphoneCall.State state, String message) {
        call.endedAt = System.currentTimeMillis();
        setState(call, state, message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                calls.remove(call);
                setState(call, LinphoneCall.State.CallReleased, "Call released");
            }
        });
    }

    /** Moves the call from one state to the next after a delay, unless it has moved on already. */
    private void step(final LinphoneCall call, final LinphoneCall.State from, final LinphoneCall.State to,
            final String message, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (call.getState() == from) {
                    setState(call, to, message);
                }
            }
        }, delay);
    }

    private void setState(LinphoneCall call, LinphoneCall.State state, String message) {
        call.state = state;
        for (LinphoneCoreListener listener : listeners) {
            listener.callState(this, call, state, message);
        }
    }

    private void notifyRegistration(LinphoneProxyConfig proxy, RegistrationState state, String message) {
        for (LinphoneCoreListener listener : listeners) {
            listener.registrationState(this, proxy, state, message);
        }
    }

    private void notifyGlobal(GlobalState state, String message) {
        for (LinphoneCoreListener listener : listeners) {
            listener.globalState(this, state, message);
        }
    }
}
