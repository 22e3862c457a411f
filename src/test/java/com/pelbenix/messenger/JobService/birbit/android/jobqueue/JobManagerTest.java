/*
 * Runs real JobManager queues from JobManagerFactory under Robolectric, using Probe jobs that log
 * their names, can wait on a latch and fail a set number of times. Each test adds jobs in the
 * background and waits on the probes' latches for at most ten seconds, so a hang becomes a failed
 * assertion. The tests check run order by priority, retry and cancel decisions, cancelling by tag,
 * and readiness that depends on network state.
 */
package com.pelbenix.messenger.JobService.birbit.android.jobqueue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.JobManagerFactory;
import unnamed.RetryConstraints;
import unnamed.SendMessageJob;

/** The three job queues SmsApp builds: run order, retries and cancels, and jobs that wait for the network. */
@RunWith(RobolectricTestRunner.class)
public class JobManagerTest {

    /** A job that records its runs and fails its first failures runs, answering with the given constraint. */
    static final class Probe extends Job {
        final String name;
        final List<String> log;
        final RetryConstraint answer;
        final int retryLimit;
        /**
         * Counted down on each run; while it is still positive the run throws, so the job fails
         * exactly that many times before it succeeds.
         */
        int failures;
        /**
         * When set, the run waits on it (up to ten seconds) before logging, which keeps the job
         * running on the queue's thread.
         */
        final CountDownLatch gate;
        /**
         * Released at the very start of onRun, before the gate, so a test knows the job has begun
         * running.
         */
        final CountDownLatch started = new CountDownLatch(1);
        /**
         * Released by a successful run or by onCancel, so one await covers both endings.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Volatile because onCancel runs on a queue thread while the test reads the field; it
         * stays 0 until onCancel sets it.
         */
        volatile int cancelReason;

        Probe(Params params, String name, List<String> log, int failures, RetryConstraint answer, int retryLimit, CountDownLatch gate) {
            super(params);
            this.name = name;
            this.log = log;
            this.failures = failures;
            this.answer = answer;
            this.retryLimit = retryLimit;
            this.gate = gate;
        }

        Probe(int priority, String name, List<String> log) {
            // Shorthand for a job that never fails, gives no retry answer, keeps the default retry
            // limit and has no gate.
            this(new Params(priority), name, log, 0, null, Job.DEFAULT_RETRY_LIMIT, null);
        }

        @Override
        public void onAdded() {
        }

        @Override
        public void onRun() throws Throwable {
            started.countDown();
            if (gate != null) {
                gate.await(10, TimeUnit.SECONDS);
            }
            // The name is logged before the failure check, so every attempt, failed or not,
            // appears in the log.
            log.add(name);
            // Post-decrement: with failures 2 the job throws on runs 1 and 2 and succeeds on run
            // 3.
            if (failures-- > 0) {
                throw new IllegalStateException("failure of " + name);
            }
            done.countDown();
        }

        @Override
        protected int getRetryLimit() {
            return retryLimit;
        }

        @Override
        protected void onCancel(int cancelReason, Throwable throwable) {
            this.cancelReason = cancelReason;
            done.countDown();
        }

        @Override
        protected RetryConstraint shouldReRunOnThrowable(Throwable throwable, int runCount, int maxRunCount) {
            // Returning null leaves the decision to the queue; the noAnswer case expects it to
            // rerun up to the retry limit.
            return answer;
        }
    }

    @Test
    public void readyJobsRunHighestPriorityFirst() throws Exception {
        // The low and medium queues only need to exist; order is checked on the high one.
        assertNotNull(JobManagerFactory.getManager(JobManagerFactory.priorityLow));
        assertNotNull(JobManagerFactory.getManager(JobManagerFactory.priorityMedium));
        JobManager high = JobManagerFactory.getManager(JobManagerFactory.priorityHigh);
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        CountDownLatch gate = new CountDownLatch(1);
        // Priority 100 and a closed gate: the blocker runs first and keeps running while the rest
        // are added, so they are picked by priority and not by arrival.
        Probe blocker = new Probe(new Params(100), "blocker", log, 0, null, 1, gate);
        high.addJobInBackground(blocker);
        // Waiting for started proves the blocker is running before any other job is added.
        assertTrue(blocker.started.await(10, TimeUnit.SECONDS));
        Probe last = new Probe(1, "low", log);
        high.addJobInBackground(last);
        high.addJobInBackground(new Probe(5, "high-1", log));
        high.addJobInBackground(new Probe(3, "middle", log));
        high.addJobInBackground(new Probe(5, "high-2", log));
        // A count of 5 (the blocker plus four) means every background add has landed before the
        // gate opens.
        while (high.count() < 5) {
            Thread.sleep(10);
        }
        gate.countDown();
        // low has the lowest priority, so its done marks the end of the run.
        assertTrue(last.done.await(10, TimeUnit.SECONDS));
        // Jobs of equal priority keep the order they were added in: high-1 runs before high-2.
        assertEquals(List.of("blocker", "high-1", "high-2", "middle", "low"), log);
    }

    @Test
    public void failedJobsAreRetriedAsTheyAskAndThenCancelled() throws Exception {
        JobManager queue = JobManagerFactory.getManager(JobManagerFactory.priorityHigh);
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        // recovers fails twice with a 10 ms retry answer and succeeds on run 3 of its 5 allowed.
        Probe recovers = new Probe(new Params(1), "recovers", log, 2, RetryConstraints.withDelay(10), 5, null);
        // limited would fail 10 times, but its limit of 3 stops it: 3 runs, then
        // REACHED_RETRY_LIMIT.
        Probe limited = new Probe(new Params(1), "limited", log, 10, RetryConstraints.withDelay(10), 3, null);
        // retryNever makes the first failure cancel the job.
        Probe refused = new Probe(new Params(1), "refused", log, 10, RetryConstraints.retryNever, 5, null);
        // With no answer and a limit of 4, the job runs 4 times and then reaches the limit.
        Probe noAnswer = new Probe(new Params(1), "noAnswer", log, 10, null, 4, null);
        for (Probe probe : List.of(recovers, limited, refused, noAnswer)) {
            queue.addJobInBackground(probe);
            // Each probe is awaited before the next is added, so runs never interleave and each
            // count is the probe's own.
            assertTrue(probe.done.await(10, TimeUnit.SECONDS));
        }
        // 2 failures plus 1 success give 3 runs; cancelReason 0 shows onCancel never ran.
        assertEquals(3, recovers.getRunCount());
        assertEquals(0, recovers.cancelReason);
        assertEquals(3, limited.getRunCount());
        assertEquals(Job.REACHED_RETRY_LIMIT, limited.cancelReason);
        assertEquals(1, refused.getRunCount());
        assertEquals(Job.CANCELLED_VIA_SHOULD_RE_RUN, refused.cancelReason);
        assertEquals(4, noAnswer.getRunCount());
        assertEquals(Job.REACHED_RETRY_LIMIT, noAnswer.cancelReason);

        // Cancelled by its tag while it runs, a job whose run then succeeds is done, not cancelled.
        CountDownLatch gate = new CountDownLatch(1);
        // The tag "late" lets the cancel below match this job; the gate keeps the job running
        // while the cancel is handled.
        Probe finishing = new Probe(new Params(1).addTags("late"), "finishing", log, 0, null, 5, gate);
        queue.addJobInBackground(finishing);
        assertTrue(finishing.started.await(10, TimeUnit.SECONDS));
        CountDownLatch cancelDone = new CountDownLatch(1);
        // The callback runs once the cancel request has been handled, while the job is still held
        // at the gate.
        queue.cancelJobsInBackground(jobs -> cancelDone.countDown(), TagConstraint.ANY, "late");
        assertTrue(cancelDone.await(10, TimeUnit.SECONDS));
        // Releasing the gate lets the run succeed after the cancel.
        gate.countDown();
        assertTrue(finishing.done.await(10, TimeUnit.SECONDS));
        // Gives a late onCancel time to arrive before checking that it did not.
        Thread.sleep(300);
        assertEquals(0, finishing.cancelReason);
    }

    @Test
    public void networkJobsWaitForTheNetwork() throws Exception {
        // The send queue counts the network as up only while the MQTT client is connected; here it is not.
        JobManager sends = JobManagerFactory.getManager(JobManagerFactory.priorityLow);
        // The cancel by tag "77" below expects this job to carry that tag.
        SendMessageJob send = new SendMessageJob("{}", "u/1", "msgText", 77L, 1L);
        sends.addJobInBackground(send);
        // 300 ms gives the queue time to run the job if it were ready; run count 0 and
        // WAITING_NOT_READY show it is held back.
        Thread.sleep(300);
        assertEquals(0, send.getRunCount());
        assertEquals(JobStatus.WAITING_NOT_READY, sends.getJobStatus(send.getId()));
        List<Job> cancelled = new ArrayList<>();
        CountDownLatch cancelDone = new CountDownLatch(1);
        // The callback gets the cancelled jobs; the send must be the only one.
        sends.cancelJobsInBackground(jobs -> {
            cancelled.addAll(jobs);
            cancelDone.countDown();
        }, TagConstraint.ANY, "77");
        assertTrue(cancelDone.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(send), cancelled);
        // UNKNOWN afterwards: the cancelled job is no longer held by the queue.
        assertEquals(JobStatus.UNKNOWN, sends.getJobStatus(send.getId()));

        // The high queue follows the device connectivity.
        ConnectivityManager cm = (ConnectivityManager) SmsApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored later.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network makes the device look offline to the high queue.
        shadowOf(cm).setActiveNetworkInfo(null);
        JobManager high = JobManagerFactory.getManager(JobManagerFactory.priorityHigh);
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        Probe waiting = new Probe(new Params(1).requireNetwork(), "waiting", log, 0, null, 1, null);
        Probe local = new Probe(1, "local", log);
        high.addJobInBackground(waiting);
        high.addJobInBackground(local);
        // local needs no network, so it runs while waiting is held; its done marks that point.
        assertTrue(local.done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("local"), log);
        assertEquals(JobStatus.WAITING_NOT_READY, high.getJobStatus(waiting.getId()));
        // Restoring the network makes waiting ready, and it then runs after local.
        shadowOf(cm).setActiveNetworkInfo(network);
        assertTrue(waiting.done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of("local", "waiting"), log);
    }
}
