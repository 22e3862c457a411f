/*
 * Static entry points that hand a chat's mute flag to CommandSender; save passes any JSONException
 * from sendMute on to its caller.
 */
package unnamed;

import org.json.JSONException;

/**
 * Sends a chat's mute setting to the server.
 */
public final class MuteSettings {

    private MuteSettings() {
    }

    public static void getInstance() {
        CommandSender.getInstance();
    }

    public static void save(ChatGroup chat, boolean mute) throws JSONException {
        CommandSender.sendMute(chat, mute);
    }
}
