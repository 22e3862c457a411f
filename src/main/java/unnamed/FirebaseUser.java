package unnamed;

import com.google.firebase.FirebaseApp;

/**
 * A signed-in user: the user id, the verified phone number and the app signed in to.
 */
public final class FirebaseUser {

    public final String uid;
    public final String phoneNumber;
    private final FirebaseApp app;

    public FirebaseUser(String uid, String phoneNumber, FirebaseApp app) {
        this.uid = uid;
        this.phoneNumber = phoneNumber;
        this.app = app;
    }

    public FirebaseApp getApp() {
        return app;
    }
}
