package unnamed;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

// Polls until the Linphone service is running, then continues on the handler's looper.
final class StartWaitThread extends Thread
{
    @Override
    public final void run() {
        // Polls every 20 ms with no timeout; an interrupt ends the thread with a RuntimeException.
        while (!LinphoneService.isReady()) {
            try {
                sleep(20L);
            }
            catch (InterruptedException ex) {
                throw new RuntimeException("waiting thread sleep() has been interrupted");
            }
        }
        // Posts to startHandler only after the service reports ready.
        SipManager.startHandler.post(new StartCheckTask(this));
        SipManager.startThread = null;
    }
}
