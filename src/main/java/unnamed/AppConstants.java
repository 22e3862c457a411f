/*
 * Every address is copied from ApiConfig when this class is initialised, so it follows ApiConfig's
 * settings and cannot differ from it. The lists come from Arrays.asList: set() works, but add and
 * remove throw UnsupportedOperationException. Some names are the same list object (serviceTypes is
 * SYSTEM_TYPES, uploadTypes is ApiConfig.mediaTypes), so an element changed through one shows
 * through the other.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * Addresses used by the wallet, the drawer and the message history (the same server as ApiConfig)
 * and the message-type sets of the chat list and the database.
 */
public final class AppConstants {

    public static final String baseUrl = ApiConfig.baseUrl;
    public static final String apiBaseUrl = ApiConfig.baseUrl;
    public static final String webUrl = ApiConfig.webUrl;
    public static final String websiteUrl = ApiConfig.serverRoot;
    /**
     * Built on the same web root as ApiConfig's wallet and payment pages.
     */
    public static final String transactionsUrl = ApiConfig.webUrl + "/transactions";
    /**
     * Declared as CharSequence but holds ApiConfig's String.
     */
    public static final CharSequence LINK_PREFIX = ApiConfig.LINK_PREFIX;
    public static final String appLink = ApiConfig.downloadUrl;

    /**
     * Message types a chat's last-message preview shows (ChatroomCache); all but msgText and msgCall
     * carry their caption in the data's "desc".
     */
    public static final List<String> CAPTION_TYPES = Arrays.asList("msgText", "msgImage", "msgVideo", "msgGif", "msgFile",
            "msgAudio", "msgVoice", "msgSticker", "msgLocation", "msgContact", "msgCall");
    /** Notices the server writes into a chat. */
    public static final List<String> SYSTEM_TYPES = Arrays.asList("groupCreate", "userJoin", "groupLeave", "join", "leave",
            "groupJoin", "groupKick", "groupName", "groupAvatar", "groupAdmin");
    /** Service messages shown as a centred notice. */
    public static final List<String> serviceTypes = SYSTEM_TYPES;
    /** Messages that change another message rather than add one. */
    public static final List<String> staticTypes = Arrays.asList("delete", "deleted", "like", "liked", "view", "seen", "delivery");
    /**
     * Types that change an existing message's text rather than add a message.
     */
    public static final List<String> editableTypes = Arrays.asList("edit", "edited", "editing");
    /** Types whose file must be uploaded before the message is sent. */
    public static final List<String> uploadTypes = ApiConfig.mediaTypes;

    /**
     * Holder of constants only; never instantiated.
     */
    private AppConstants() {
    }
}
