/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code calls and which has no Play services here: GoogleApi, through which
 * sign-in requests are sent (obfuscated a(request) and b(request)). With no sign-in service to reach, every request
 * ends in a failed task.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Sends requests to a Play services API. */
public class GoogleApi {

    /** Status code of a request that could not reach its service. */
    private static final int SERVICE_UNAVAILABLE = 8;

    public <T> Task<T> a(Object request) {
        return fail(request);
    }

    public <T> Task<T> b(Object request) {
        return fail(request);
    }

    private static <T> Task<T> fail(Object request) {
        return Tasks.a(new IllegalStateException("Sign-in service unavailable ("
                + new Status(SERVICE_UNAVAILABLE) + ") for " + request));
    }
}
