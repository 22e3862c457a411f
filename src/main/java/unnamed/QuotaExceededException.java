package unnamed;

/**
 * Sign-in refused because too many codes were asked for.
 */
public class QuotaExceededException extends AuthException {
}
