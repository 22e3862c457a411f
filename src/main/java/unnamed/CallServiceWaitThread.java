package unnamed;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

// Polls until the Linphone service is running, then continues on the handler's looper.
final class CallServiceWaitThread extends Thread
{
    @Override
    public final void run() {
        // Busy-waits in 20 ms steps with no timeout, so a service that never becomes ready keeps
        // this thread alive.
        while (!LinphoneService.isReady()) {
            try {
                sleep(20L);
            }
            catch (InterruptedException ex) {
                throw new RuntimeException("waiting thread sleep() has been interrupted");
            }
        }
        // Continues on the main looper through callHandler, which must be set before this thread
        // starts.
        SipManager.callHandler.post(new CallCheckTask(this));
        SipManager.callThread = null;
    }
}
