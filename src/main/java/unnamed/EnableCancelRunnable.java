/*
 * Makes the shared static progress dialog cancelable when run.
 */
package unnamed;

final class EnableCancelRunnable implements Runnable{
	@Override
	public final void run(){
		GroupCreateFragment.progressDialog.setCancelable(true);
	}
}
