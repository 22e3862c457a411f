/*
 * Flags a register request, then clears auth infos, and later proxy configs, with a toast.
 */
package unnamed;

final class RegisterTask implements Runnable {
    @Override
    public final void run() {
        SipManager.registerRequested = true;
        SipManager.clearAuthInfos(true);
    }
}
