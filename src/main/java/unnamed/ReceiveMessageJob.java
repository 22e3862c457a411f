/*
 * Persistent job that hands one received chat payload to a MessageHandler. It is tagged
 * JobReciveMessage and may run without network.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Job;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.Params;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.RetryConstraint;

public final class ReceiveMessageJob extends Job {
  private static Long serialCounter = 0L;
  private String payload;
  private String chatId;

  /**
   * Params(1) sets priority 1. Persistence lets a queued payload survive until the job runs.
   */
  public ReceiveMessageJob(String chatId, String message) {
    super(new Params(1).setPersistent(true).setRequiresNetwork(false)
        .addTags("JobReciveMessage"));
    this.payload = message;
    this.chatId = chatId;
  }

  @Override
  public final void onAdded() {

  }

  @Override
  public final void onRun() {
    // All the work happens in the handler's constructor; the instance is not kept.
    new MessageHandler(chatId, payload);
  }

  @Override
  protected final void onCancel(int cancelReason, @Nullable Throwable throwable) {
  }

  @Override
  protected final RetryConstraint shouldReRunOnThrowable(@NonNull Throwable throwable, int runCount, int maxRunCount) {
    // Every throwable leads to a retry, with exponential backoff whose delay grows with runCount
    // from a 1000 ms base.
    return RetryConstraint.createExponentialBackoff(runCount, 1000);
  }
}
