/*
 * An immutable holder of the FirebaseUser given at construction; getUser returns that same
 * reference.
 */
package unnamed;

/**
 * The result of a successful sign-in: the user now signed in.
 */
public final class SignInResult {

    private final FirebaseUser user;

    public SignInResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
