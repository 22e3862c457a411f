/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no Play services here: TaskExecutors.a, the executor that runs task callbacks on the main
 * thread.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Executors for task callbacks. */
public final class TaskExecutors {

    public static final Executor a = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    private TaskExecutors() {
    }
}
