/*
 * Stand-in for Google Play services, whose published artifacts lack the obfuscated member names the decompiled code
 * calls and which has no Play services here: Task, the result of an asynchronous call (obfuscated a(listener) and
 * a(activity, listener) to be told when it finishes, b() for success, c() for the result, d() for the failure).
 * Listeners run on the main thread.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The outcome of an asynchronous call. */
public class Task<T> {

    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
    private boolean complete;
    private T result;
    private Exception exception;

    Task() {
    }

    synchronized void fail(Exception error) {
        exception = error;
        finish();
    }

    private void finish() {
        complete = true;
        for (OnCompleteListener<T> listener : listeners) {
            notifyLater(listener);
        }
        listeners.clear();
    }

    private void notifyLater(final OnCompleteListener<T> listener) {
        TaskExecutors.a.execute(new Runnable() {
            @Override
            public void run() {
                listener.a(Task.this);
            }
        });
    }

    public synchronized Task<T> a(OnCompleteListener<T> listener) {
        if (complete) {
            notifyLater(listener);
        } else {
            listeners.add(listener);
        }
        return this;
    }

    /** Like {@link #a(OnCompleteListener)}, but not told once the activity is finishing. */
    public Task<T> a(final Activity activity, final OnCompleteListener<T> listener) {
        return a(new OnCompleteListener<T>() {
            @Override
            public void a(Task<T> task) {
                // Checks only isFinishing when the result arrives; Play services' version instead
                // drops the listener once the activity stops.
                if (!activity.isFinishing()) {
                    listener.a(task);
                }
            }
        });
    }

    /** Whether the task finished successfully. */
    public synchronized boolean b() {
        return complete && exception == null;
    }

    /** The exception the task failed with, or null. */
    public synchronized Exception d() {
        return exception;
    }

    /** The result; throws when the task failed or has not finished. */
    public synchronized T c() {
        if (!complete) {
            throw new IllegalStateException("Task is not yet complete");
        }
        if (exception != null) {
            // Wraps the failure in a plain RuntimeException; Play services throws
            // RuntimeExecutionException, a subclass, so code catching that type misses it here.
            throw new RuntimeException(exception);
        }
        return result;
    }
}
