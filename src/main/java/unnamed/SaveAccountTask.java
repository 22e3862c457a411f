/*
 * Marks an account save as requested, then builds and saves the SIP account from stored
 * preferences.
 */
package unnamed;

final class SaveAccountTask implements Runnable
{
    @Override
    public final void run() {
        AppUtils.isDebugMode();
        AppUtils.isDebugMode();
        SipManager.accountSaveRequested = true;
        SipManager.saveSipAccount();
    }
}
