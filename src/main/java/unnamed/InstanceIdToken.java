/*
 * An immutable pair of token text and scope. hasScope compares scopes by reference, so a null
 * scope matches only null.
 */
package unnamed;

/**
 * A push token of this app instance and the scope it was issued for.
 */
public final class InstanceIdToken {

    public final String token;
    private final TokenScope scope;

    public InstanceIdToken(String token, TokenScope scope) {
        this.token = token;
        this.scope = scope;
    }

    public boolean hasScope(TokenScope scope) {
        return this.scope == scope;
    }
}
