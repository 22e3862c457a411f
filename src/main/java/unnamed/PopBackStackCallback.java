/*
 * Cancel action of the channel progress dialog: it shows the app progress indicator and clears the
 * activity's back stack.
 */
package unnamed;

import android.support.v4.app.FragmentManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

final class PopBackStackCallback implements MaterialDialog.SingleButtonCallback{
	private final ChannelFormFragment owner;
	PopBackStackCallback(ChannelFormFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onClick(MaterialDialog md,DialogAction which){
		ChannelFormFragment owner2=owner;
		AppUtils.setProgressVisible(true,0);
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry, returning to the screen
		// beneath the first one.
		owner2.activity.getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}
}
