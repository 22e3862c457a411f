/*
 * Captures one call's details at construction and turns them into a JSON string with toJson. The
 * fields are private and only the constructor sets them, so a changed call needs a new instance.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallState {
    private boolean connected, incoming, openedAsChild, video;
    /**
     * pointTime is written into the JSON as given, with no unit conversion.
     */
    private long chatroomId, pointTime;
    private int userId;
    private String callerName, fromNumber, toNumber;

    public CallState(boolean connected, boolean incoming, String fromNumber, String toNumber,
                     long chatroomId, int userId, String callerName, boolean video,
                     boolean openedAsChild, long pointTime) {
        super();
        this.connected = connected;
        this.incoming = incoming;
        this.fromNumber = fromNumber;
        this.toNumber = toNumber;
        this.chatroomId = chatroomId;
        this.userId = userId;
        this.callerName = callerName;
        this.video = video;
        this.openedAsChild = openedAsChild;
        this.pointTime = pointTime;
    }

    /**
     * Key names are fixed strings a reader must match. The three text fields are left out when
     * null or empty, so a reader must treat them as optional. A JSONException is logged and yields
     * an empty string instead of JSON.
     */
    public final String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("callisConnected", this.connected);
            obj.put("isInComingCall", this.incoming);
            obj.put("pointTime", this.pointTime);
            if (!TextUtils.isEmpty(this.fromNumber)) {
                obj.put("callFromNumber", this.fromNumber);
            }
            if (!TextUtils.isEmpty(this.toNumber)) {
                obj.put("callToNumber", this.toNumber);
            }

            obj.put("chatroomId", this.chatroomId);
            obj.put("currentUserId", this.userId);
            if (!TextUtils.isEmpty(this.callerName)) {
                obj.put("callerName", this.callerName);
            }

            obj.put("isVideoCall", this.video);
            obj.put("isOpenedAsChild", this.openedAsChild);

            return obj.toString();
        } catch (JSONException e) {
            ErrorLogger.log(e);
            return "";
        }
    }
}
