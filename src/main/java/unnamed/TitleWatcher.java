/*
 * Checks the group title after every edit, showing group_error_msg when it is empty or longer than
 * 50 characters and clearing the error otherwise.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class TitleWatcher implements TextWatcher{
	final GroupCreateFragment owner;

	TitleWatcher(GroupCreateFragment owner){
		this.owner=owner;
	}

	@Override
	public final void beforeTextChanged(CharSequence s,int start,int count,int after){
	}

	@Override
	public final void onTextChanged(CharSequence s,int start,int before,int count){
	}

	@Override
	public final void afterTextChanged(Editable s){
		// Example: typing a 51st character shows the message, and deleting it clears it.
		if(TextUtils.isEmpty(s)||s.length()>50) owner.titleError.setText(owner.getString(R.string.group_error_msg));
		else owner.titleError.setText("");
	}
}
