package unnamed;

/**
 * Sign-in failed because the network could not be reached.
 */
public class NetworkException extends AuthException {
}
