/*
 * Rebuilds the link preview as ApiConfig.LINK_PREFIX plus the identifier on each text change, but
 * only while showPrefix is true; with private selected, the preview keeps its last text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class IdentifierWatcher implements TextWatcher{
	final GroupCreateFragment owner;

	IdentifierWatcher(GroupCreateFragment owner){
		this.owner=owner;
	}

	@Override
	public final void onTextChanged(CharSequence s,int start,int before,int count){
		if(owner.showPrefix) owner.identifierPreview.setText(ApiConfig.LINK_PREFIX+owner.identifierInput.getText().toString());
	}

	@Override
	public final void beforeTextChanged(CharSequence s,int start,int count,int after){
	}

	@Override
	public final void afterTextChanged(Editable s){
	}
}
