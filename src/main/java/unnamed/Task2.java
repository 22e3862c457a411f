/*
 * A task that finishes exactly once, with a result, an error or a cancellation, and then runs its
 * queued continuations. Completion goes through trySetResult, trySetError or trySetCancelled. Each
 * marks the task completed under lock and drains the list, where the queued runners hand the
 * finished task to runContinuation or runContinuationWithTask. Those post a RunContinuation or
 * RunContinuationWithTask to the chosen executor, and its outcome settles a fresh
 * TaskCompletionSource whose task went back to the caller. If no continuation reads an error
 * through getError during the drain and a handler is set, the task gets a ReferenceReleaser.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class Task2<TResult> {

    /**
     * continueWith always uses uiExecutor; callWithExecutor and continueWithTask take their
     * executor from the caller.
     */
    public static final ExecutorService backgroundExecutor = TaskExecutors.background();
    public static final Executor uiExecutor = TaskExecutors.uiThread();
    public static final Executor immediateExecutor = ImmediateExecutors.immediate();
    /**
     * volatile so that trySetError sees the current handler on whichever thread completes the
     * task.
     */
    private static volatile UnobservedExceptionHandler unobservedExceptionHandler;
    /**
     * Shared, already completed instances that forResult returns for null and Boolean values
     * instead of building a new task each time.
     */
    private static Task2<?> nullResult = new Task2<>((Object) null);
    private static Task2<Boolean> trueResult = new Task2<>(true);
    private static Task2<Boolean> falseResult = new Task2<>(false);
    private static Task2<?> cancelledTask = new Task2<>((byte) 0);
    /**
     * Guards every mutable field below and is the monitor notified on completion; it is
     * re-entrant, so isCompleted works inside an outer synchronized block.
     */
    private final Object lock = new Object();
    /**
     * Set once, by whichever trySet call takes the lock first; every later trySet call returns
     * false.
     */
    private boolean completed;
    private boolean cancelled;
    private TResult result;
    private Exception error;
    private boolean errorObserved;
    private ReferenceReleaser unobservedHandle;
    /**
     * Holds continuations queued while the task is pending. It becomes null once drained, so
     * adders check completed under the same lock first.
     */
    private List<Continuation<TResult, Void>> continuations = new ArrayList<Continuation<TResult, Void>>();
    Task2() {
    }

    // creates an already cancelled task
    private Task2(byte marker) {
        trySetCancelled();
    }

    private Task2(TResult result) {
        trySetResult(result);
    }

    public static UnobservedExceptionHandler getUnobservedExceptionHandler() {
        return unobservedExceptionHandler;
    }

    private boolean isCompleted() {
        synchronized (lock) {
            return completed;
        }
    }

    public final boolean isCancelled() {
        synchronized (lock) {
            return cancelled;
        }
    }

    public final boolean isFaulted() {
        synchronized (lock) {
            // Goes through getError, so asking whether the task faulted also marks its error as
            // observed.
            return getError() != null;
        }
    }

    public final TResult getResult() {
        synchronized (lock) {
            return result;
        }
    }

    /**
     * Reading a non-null error marks it observed and detaches unobservedHandle, clearing that
     * handle's reference to this task.
     */
    public final Exception getError() {
        synchronized (lock) {
            if (error != null) {
                errorObserved = true;
                if (unobservedHandle != null) {
                    unobservedHandle.reference = null;
                    unobservedHandle = null;
                }
            }
            return error;
        }
    }

    /**
     * Example: forResult(null) and forResult(true) return the same shared tasks on every call,
     * while forResult("x") builds a new task completed through a TaskCompletionSource.
     */
    public static <TResult> Task2<TResult> forResult(TResult value) {
        if (value == null) {
            return (Task2<TResult>) nullResult;
        }
        if (value instanceof Boolean) {
            return (Task2<TResult>) ((Boolean) value ? trueResult : falseResult);
        }

        TaskCompletionSource tcs = new TaskCompletionSource();
        tcs.setResult(value);
        return tcs.task;
    }

    public static <TResult> Task2<TResult> forException(Exception e) {
        TaskCompletionSource tcs = new TaskCompletionSource();
        tcs.setException(e);
        return tcs.task;
    }
    public static <TResult> Task2<TResult> callWithExecutor(Callable<TResult> callable, Executor executor) {
        return startCall(callable, executor);
    }
    /**
     * If execute throws, for example because the executor rejects the runnable, the returned task
     * fails with an ExecutorException wrapping that error instead of the exception reaching the
     * caller.
     */
    private static <TResult> Task2<TResult> startCall(Callable<TResult> callable,
                                                      Executor executor) {
        final TaskCompletionSource tcs = new TaskCompletionSource();
        try {
            executor.execute(new CallableRunner(tcs, callable));
        } catch (Exception e) {
            tcs.setException(new ExecutorException(e));
        }
        return tcs.task;
    }
    private <TContinuationResult> Task2<TContinuationResult> addContinuation(
            Continuation<TResult, TContinuationResult> continuation, final Executor executor) {
        final TaskCompletionSource tcs = new TaskCompletionSource();
        boolean completed;
        // Checking and queuing under lock means a continuation is either drained by
        // runContinuations or takes the direct path below, never neither.
        synchronized (lock) {
            completed = this.isCompleted();
            if (!completed) {
                this.continuations.add(new ContinuationRunner(this, tcs, continuation, executor));
            }
        }
        if (completed) {
            // The task has already finished, so the continuation is scheduled at once, outside the
            // lock, with no token.
            runContinuation(tcs, continuation, this, executor, null);
        }
        return tcs.task;
    }

    public final <TContinuationResult> Task2<TContinuationResult> continueWith(
            Continuation<TResult, TContinuationResult> continuation) {
        return addContinuation(continuation, uiExecutor);
    }

    public final <TContinuationResult> Task2<TContinuationResult> continueWithTask(
            Continuation<TResult, Task2<TContinuationResult>> continuation, final Executor executor) {
        final TaskCompletionSource tcs = new TaskCompletionSource();
        boolean completed;
        synchronized (lock) {
            completed = this.isCompleted();
            if (!completed) {
                this.continuations.add(new ContinuationWithTaskRunner(this, tcs, continuation, executor));
            }
        }
        if (completed) {
            runContinuationWithTask(tcs, continuation, this, executor, null);
        }
        return tcs.task;
    }

    static <TContinuationResult, TResult> void runContinuation(
            final TaskCompletionSource tcs, final Continuation<TResult, TContinuationResult> continuation,
            final Task2<TResult> task2, Executor executor, CancellationToken2 token) {
        try {
            executor.execute(new RunContinuation(token, tcs, continuation, task2));
        } catch (Exception e) {
            tcs.setException(new ExecutorException(e));
        }
    }

    static <TContinuationResult, TResult> void runContinuationWithTask(
            final TaskCompletionSource tcs,
            final Continuation<TResult, Task2<TContinuationResult>> continuation,
            final Task2<TResult> task2, Executor executor, CancellationToken2 token) {
        try {
            executor.execute(new RunContinuationWithTask(token, tcs, continuation, task2));
        } catch (Exception e) {
            tcs.setException(new ExecutorException(e));
        }
    }

    /**
     * Called only from the trySet methods, which already hold lock. A runner that throws stops the
     * loop, and the exception propagates out of that trySet call.
     */
    private void runContinuations() {
        synchronized (lock) {
            for (Continuation<TResult, Void> continuation : continuations) {
                try {
                    continuation.then((Task2<TResult>) this);
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
            this.continuations = null;
        }
    }

    final boolean trySetCancelled() {
        synchronized (lock) {
            // Only the first completion takes effect; a task already finished keeps its result,
            // error or cancellation.
            if (completed) {
                return false;
            }
            completed = true;
            cancelled = true;
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    final boolean trySetResult(TResult result) {
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            this.result = result;
            lock.notifyAll();
            runContinuations();
            return true;
        }
    }

    final boolean trySetError(Exception error) {
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            this.error = error;
            // Reset before draining, so the check below counts only the getError calls made during
            // runContinuations.
            errorObserved = false;
            lock.notifyAll();
            runContinuations();
            if (!errorObserved && unobservedExceptionHandler != null) {
                unobservedHandle = new ReferenceReleaser(this);
            }
            return true;
        }
    }

}
