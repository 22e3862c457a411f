/*
 * Holds shared retry decisions for jobs: two immutable constants for retrying at once or never,
 * plus withDelay. Each withDelay call builds a fresh, mutable constraint; for example,
 * withDelay(15000) asks for another run after 15 seconds.
 */
package unnamed;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.RetryConstraint;

public final class RetryConstraints extends RetryConstraint {

  public static final RetryConstraint retryImmediately = new ImmutableRetryConstraint(true);

  public static final RetryConstraint retryNever = new ImmutableRetryConstraint(false);

  public static RetryConstraint withDelay(long newDelayInMs) {
    RetryConstraint retryConstraint = new RetryConstraint(true);
    retryConstraint.setNewDelayInMs(newDelayInMs);
    return retryConstraint;
  }

  /**
   * Protected, since callers use the class only through its static members.
   */
  protected RetryConstraints() {
    super(false);
  }
}
