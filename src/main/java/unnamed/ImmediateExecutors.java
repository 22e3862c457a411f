/*
 * One shared lambda executor with no queue or thread of its own; a task's exception propagates to
 * whoever called execute.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * An executor that runs each task at once on the calling thread.
 */
public final class ImmediateExecutors {
    private static final Executor IMMEDIATE = Runnable::run;

    private ImmediateExecutors() {
    }

    public static Executor immediate() {
        return IMMEDIATE;
    }
}
