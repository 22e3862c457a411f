/*
 * Stand-in for liblinphone's Reason, which Maven Central does not serve (liblinphone ships from its own repository
 * and needs native code): why a call ended in error, as ErrorInfo reports it.
 */
package org.linphone.core;

/** Reason of a call failure. */
public enum Reason {
    None,
    NotAnswered,
    IOError
}
