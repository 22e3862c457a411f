/*
 * Lazily created, process-wide ServiceHandler; getInstance is synchronized, so two threads cannot
 * create two clients.
 */
package unnamed;

/**
 * The HTTP client under the name the market screens use.
 */
public class ApiClient extends ServiceHandler {
    private static ApiClient instance;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }
}
