package unnamed;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

// Polls until the Linphone service is running, then continues on the handler's looper.
final class RegisterWaitThread extends Thread
{
    @Override
    public final void run() {
        // Polls every 20 ms with no timeout; an interrupt ends the thread with a RuntimeException
        // instead of registering.
        while (!LinphoneService.isReady()) {
            try {
                sleep(20L);
            }
            catch (InterruptedException ex) {
                throw new RuntimeException("waiting thread sleep() has been interrupted");
            }
        }
        // Hands registration back to the main looper through registerHandler.
        SipManager.registerHandler.post(new RegisterCheckTask(this));
        SipManager.registerThread = null;
    }
}
