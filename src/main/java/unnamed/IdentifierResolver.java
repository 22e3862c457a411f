/*
 * Resolves an identifier with one GET to the detect_identifier endpoint, with the identifier
 * URL-encoded as UTF-8. On success the reply goes through parseResponse and reaches the listener
 * with status 0. On failure the listener gets null, the HTTP code or -1, and the server's message.
 * The listener is held as Object and tell dispatches on its type, always with EVENT as the event
 * name.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the server what a public username or link names (a user, group or channel) and tells the
 * listener.
 */
public class IdentifierResolver {
    public static final String EVENT = "detectIdentifier";

    private final String identifier;
    private final Object listener;

    /**
     * The listener is an EventListener or an ApiEventListener.
     */
    public IdentifierResolver(String identifier, Object listener) {
        this.identifier = identifier;
        this.listener = listener;
    }

    /**
     * A numeric id is sent as its decimal text.
     */
    public IdentifierResolver(long identifier, Object listener) {
        this(String.valueOf(identifier), listener);
    }

    /**
     * An object of neither listener type, or null, gets no call at all.
     */
    private void tell(Object result, int status, String message) {
        if (listener instanceof EventListener) {
            ((EventListener) listener).onEvent(result, EVENT, status, message);
        } else if (listener instanceof ApiEventListener) {
            ((ApiEventListener) listener).onEvent(result, EVENT, status, message);
        }
    }

    public void resolve() throws UnsupportedEncodingException {
        // encode throws only on an unknown charset, and UTF-8 is always supported, yet the checked
        // exception still reaches callers of resolve.
        String url = ApiConfig.API_URL + "/detect_identifier.json?identifier=" + URLEncoder.encode(identifier, "utf-8");
        ServiceHandler.create().get(url, new ResponseCallback() {
            @Override
            public void onSuccess(Result result) {
                tell(parseResponse(result.message), 0, null);
            }

            @Override
            public void onFailure(Result result) {
                // The server's reply carries its words under "message".
                String message = result == null ? null : result.message;
                try {
                    // If the body is JSON with a message field, that text replaces the body; a
                    // null or non-JSON body throws, which is caught and logged, and the raw text
                    // is kept.
                    message = new JSONObject(message).optString("message", message);
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
                // -1 marks a failure that came with no result object.
                tell(null, result == null ? -1 : result.code, message);
            }
        });
    }

    /**
     * A ChatGroup for a group or channel, a ContactInfo for a user, or null.
     */
    public static Object parseResponse(String response) {
        // Empty or null text yields null without logging.
        if (TextUtils.isEmpty(response)) {
            return null;
        }
        try {
            // The reply must have a data object; its type field picks the branch, compared
            // case-insensitively.
            JSONObject data = new JSONObject(response).getJSONObject("data");
            String type = data.optString("type");
            if ("channel".equalsIgnoreCase(type) || "group".equalsIgnoreCase(type)) {
                // Groups and channels are parsed from the whole reply by ResponseParser, not from
                // the data object.
                return ResponseParser.parseChannelOrGroup(response);
            }
            if ("user".equalsIgnoreCase(type)) {
                // User fields sit one level deeper, under data inside data; id is required and
                // throws if missing, while the other fields default to null.
                JSONObject user = data.getJSONObject("data");
                ChatInfo contact = new ChatInfo();
                contact.id = user.getInt("id");
                contact.nickname = user.optString("nickname", null);
                contact.username = user.optString("username", null);
                // The nickname also fills displayName and name.
                contact.displayName = contact.nickname;
                contact.name = contact.nickname;
                contact.description = user.optString("description", null);
                JSONObject avatars = user.optJSONObject("avatars");
                if (avatars != null) {
                    // Avatars are read by size key; a JSON null gives a Java null instead of the
                    // text null that optString would return.
                    contact.avatarUrl = avatars.isNull("512") ? null : avatars.optString("512");
                    contact.thumbnailUrl = avatars.isNull("128") ? null : avatars.optString("128");
                }
                return contact;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        // Any other type, or any parse error, gives null.
        return null;
    }
}
