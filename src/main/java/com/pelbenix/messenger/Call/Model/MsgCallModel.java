/*
 * Holds one call-signalling record. The constructor reads it from a JSON string carried in a
 * Message2, toJson flattens it back into JSON, and the Parcelable members carry it between Android
 * components. Parsing fills only fields whose keys exist and leaves the rest null. An exception
 * stops parsing where it happened but keeps the fields already set. Duration and status are
 * carried by the parcel and by toJson but are never filled from the message.
 */
package com.pelbenix.messenger.Call.Model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import unnamed.ErrorLogger;
import unnamed.Message2;

public class MsgCallModel implements Parcelable {

    private String deviceIdentifier;

    /**
     * Server details come from the nested servers object in the message JSON, but toJson writes
     * them as flat top-level keys; stun is parcelled but not written by toJson.
     */
    public String address;
    public String port;
    public String protocol;
    public String stun;

    private String method;
    private String topic;
    private String type;
    public String senderUsername;
    private String sender;
    public String receiverUsername;
    public String receiver;
    private String uid;

    private long duration;

    /**
     * here msg status
     */
    private String status;

    /**
     * Reads msg.path as a JSON object; a path that is not valid JSON throws at once, is logged,
     * and leaves every field null.
     */
    public MsgCallModel(Message2 msg) {
        try {
            JSONObject object = new JSONObject(msg.path);

            if (object.has("deviceIdentifier"))
                deviceIdentifier = object.getString("deviceIdentifier");

            if (object.has("servers")) {
                JSONObject server = object.getJSONObject("servers");
                if (server.has("address"))
                    address = server.getString("address");
                if (server.has("port"))
                    port = server.getString("port");
                if (server.has("protocol"))
                    protocol = server.getString("protocol");
                if (server.has("stun"))
                    stun = server.getString("stun");
            }

            if (object.has("method"))
                method = object.getString("method");

            // The topic key only acts as a flag: its JSON value is ignored and the message's
            // thumbnail is stored instead.
            if (object.has("topic"))
                topic = msg.thumbnail;

            if (object.has("type"))
                type = object.getString("type");

            if (object.has("receiver"))
                receiver = object.getString("receiver");
            if (object.has("sender"))
                sender = object.getString("sender");
            if (object.has("sender_username"))
                senderUsername = object.getString("sender_username");
            if (object.has("receiver_username"))
                receiverUsername = object.getString("receiver_username");
            // Keys are read in order, so a to object with sip_username overrides the
            // receiver_username read above; optJSONObject returns null when to is not an object,
            // which skips this block instead of throwing.
            if (object.has("to") && object.optJSONObject("to") != null) {
                if (object.getJSONObject("to").has("sip_username"))
                    receiverUsername = object.getJSONObject("to").getString("sip_username");

                if (object.getJSONObject("to").has("uid"))
                    uid = object.getJSONObject("to").getString("uid");
            }
            // from overrides sender_username, but unlike to it is read with getJSONObject and
            // getString, so a from value that is not an object or lacks sip_username throws and
            // ends parsing here.
            if (object.has("from"))
                senderUsername = object.getJSONObject("from").getString("sip_username");


        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * JSONObject.put with a null value removes or skips that key, so unset fields are left out,
     * while duration is always written and is 0 unless restored from a parcel. Returns an empty
     * string if building fails.
     */
    public final String toJson() {
        try {
            JSONObject msgCallJson = new JSONObject();
            msgCallJson.put("topic", topic);
            msgCallJson.put("deviceIdentifier", deviceIdentifier);
            msgCallJson.put("method", method);
            msgCallJson.put("type", type);
            msgCallJson.put("duration", duration);
            msgCallJson.put("sender", sender);
            msgCallJson.put("receiver", receiver);
            msgCallJson.put("address", address);
            msgCallJson.put("port", port);
            msgCallJson.put("protocol", protocol);
            msgCallJson.put("sender_username", senderUsername);
            msgCallJson.put("receiver_username", receiverUsername);
            msgCallJson.put("status", status);
            msgCallJson.put("uid", uid);
            new StringBuilder("msgCallJson : ").append(msgCallJson.toString());
            return msgCallJson.toString();
        } catch (Exception ex) {
            new StringBuilder("msgCallJson Ex: ").append(ex.getMessage());
            ErrorLogger.log(ex);
        }
        return "";
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value into the wrong field.
     */
    protected MsgCallModel(Parcel in) {
        senderUsername = in.readString();
        sender = in.readString();
        receiverUsername = in.readString();
        receiver = in.readString();
        address = in.readString();
        status = in.readString();
        method = in.readString();
        port = in.readString();
        protocol = in.readString();
        duration = in.readLong();
        type = in.readString();
        topic = in.readString();
        deviceIdentifier = in.readString();
        uid = in.readString();
        stun = in.readString();

    }


    /**
     * Android uses this to rebuild instances from a parcel through the protected constructor.
     */
    public static final Parcelable.Creator<MsgCallModel> CREATOR = new Parcelable.Creator<MsgCallModel>() {
        @Override
        public MsgCallModel createFromParcel(Parcel in) {
            return new MsgCallModel(in);
        }

        @Override
        public MsgCallModel[] newArray(int size) {
            return new MsgCallModel[size];
        }
    };

    public final String getSenderUsername() {
        return senderUsername;
    }

    public final String getSender() {
        return sender;
    }

    public final String getReceiverUsername() {
        return receiverUsername;
    }

    public final String getAddress() {
        return address;
    }

    public final String getPort() {
        return port;
    }

    public final String getProtocol() {
        return protocol;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must stay identical to MsgCallModel(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(senderUsername);
        dest.writeString(sender);
        dest.writeString(receiverUsername);
        dest.writeString(receiver);
        dest.writeString(address);
        dest.writeString(status);
        dest.writeString(method);
        dest.writeString(port);
        dest.writeString(protocol);
        dest.writeLong(duration);
        dest.writeString(type);
        dest.writeString(topic);
        dest.writeString(deviceIdentifier);
        dest.writeString(uid);
        dest.writeString(stun);
    }

    public final String getStun() {
        return stun;
    }
}
