package unnamed;

/**
 * The HTTP client under the name the history loader uses.
 */
public class HttpRequester extends ServiceHandler {
}
