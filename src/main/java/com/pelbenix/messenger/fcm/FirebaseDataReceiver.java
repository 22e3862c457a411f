/*
 * Handles incoming push broadcasts for calls: each receipt starts the notifications service, and
 * only extras of type "msgCall" with a parseable "data" JSON go further. parseData fills the
 * instance fields (SIP server, sender and receiver usernames and ids, topic, device identifier)
 * and wraps the raw payload in a Message2 and a MsgCallModel, which onReceive then reads. The
 * "sip" method either stops on the caller's own device or, when the topic's number equals the own
 * user id, stores SIP settings in AppPrefs and starts the call service. The "pass" method stores
 * the settings the payload carries and starts the call service unless this user holds the message.
 * parseData must run before any field is read.
 */
package com.pelbenix.messenger.fcm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.TextUtils;

import com.pelbenix.messenger.Call.Activity.SipCallActivity;
import com.pelbenix.messenger.Call.Model.MsgCallModel;
import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.CallPushEvent;
import unnamed.LogDispatcher;
import unnamed.Message2;
import unnamed.MessageController;
import unnamed.MoCallEvent;
import unnamed.SecurePreferences;
import unnamed.SipManager;

public class FirebaseDataReceiver extends WakefulBroadcastReceiver {
    /**
     * Built in parseData from callData; it stays null until a payload parses, and its toJson
     * result is what gets stored as the SIP or pass response.
     */
    MsgCallModel msgCall = null;
    String receiver;
    String sender;
    String method;
    /**
     * Raw "topic" string from the payload; the sip path reads the integer after its first slash as
     * the target user id, and it is also copied into callData.thumbnail for the pass path.
     */
    String firebaseTopic;
    String type;
    // sip server info
    String protocol;
    String address;
    String port;
    String stun;
    String mediaEncryption;

    // msgCall Data
    Message2 callData;

    // sender sip client info
    String sipUsernameSender, senderId;
    // receiver sip client info
    String sipUsernameReceiver, reciverId;

    String status;
    // device identifier from the push data
    String deviceIdentifire;


    @Override
    public void onReceive(final Context context, Intent intent) {
        // Runs for every broadcast, before the type check and before the own-contact check, so the
        // notifications service is started even for pushes that are ignored afterwards.
        AppUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                SmsApp.getInstance().startNotificationsService();
            }
        });

        // Local value from the intent's own "type" extra, separate from the field of the same name
        // that parseData fills from the JSON payload; it stays empty when the extra is absent.
        String type = "";

        if (intent.getExtras().containsKey("type"))
            type = intent.getExtras().getString("type");

        // Every branch below compares the payload against the own contact (SIP username, user id),
        // so nothing is handled until that contact exists.
        if (SmsApp.myContact == null)
            return;

        if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("msgCall")) {

            // parseData returns false when "data" is missing, is not valid JSON, or lacks any key
            // it reads, and the push is then dropped.
            if (!parseData(intent.getExtras()))
                return;


            if (SmsApp.isLegacyDevice) return;

            // The check uses senderId, the "uid" inside the payload's "from" object, against
            // SmsApp.activeIds.
            if (SmsApp.activeIds.contains(senderId)) return;


            // Posted for each msgCall that passes the checks above, whatever its method, and fired
            // one second later on the main handler, after the branches below have run.
            SmsApp.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    SmsApp.getClientConfig().post(new CallPushEvent());
                }
            }, 1000);

            if (method.equalsIgnoreCase("sip")) {
                AppUtils.logDebugInfo();

                AppUtils.logDebugInfo();
                AppUtils.logDebugInfo();
                AppUtils.logDebugInfo();

                // When skipLinphoneInfo is off, caller and callee are recorded and "iam" is set to
                // "caller" only if sender is non-empty and receiver equals the own SIP username;
                // any other case records "callee".
                if (!ApiConfig.skipLinphoneInfo) {

                    AppPrefs.getInstance().put("linphone_caller", (Object) sender);
                    AppPrefs.getInstance().put("linphone_callee", (Object) receiver);

                    if (!TextUtils.isEmpty(sender) && receiver.equalsIgnoreCase(SmsApp.myContact.sipUsername)) {
                        AppPrefs.getInstance().put("iam", (Object) "caller");
                    } else {
                        AppPrefs.getInstance().put("iam", (Object) "callee");
                    }
                }


                // Precondition: the topic holds a decimal integer after its first slash; e.g.
                // "x/42" splits into ["x","42"] and gives 42. A topic without a slash, or with
                // non-numeric text there, throws and the exception leaves onReceive.
                int reciverTopic = Integer.valueOf(firebaseTopic.split("/")[1]);

                LogDispatcher.log("SipLog", "topic me : " + SmsApp.myContact.userId);
                LogDispatcher.log("SipLog", "topic  : reciverTopic" + reciverTopic);

                // Caller side (Client A): acted on only when the sender is the own SIP username
                // and the payload's deviceIdentifier equals the MQTT_CLIENTID stored on this
                // device; the sender's username and the server settings are then stored.
                if (!TextUtils.isEmpty(sender) && sender.equalsIgnoreCase(SmsApp.myContact.sipUsername)) {
                    // If the device identifier differs, control falls through to the receiver
                    // check below.
                    if (SecurePreferences.getInstance().getString("MQTT_CLIENTID", "").equalsIgnoreCase(deviceIdentifire)) {

                        SipManager.create().writeCallLog("push, Client A Receive SIP MsgCall", "MessageCall Data :  " + MessageController.messageToJson(callData));

                        // On this side SIP_USERNAME is the sender's username; the receiver path
                        // stores the receiver's username under the same key.
                        AppPrefs.getInstance().put("SIP_USERNAME", (Object) sipUsernameSender);
                        AppPrefs.getInstance().put("SIP_MSGCALL_RESPONSE", (Object) msgCall.toJson());
                        // sender sip client info
                        AppPrefs.getInstance().put("SIP_USERNAME_SENDER", (Object) sipUsernameSender);
                        AppPrefs.getInstance().put("SIP_USERNAME_RECEIVER", (Object) sipUsernameReceiver);
                        AppPrefs.getInstance().put("SIP_DOMIN", (Object) address);
                        AppPrefs.getInstance().put("SIP_PORT", (Object) port);
                        AppPrefs.getInstance().put("SIP_STUN", (Object) stun);
                        AppPrefs.getInstance().put("SIP_POROTOCOL", (Object) protocol);

                        LogDispatcher.log("SipLog", "SIP_USERNAME_SENDER " + sipUsernameSender);
                        // reciver sip client info

                        LogDispatcher.log("SipLog", "SIP_USERNAME_RECEIVER " + sipUsernameReceiver);


                        LogDispatcher.log("SipLog", "SIP_DOMIN " + address);
                        LogDispatcher.log("SipLog", "SIP_PORT " + port);
                        LogDispatcher.log("SipLog", "SIP_POROTOCOL " + protocol);
                        LogDispatcher.log("SipLog", "SIP_STUN " + stun);

                        if ("ring".equalsIgnoreCase("riphone")) {

                            SmsApp.mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    AppUtils.logDebugInfo();
                                    if (!TextUtils.isEmpty(receiver)) {
                                        if (!SipCallActivity.isActivityCreated()) {

                                        } else {
                                            if (!SipCallActivity.callInProgress) {

                                                SipManager.startCallService(callData);

                                                SmsApp.mainHandler.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AppUtils.logDebugInfo();
                                                        SipManager.create().writeCallLog("push,  Client A Call MO ", "Mo Call Receiver :" + receiver);
                                                        SmsApp.getClientConfig().post(new MoCallEvent(receiver, receiver));
                                                    }
                                                }, 1500);
                                            }
                                        }

                                    }
                                }
                            }, 5000);
                            return;
                        }
                        // The caller's own device stops here, so it never reaches the receiver
                        // handling below even if the topic's number matches its user id.
                        return;
                    }
                }

                // Receiver side (Client B): the integer from the topic equals the own user id. The
                // call log is cleared, the message's retries value saved, the message queued again
                // after ten seconds, the SIP settings stored, and the call service started.
                if (reciverTopic == SmsApp.myContact.userId) {
                    SipManager.create().deleteCallLog();
                    SecurePreferences.getInstance().putValue("PROPERTY_CALL_MESSAGE", callData.retries);

                    // Runs on the MessageController task queue 10 000 ms later, independent of the
                    // call service started below.
                    MessageController.getTaskQueue().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MessageController.queueMessageWithFlags(callData);
                        }
                    }, 10000);


                    LogDispatcher.log("SipLog", "Client B Receive SIP MsgCall :" + MessageController.messageToJson(callData));

                    SipManager.create().writeCallLog("push, Client B Receive SIP MsgCall", "Sip msgCall Data : " + MessageController.messageToJson(callData));

                    AppPrefs.getInstance().put("SIP_MSGCALL_RESPONSE", (Object) msgCall.toJson());
                    AppPrefs.getInstance().put("SIP_USERNAME", (Object) sipUsernameReceiver);
                    // sender sip client info
                    AppPrefs.getInstance().put("SIP_USERNAME_SENDER", (Object) sipUsernameSender);
                    AppPrefs.getInstance().put("SIP_USERNAME_RECEIVER", (Object) sipUsernameReceiver);
                    AppPrefs.getInstance().put("SIP_DOMIN", (Object) address);
                    AppPrefs.getInstance().put("SIP_PORT", (Object) port);
                    AppPrefs.getInstance().put("SIP_STUN", (Object) stun);
                    AppPrefs.getInstance().put("SIP_POROTOCOL", (Object) protocol);


                    LogDispatcher.log("SipLog", "SIP_USERNAME " + sipUsernameReceiver);
                    LogDispatcher.log("SipLog", "SIP_USERNAME_SENDER " + sipUsernameSender);

                    LogDispatcher.log("SipLog", "SIP_USERNAME_RECEIVER " + sipUsernameReceiver);

                    LogDispatcher.log("SipLog", "SIP_DOMIN " + address);
                    LogDispatcher.log("SipLog", "SIP_PORT " + port);
                    LogDispatcher.log("SipLog", "SIP_POROTOCOL " + protocol);
                    LogDispatcher.log("SipLog", "SIP_STUN " + stun);

                    AppUtils.logDebugInfo();


                    // Every SIP value above is written to AppPrefs before the call service is
                    // started with callData.
                    SipManager.startCallService(callData);

                    return;
                }

                if (!TextUtils.isEmpty(sender) && sender.equalsIgnoreCase(SmsApp.myContact.sipUsername)) {
                }
                // A sip push that is neither from the caller's own device nor addressed to this
                // user id ends here, with no effect beyond the stored linphone info and the
                // delayed event.
                return;
            }

            // Any method other than "sip" or "pass" does nothing after the delayed CallPushEvent.
            if (method.equalsIgnoreCase("pass")) {

                // The user who holds the message ignores a pass push; the userId > 0 test keeps an
                // unset id of zero from matching.
                if (SmsApp.myContact != null && SmsApp.myContact.userId > 0 && SmsApp.myContact.userId == callData.holder.userId) {
                    SipManager.create().writeCallLog("push , Client B receive pass msgCall", "nothing to do");
                    LogDispatcher.log("SipLog", "push ,Client B receive pass msgCall do nothing");
                    return;
                }

                AppUtils.logDebugInfo();

                LogDispatcher.log("SipLog", "push ,Client A received pass msgCal " + callData.path);

                SipManager.create().writeCallLog("push ,Client A received pass msgCall", "Pass msgCall Data : " + callData.path);

                // thumbnail is the same topic string parseData stored; index 2 is its third
                // slash-separated part, e.g. "a/b/0" gives "0", and a topic with fewer than three
                // parts throws here.
                String[] splitTopic = callData.thumbnail.split("/");
                LogDispatcher.log("SipLog", "topic : " + callData.thumbnail);

                // Only when that part is "0" are SIP values copied into AppPrefs, and each one
                // only if non-empty, so an empty field keeps the value stored earlier.
                if (splitTopic[2].equalsIgnoreCase("0")) {

                    if (!TextUtils.isEmpty(msgCall.senderUsername)) {
                        AppPrefs.getInstance().put("SIP_USERNAME", (Object) msgCall.senderUsername);
                        LogDispatcher.log("SipLog", "SIP_USERNAME " + msgCall.senderUsername);
                    }

                    if (!TextUtils.isEmpty(msgCall.senderUsername)) {
                        AppPrefs.getInstance().put("SIP_USERNAME_SENDER", (Object) msgCall.senderUsername);
                        LogDispatcher.log("SipLog", "SIP_USERNAME_SENDER " + msgCall.senderUsername);
                    }

                    if (!TextUtils.isEmpty(msgCall.receiverUsername)) {
                        AppPrefs.getInstance().put("SIP_USERNAME_RECEIVER", (Object) msgCall.receiverUsername);
                        LogDispatcher.log("SipLog", "SIP_USERNAME_RECEIVER " + msgCall.receiverUsername);
                    }

                    if (!TextUtils.isEmpty(msgCall.address)) {
                        AppPrefs.getInstance().put("SIP_DOMIN", (Object) msgCall.address);
                        LogDispatcher.log("SipLog", "SIP_DOMIN " + msgCall.address);
                    }

                    if (!TextUtils.isEmpty(msgCall.port)) {
                        AppPrefs.getInstance().put("SIP_PORT", (Object) msgCall.port);
                        LogDispatcher.log("SipLog", "SIP_PORT " + msgCall.port);
                    }

                    if (!TextUtils.isEmpty(msgCall.stun)) {
                        AppPrefs.getInstance().put("SIP_STUN", (Object) msgCall.stun);
                        LogDispatcher.log("SipLog", "SIP_POROTOCOL " + msgCall.protocol);
                    }
                    if (!TextUtils.isEmpty(msgCall.protocol)) {
                        AppPrefs.getInstance().put("SIP_POROTOCOL", (Object) msgCall.protocol);
                        LogDispatcher.log("SipLog", "SIP_STUN " + msgCall.stun);
                    }

                }

                // Stored, and the call service started, whatever the topic's third part was.
                AppPrefs.getInstance().put("PASS_MSGCALL_RESPONSE", (Object) msgCall.toJson());

                SipManager.startCallService(callData);

                return;
            }
        }
    }

    /**
     * use in case of firebase
     */
    private boolean parseData(Bundle bundle) {
        // A bundle without "data" is rejected before any field is touched.
        if (!bundle.containsKey("data"))
            return false;

        try {
            // getString and getJSONObject throw when a key is missing, so every key read below,
            // including servers, from and to with their members, is required; any failure lands in
            // the catch and returns false, possibly after some fields were already overwritten.
            JSONObject jsonObject = new JSONObject(bundle.getString("data"));

            // A fresh Message2 for each push; only thumbnail, title and path are filled here.
            callData = new Message2();

            method = jsonObject.getString("method");

            receiver = jsonObject.getString("receiver");

            sender = jsonObject.getString("sender");

            deviceIdentifire = jsonObject.getString("deviceIdentifier");

            type = jsonObject.getString("type");
            //retrive topic info
            firebaseTopic = jsonObject.getString("topic");

            //status
            status = jsonObject.getString("status");

            //servers
            JSONObject servers = jsonObject.getJSONObject("servers");
            protocol = servers.getString("protocol");
            address = servers.getString("address");
            port = servers.getString("port");
            stun = servers.getString("stun");
            mediaEncryption = servers.getString("media_encryption");


            //sender sip config
            JSONObject sipSender = jsonObject.getJSONObject("from");
            sipUsernameSender = sipSender.getString("sip_username");
            senderId = sipSender.getString("uid");

            // receiver sip config
            JSONObject sipReciver = jsonObject.getJSONObject("to");
            sipUsernameReceiver = sipReciver.getString("sip_username");
            reciverId = sipReciver.getString("uid");


            // fill msgCall data
            callData.thumbnail = firebaseTopic;
            callData.title = "msgCall";
            // path keeps the whole raw JSON text, which the logs and the pass path print.
            callData.path = bundle.getString("data");

            // Built last, after callData's fields are set, because the model is made from
            // callData.
            msgCall = new MsgCallModel(callData);


            return true;
        } catch (Exception e) {
            // Logs under the "callpush19" tag and reports failure; the exception is not rethrown.
            LogDispatcher.log("callpush19", e.getMessage().toString());

            return false;
        }

    }


}
