/*
 * Checks the group title when Enter is released in the title field: it clears focus, stores the
 * trimmed title in groupName, and sets or clears the error using the 1-to-50-character rule.
 */
package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

final class KeyListener implements View.OnKeyListener{
	private final GroupCreateFragment owner;
	KeyListener(GroupCreateFragment owner){
		this.owner=owner;
	}
	@Override
	public final boolean onKey(View v,int keyCode,KeyEvent event){
		GroupCreateFragment owner2=owner;
		if(keyCode==KeyEvent.KEYCODE_ENTER){
			if(event.getAction()==KeyEvent.ACTION_UP){
				owner2.titleInput.clearFocus();
				owner2.groupName=String.valueOf(owner2.titleInput.getText()).trim();
				if(TextUtils.isEmpty(owner2.groupName)||owner2.groupName.length()>50) owner2.titleError.setText(owner2.getString(R.string.group_error_msg));
				else owner2.titleError.setText("");
			}
		}
		// Returning false leaves the key event to the field's default handling.
		return false;
	}
}
