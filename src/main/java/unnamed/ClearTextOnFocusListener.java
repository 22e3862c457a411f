/*
 * Clears the ChannelFormFragment error text whenever the watched view gains focus; losing focus
 * leaves the message as it is.
 */
package unnamed;

import android.view.View;

final class ClearTextOnFocusListener implements View.OnFocusChangeListener{
	private final ChannelFormFragment owner;
	ClearTextOnFocusListener(ChannelFormFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onFocusChange(View v,boolean hasFocus){
		if(hasFocus) owner.errorView.setText("");
	}
}
