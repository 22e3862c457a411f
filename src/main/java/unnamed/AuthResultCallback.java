/*
 * Holds one final FirebaseAuth reference, fixed at construction and never checked for null.
 */
package unnamed;

import com.google.firebase.auth.FirebaseAuth;

/**
 * Attached to a sign-in request: the sign-in instance whose user the result belongs to.
 */
public final class AuthResultCallback {

    public final FirebaseAuth auth;

    public AuthResultCallback(FirebaseAuth auth) {
        this.auth = auth;
    }
}
