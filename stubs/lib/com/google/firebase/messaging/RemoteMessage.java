/*
 * Stand-in for Firebase, whose published artifacts lack the obfuscated member names the decompiled code calls and
 * which has no sign-in or push service here: a received push message (the app reads nothing from it).
 */
package com.google.firebase.messaging;

/** A push message. */
public class RemoteMessage {
}
