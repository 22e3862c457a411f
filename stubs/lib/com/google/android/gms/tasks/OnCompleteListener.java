/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no Play services here: OnCompleteListener is told when a Task finishes (obfuscated a(task)).
 */
package com.google.android.gms.tasks;

/** Receives a finished task. */
public interface OnCompleteListener<T> {

    void a(Task<T> task);
}
