/*
 * Stand-in for liblinphone's LinphoneCoreFactory, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): the entry point that creates the engine, addresses and account creators.
 */
package org.linphone.core;

import android.content.Context;

/** Creates the SIP engine and its objects. */
public class LinphoneCoreFactory {

    private static LinphoneCoreFactory instance;

    public static synchronized LinphoneCoreFactory instance() {
        if (instance == null) {
            instance = new LinphoneCoreFactory();
        }
        return instance;
    }

    public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, Context context) {
        return new LinphoneCore(listener, context);
    }

    public LinphoneAddress createLinphoneAddress(String address) throws LinphoneCoreException {
        return LinphoneAddress.parse(address);
    }

    public LinphoneAccountCreator createAccountCreator(LinphoneCore core, String url) {
        // The core argument is ignored here, unlike liblinphone, where the account creator works
        // through that core.
        return new LinphoneAccountCreator(url);
    }
}
