/*
 * Clears the group title error message whenever the title field gains focus; losing focus leaves
 * it untouched.
 */
package unnamed;

import android.view.View;

final class FocusClearListener implements View.OnFocusChangeListener{
	private final GroupCreateFragment owner;
	FocusClearListener(GroupCreateFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onFocusChange(View v,boolean hasFocus){
		if(hasFocus) owner.titleError.setText("");
	}
}
