/*
 * Integer constants that name lookup keys, plus three mutable static defaults initialised from
 * those constants.
 */
package unnamed;

/**
 * The keys a chat can be looked up by in ChatroomCache.findChatroom.
 */
public final class ChatroomKeys {
    public static final int USER_ID = 0;
    public static final int GROUP_ID = 1;
    public static final int IDENTIFIER = 2;
    public static final int HASH = 3;
    public static final int SERVICE_ID = 4;

    /**
     * Unlike the constants above, these three fields are not final and can be reassigned at run
     * time.
     */
    public static int userKey = USER_ID;
    public static int defaultKey = SERVICE_ID;
    public static int serviceId = SERVICE_ID;

    private ChatroomKeys() {
    }
}
