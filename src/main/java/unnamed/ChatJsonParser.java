/*
 * Static-only helper that passes its four arguments unchanged to ResponseParser.parseMessage and
 * returns its result.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Parses the last message of a chat from the group info answer.
 */
public final class ChatJsonParser {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private ChatJsonParser() {
    }

    public static Message2 parseLastMessage(JSONObject json, long lastSeenId, long chatId, long myId) {
        return ResponseParser.parseMessage(json, lastSeenId, chatId, myId);
    }
}
