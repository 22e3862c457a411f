/*
 * Jobs enter through a single intake thread (addJobInBackground, cancel calls and the startup
 * restore), so those steps run in the order they were called. Waiting entries and running jobs
 * live in two lists guarded by one lock. Consumer threads are started as work arrives and wait on
 * that lock. enqueue, stop and network changes wake them. A consumer takes the best ready entry,
 * runs it outside the lock, and then ends the job, retries it or cancels it. Persistent jobs keep
 * a file from addJob until they finish or are cancelled.
 */
package com.pelbenix.messenger.JobService.birbit.android.jobqueue;

import android.util.Log;

import com.pelbenix.messenger.JobService.birbit.android.jobqueue.config.Configuration;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.network.NetworkEventProvider;
import com.pelbenix.messenger.JobService.birbit.android.jobqueue.network.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A priority job queue: consumer threads take the ready job of highest priority, retry failed
 * jobs as the job asks, hold back jobs that need the network while it is down, and keep
 * persistent jobs on disk until they finish.
 */
public class JobManager {
    private static final String TAG = "JobManager";
    /** Longest wait before jobs held back for the network are checked again. */
    private static final long NETWORK_RECHECK_MS = 3000;

    /**
     * Receives the jobs a cancel call removed.
     */
    public interface CancelCallback {
        void onCancelled(List<Job> cancelledJobs);
    }

    /**
     * readyAt is the earliest start time in wall-clock ms. order is an insertion counter that
     * breaks ties between equal priorities, first in first out.
     */
    private static final class Entry {
        final Job job;
        final long readyAt;
        final long order;

        Entry(Job job, long readyAt, long order) {
            this.job = job;
            this.readyAt = readyAt;
            this.order = order;
        }
    }

    private final Configuration config;
    private final Object lock = new Object();
    private final ArrayList<Entry> waiting = new ArrayList<>();
    private final ArrayList<Job> running = new ArrayList<>();
    private final ExecutorService intake;
    private final File persistenceDir;
    /**
     * Only increases, and gives each enqueue, retries included, a new order, so a retried job goes
     * behind waiting jobs of the same priority.
     */
    private long insertions;
    /**
     * Counts live consumer threads, both idle and busy. It goes up in enqueue and down when a
     * consumer leaves take or is interrupted.
     */
    private int consumers;
    private int threadNumber;
    private boolean stopped;

    public JobManager(Configuration config) {
        this.config = config;
        this.persistenceDir = config.getPersistenceDir();
        this.intake = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "jobqueue-" + config.getId() + "-intake");
            t.setDaemon(true);
            return t;
        });
        NetworkUtil networkUtil = config.getNetworkUtil();
        if (networkUtil instanceof NetworkEventProvider) {
            ((NetworkEventProvider) networkUtil).setListener(status -> {
                synchronized (lock) {
                    lock.notifyAll();
                }
            });
        }
        // Queued first on the intake thread, so jobs read from disk are queued before any job
        // added later through addJobInBackground.
        intake.execute(this::restorePersistentJobs);
    }

    public Configuration getConfiguration() {
        return config;
    }

    /**
     * Queues the job without blocking the caller: it is written to disk (when persistent), then
     * onAdded runs and a consumer picks it up once it is ready.
     */
    public void addJobInBackground(final Job job) {
        intake.execute(() -> addJob(job));
    }

    /**
     * Runs on the caller's thread. The file is written before the job becomes visible to
     * consumers, so a job that has started always has a file. onAdded may run after a consumer has
     * already started the job.
     */
    public void addJob(Job job) {
        if (job.isPersistent()) {
            persist(job);
        }
        // A negative delay counts as zero.
        enqueue(job, System.currentTimeMillis() + Math.max(0, job.getDelayInMs()));
        try {
            job.onAdded();
        } catch (Throwable t) {
            Log.w(TAG, "onAdded failed", t);
        }
    }

    /**
     * Cancels the queued jobs that carry the tags (any or all of them, as constraint says); a
     * running match finishes its run and is then cancelled instead of retried.
     */
    public void cancelJobsInBackground(final CancelCallback callback, final TagConstraint constraint, final String... tags) {
        intake.execute(() -> {
            ArrayList<Job> removed = new ArrayList<>();
            synchronized (lock) {
                // Walks backwards so removing an entry does not shift the indexes still to visit.
                for (int i = waiting.size() - 1; i >= 0; i--) {
                    Job job = waiting.get(i).job;
                    if (matches(job, constraint, tags)) {
                        waiting.remove(i);
                        removed.add(job);
                    }
                }
                for (Job job : running) {
                    if (matches(job, constraint, tags)) {
                        // A running job is only flagged. What happens next is decided in run when
                        // the job finishes, and it is not passed to the callback.
                        job.cancelled = true;
                    }
                }
            }
            // Files are deleted and onCancel is called outside the lock, so job code never runs
            // while consumers are blocked.
            for (Job job : removed) {
                deletePersisted(job);
                cancel(job, Job.CANCELLED_BY_TAG, null);
            }
            if (callback != null) {
                callback.onCancelled(removed);
            }
        });
    }

    /** Jobs waiting or running in this queue. */
    public int count() {
        synchronized (lock) {
            return waiting.size() + running.size();
        }
    }

    /**
     * The lists are searched under the lock, so a job is found as running or as waiting, never
     * both.
     */
    public JobStatus getJobStatus(long id) {
        synchronized (lock) {
            for (Job job : running) {
                if (job.getId() == id) {
                    return JobStatus.RUNNING;
                }
            }
            long now = System.currentTimeMillis();
            for (Entry entry : waiting) {
                if (entry.job.getId() == id) {
                    if (entry.readyAt > now) {
                        return JobStatus.WAITING_NOT_READY;
                    }
                    // A ready job that needs the network counts as not ready while the network is
                    // down, the same test take uses.
                    return entry.job.requiresNetwork() && !networkUp() ? JobStatus.WAITING_NOT_READY : JobStatus.WAITING_READY;
                }
            }
        }
        return JobStatus.UNKNOWN;
    }

    /** Stops the consumers; waiting persistent jobs stay on disk for the next start. */
    public void stop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }

    private static boolean matches(Job job, TagConstraint constraint, String[] tags) {
        // With no tags nothing matches, so a cancel call without tags removes nothing.
        if (tags == null || tags.length == 0) {
            return false;
        }
        for (String tag : tags) {
            boolean has = job.getTags().contains(tag);
            if (constraint == TagConstraint.ANY && has) {
                return true;
            }
            if (constraint == TagConstraint.ALL && !has) {
                return false;
            }
        }
        // Getting here means no early return happened: for ALL, every tag was present, so true;
        // for ANY, none was, so false.
        return constraint == TagConstraint.ALL;
    }

    private void enqueue(Job job, long readyAt) {
        synchronized (lock) {
            waiting.add(new Entry(job, readyAt, insertions++));
            // Example: max 5, min 0, 2 waiting, so 2 threads are wanted. Busy consumers count
            // toward the number, so fewer may be started.
            int wanted = Math.min(config.getMaxConsumerCount(), Math.max(config.getMinConsumerCount(), waiting.size()));
            while (consumers < wanted && !stopped) {
                consumers++;
                Thread consumer = new Thread(this::consume, "jobqueue-" + config.getId() + "-" + (++threadNumber));
                consumer.setDaemon(true);
                consumer.start();
            }
            // Wakes idle consumers so one of them can take the new entry.
            lock.notifyAll();
        }
    }

    private boolean networkUp() {
        try {
            // Anything other than DISCONNECTED counts as up; a NetworkUtil that throws counts as
            // down.
            return config.getNetworkUtil().getNetworkStatus(config.getContext()) != NetworkUtil.DISCONNECTED;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Takes the next ready job, or returns null when this consumer should end. */
    private Entry take() throws InterruptedException {
        // Taken once per call, so an extra consumer's idle time is measured from when it started
        // looking for work.
        long idleSince = System.currentTimeMillis();
        synchronized (lock) {
            while (!stopped) {
                long now = System.currentTimeMillis();
                // Checked at most once per pass, and only when a ready job needs the network.
                Boolean network = null;
                Entry best = null;
                long wait = Long.MAX_VALUE;
                for (Entry entry : waiting) {
                    if (entry.readyAt > now) {
                        // Example: the nearest future job is due in 2000 ms, so the consumer
                        // sleeps at most 2000 ms.
                        wait = Math.min(wait, entry.readyAt - now);
                        continue;
                    }
                    if (entry.job.requiresNetwork()) {
                        if (network == null) {
                            network = networkUp();
                        }
                        if (!network) {
                            wait = Math.min(wait, NETWORK_RECHECK_MS);
                            continue;
                        }
                    }
                    // The highest priority wins; on a tie the lower order, meaning the earlier
                    // insert, wins.
                    if (best == null || entry.job.getPriority() > best.job.getPriority()
                            || (entry.job.getPriority() == best.job.getPriority() && entry.order < best.order)) {
                        best = entry;
                    }
                }
                if (best != null) {
                    // Moved to running inside the same lock, so no two consumers can take one
                    // entry.
                    waiting.remove(best);
                    running.add(best.job);
                    return best;
                }
                long keepAlive = config.getConsumerKeepAlive() * 1000L;
                // Only consumers above the minimum can end, and only when nothing is waiting at
                // all; entries due later keep the consumer alive.
                if (waiting.isEmpty() && consumers > config.getMinConsumerCount()) {
                    // Example: keep-alive 15 s, idle for 12 s, so 3000 ms are left before this
                    // consumer ends.
                    long left = keepAlive - (now - idleSince);
                    if (left <= 0) {
                        break;
                    }
                    wait = Math.min(wait, left);
                }
                // wait(0) means wait until notified, used when nothing is due. Other waits are
                // raised to at least 1 ms so they never become wait(0) by accident.
                lock.wait(wait == Long.MAX_VALUE ? 0 : Math.max(1, wait));
            }
            // Reached on stop or idle timeout; the consumer is removed from the count before it
            // leaves.
            consumers--;
            return null;
        }
    }

    private void consume() {
        while (true) {
            Entry entry;
            try {
                entry = take();
            } catch (InterruptedException e) {
                synchronized (lock) {
                    consumers--;
                }
                return;
            }
            if (entry == null) {
                return;
            }
            run(entry.job);
        }
    }

    private void run(Job job) {
        // Increased before onRun, so retry checks see the run that just failed.
        job.runCount++;
        Throwable failure = null;
        try {
            job.onRun();
        } catch (Throwable t) {
            failure = t;
        }
        synchronized (lock) {
            // Removed before the outcome is handled, so a cancel issued from now on no longer sees
            // the job.
            running.remove(job);
        }
        // A cancelled job that fails is not retried. A cancelled job that succeeds is treated as
        // finished.
        if (job.cancelled && failure != null) {
            deletePersisted(job);
            cancel(job, Job.CANCELLED_WHILE_RUNNING, failure);
            return;
        }
        if (failure == null) {
            deletePersisted(job);
            return;
        }
        Log.w(TAG, config.getId() + ": job " + job.getId() + " failed (run " + job.runCount + ")", failure);
        // Example: with the default limit of 20, the 20th failure ends the job with
        // REACHED_RETRY_LIMIT.
        if (job.runCount >= job.getRetryLimit()) {
            deletePersisted(job);
            cancel(job, Job.REACHED_RETRY_LIMIT, failure);
            return;
        }
        RetryConstraint constraint;
        try {
            constraint = job.shouldReRunOnThrowable(failure, job.runCount, job.getRetryLimit());
            // A job that gives no answer is retried (up to its retry limit), as its callers expect.
            if (constraint == null) {
                constraint = RetryConstraint.RETRY;
            }
        } catch (Throwable t) {
            // A job whose retry check throws is cancelled.
            constraint = null;
        }
        if (constraint == null || !constraint.shouldRetry()) {
            deletePersisted(job);
            cancel(job, Job.CANCELLED_VIA_SHOULD_RE_RUN, failure);
            return;
        }
        if (constraint.getNewPriority() != null) {
            job.priority = constraint.getNewPriority();
        }
        long delay = constraint.getNewDelayInMs() != null ? constraint.getNewDelayInMs() : 0;
        // Rewritten so the raised runCount and any new priority survive a restart.
        if (job.isPersistent()) {
            persist(job);
        }
        // The retry gets a new readyAt and a new order. A delay of null or less than zero means it
        // is ready at once.
        enqueue(job, System.currentTimeMillis() + Math.max(0, delay));
    }

    private void cancel(Job job, int reason, Throwable throwable) {
        try {
            // Errors in the job's own onCancel are logged so the consumer thread keeps going.
            job.onCancel(reason, throwable);
        } catch (Throwable t) {
            Log.w(TAG, "onCancel failed", t);
        }
    }

    private File fileOf(Job job) {
        return new File(persistenceDir, job.getId() + ".job");
    }

    /** Writes the job to this queue's folder; a job that cannot be serialized stays in memory only. */
    private void persist(Job job) {
        try {
            if (!persistenceDir.isDirectory() && !persistenceDir.mkdirs()) {
                return;
            }
            File target = fileOf(job);
            // Writes to a temp file and then renames it, so a crash during the write leaves no
            // half-written .job file. If the rename fails, the temp file is removed.
            File temp = new File(persistenceDir, job.getId() + ".tmp");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
                out.writeObject(job);
            }
            if (!temp.renameTo(target)) {
                temp.delete();
            }
        } catch (Exception e) {
            Log.w(TAG, config.getId() + ": job " + job.getClass().getName() + " kept in memory only: " + e);
        }
    }

    private void deletePersisted(Job job) {
        if (job.isPersistent()) {
            fileOf(job).delete();
        }
    }

    private void restorePersistentJobs() {
        // Null means the folder does not exist or cannot be read, so there is nothing to restore.
        File[] files = persistenceDir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Anything that is not a .job file, such as a leftover .tmp file, is deleted.
            if (!file.getName().endsWith(".job")) {
                file.delete();
                continue;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                Job job = (Job) in.readObject();
                // A restored job is ready at once and loses its original delay. runCount and
                // priority come from the file.
                enqueue(job, System.currentTimeMillis());
            } catch (Exception e) {
                Log.w(TAG, config.getId() + ": dropping unreadable job " + file.getName() + ": " + e);
                // A file that cannot be read or cast is deleted, so it is not tried again at the
                // next start.
                file.delete();
            }
        }
    }
}
