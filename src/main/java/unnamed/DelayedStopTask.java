/*
 * Stops the Linphone service after its delay, but only if the service is still ready.
 */
package unnamed;

import com.pelbenix.messenger.Call.Functions.LinphoneService;

final class DelayedStopTask implements Runnable
{
    @Override
    public final void run() {
        if (LinphoneService.isReady()) {
            SipManager.stopService();
        }
    }
}
