/*
 * Re-enables the ChannelFormFragment submit button; SaveClickListener posts this 15 seconds after
 * a submit, and failures are reported.
 */
package unnamed;

final class EnableClickRunnable implements Runnable{
	private final ChannelFormFragment owner;
	EnableClickRunnable(ChannelFormFragment owner){
		this.owner=owner;
	}
	@Override
	public final void run(){
		try{
			owner.submitButton.setClickable(true);
		}catch(Exception e){
			AppUtils.reportError();
		}
	}
}
