/*
 * Immutable holder of one token string, fixed at construction.
 */
package unnamed;

/**
 * The result of an ID token request: the token the app server checks.
 */
public final class TokenResult {

    public final String token;

    public TokenResult(String token) {
        this.token = token;
    }
}
