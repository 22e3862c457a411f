/*
 * Stand-in for liblinphone's LinphoneCoreException, which Maven Central does not serve (liblinphone ships from its
 * own repository and needs native code): the checked error the SIP calls throw.
 */
package org.linphone.core;

/** A failed SIP engine operation. */
public class LinphoneCoreException extends Exception {

    public LinphoneCoreException(String message) {
        super(message);
    }
}
