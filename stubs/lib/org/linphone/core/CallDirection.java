/*
 * Stand-in for liblinphone's CallDirection, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): whether a call was placed or received.
 */
package org.linphone.core;

/** Direction of a call. */
public enum CallDirection {
    Outgoing,
    Incoming
}
