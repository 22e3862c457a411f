/*
 * Background thread with its own Android message loop that runs posted tasks one after another.
 * The constructor starts the thread, and run prepares the looper, creates the handler, then opens
 * the latch. Every post or remove call waits on that latch first, so calls made before the handler
 * exists block until it does. Several methods simply forward to post or removeCallbacks.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class LooperThread extends Thread {
    /**
     * Volatile so the handler set on the looper thread is visible to caller threads once the latch
     * opens.
     */
    private volatile Handler handler = null;
    /**
     * Counted down once, after the handler is set; later awaits return at once.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);

    public LooperThread(String threadName) {
        setName(threadName);
        start();
    }

    public final void removeCallbacks(Runnable task) {
        try {
            readyLatch.await();
            handler.removeCallbacks(task);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void post(Runnable task, long delay) {
        try {
            if (readyLatch.getCount() > 0) {
                readyLatch.await();
            }
            // A zero or negative delay queues the task to run as soon as the loop reaches it.
            if (delay <= 0) {
                handler.post(task);
            } else {
                handler.postDelayed(task, delay);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final void postDelayed(Runnable task, long delay) {
        post(task, delay);
    }

    public final void postRunnable(Runnable task, long delay) {
        post(task, delay);
    }

    public final void schedule(Runnable task, long delay) {
        post(task, delay);
    }

    public final void add(Runnable task, long delay) {
        post(task, delay);
    }

    public final void cancelRunnable(Runnable task) {
        removeCallbacks(task);
    }

    public final void removeAllCallbacks() {
        try {
            readyLatch.await();
            // A null token removes every pending callback and message.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new LooperThread$1(this);
        readyLatch.countDown();
        Looper.loop();
    }
}
