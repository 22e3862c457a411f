/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no Play services here: GoogleApi, through which sign-in requests are sent (obfuscated
 * a(request) and b(request)). With no sign-in service to reach, every request ends in a task failed with a network
 * error (unnamed.NetworkException).
 */
package com.google.android.gms.common.api;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import unnamed.NetworkException;

/** Sends requests to a Play services API. */
public class GoogleApi {

    public <T> Task<T> a(Object request) {
        // Ignores the request and returns a task that has already failed, where Play services
        // would send the request to its service.
        return Tasks.a(new NetworkException());
    }

    public <T> Task<T> b(Object request) {
        return Tasks.a(new NetworkException());
    }
}
