/*
 * Runs on the register handler once the Linphone service is ready, and schedules registration.
 */
package unnamed;

final class RegisterCheckTask implements Runnable
{
    final RegisterWaitThread owner;
    
    RegisterCheckTask(final RegisterWaitThread owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        SipManager.scheduleRegister();
    }
}
