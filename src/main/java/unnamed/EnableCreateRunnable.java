/*
 * Re-enables the group create button; CreateGroupClickListener posts this 15 seconds after a tap,
 * and failures are reported.
 */
package unnamed;

final class EnableCreateRunnable implements Runnable{
	private final GroupCreateFragment owner;
	EnableCreateRunnable(GroupCreateFragment owner){
		this.owner=owner;
	}
	@Override
	public final void run(){
		try{
			owner.createButton.setClickable(true);
		}catch(Exception e){
			AppUtils.reportError();
		}
	}
}
