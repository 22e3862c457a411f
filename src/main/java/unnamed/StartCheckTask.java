/*
 * Posted to the start handler once StartWaitThread sees the service ready; its run does no work.
 */
package unnamed;

final class StartCheckTask implements Runnable
{
    final StartWaitThread owner;
    
    StartCheckTask(final StartWaitThread owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
    }
}
