/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no Play services here: Tasks.a(exception) makes a task that has already failed.
 */
package com.google.android.gms.tasks;

/** Ready-made tasks. */
public final class Tasks {

    private Tasks() {
    }

    public static <T> Task<T> a(Exception exception) {
        Task<T> task = new Task<>();
        task.fail(exception);
        return task;
    }
}
