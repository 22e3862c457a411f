/*
 * Runs on the call handler once the Linphone service is ready, and schedules the SIP account save.
 */
package unnamed;

final class CallCheckTask implements Runnable
{
    final CallServiceWaitThread owner;
    
    CallCheckTask(final CallServiceWaitThread owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        SipManager.scheduleSaveAccount();
    }
}
