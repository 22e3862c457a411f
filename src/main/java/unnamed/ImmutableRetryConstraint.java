/*
 * Fixes the retry decision at construction. The retry, delay and priority setters all throw
 * IllegalStateException, so shared constants such as RetryConstraints.retryNever can be handed out
 * without being altered.
 */
package unnamed;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.RetryConstraint;

final class ImmutableRetryConstraint extends RetryConstraint {
  public ImmutableRetryConstraint(boolean retry) {
    super(retry);
  }

  @Override
  public final void setRetry(boolean retry) {
    throw new IllegalStateException("This object is immutable. Create a new one using the constructor.");
  }

  @Override
  public final void setNewDelayInMs(Long newDelayInMs) {
    throw new IllegalStateException("This object is immutable. Create a new one using the constructor.");
  }

  @Override
  public final void setNewPriority(Integer newPriority) {
    throw new IllegalStateException("This object is immutable. Create a new one using the constructor.");
  }
}
