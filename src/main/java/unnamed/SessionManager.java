/*
 * Singleton with no state of its own. Both answers are read fresh from AppPrefs and AppConfig on
 * every call.
 */
package unnamed;

/**
 * Per-user session switches read by the chat list and the version check.
 */
public final class SessionManager {
    private static final SessionManager instance = new SessionManager();

    public static SessionManager getInstance() {
        return instance;
    }

    /** Whether chats are sorted into categories: the user's choice, by default the app's setting. */
    public boolean isCategoriesEnabled() {
        // The stored user choice wins. AppConfig.getBots supplies the value when the user has
        // never chosen.
        return AppPrefs.getInstance().getBoolean("CategoryEnabeldByUser", AppConfig.getInstance().getBots());
    }

    /**
     * Whether any newer version offered by the server is taken (the alternate-server switch),
     * instead of only a higher major or minor version.
     */
    public boolean getTextScale() {
        return AppConfig.getInstance().getAlternateServer();
    }
}
