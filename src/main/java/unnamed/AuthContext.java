/*
 * An immutable pair: both fields are final, assigned once and never checked for null.
 */
package unnamed;

/**
 * The app a sign-in belongs to: its name and the API key its requests carry.
 */
public final class AuthContext {

    public final String appName;
    public final String apiKey;

    public AuthContext(String appName, String apiKey) {
        this.appName = appName;
        this.apiKey = apiKey;
    }
}
