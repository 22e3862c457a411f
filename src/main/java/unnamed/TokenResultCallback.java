/*
 * Immutable holder that pairs a token request with the FirebaseAuth instance passed in.
 */
package unnamed;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Attached to an ID token request: the sign-in instance whose token it refreshes.
 */
public final class TokenResultCallback {

    public final FirebaseAuth auth;

    public TokenResultCallback(FirebaseAuth auth) {
        this.auth = auth;
    }
}
