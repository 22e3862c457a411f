/*
 * Switches the group form between private and public. Private hides the section, preview and hint
 * and stops preview updates; any other radio shows them and sets showPrefix.
 */
package unnamed;

import android.view.View;
import android.widget.RadioGroup;

final class PrivacyRadioListener implements RadioGroup.OnCheckedChangeListener{
	private final GroupCreateFragment owner;
	private final View view;
	PrivacyRadioListener(GroupCreateFragment owner, View view){
		this.owner=owner;
		this.view=view;
	}
	@Override
	public final void onCheckedChanged(RadioGroup group,int checkedId){
		if(checkedId==R.id.radio_private){
			view.setVisibility(View.GONE);
			owner.showPrefix=false;
			owner.identifierPreview.setVisibility(View.GONE);
			owner.identifierHint.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			owner.showPrefix=true;
			owner.identifierPreview.setVisibility(View.VISIBLE);
			owner.identifierHint.setVisibility(View.VISIBLE);
			// Refreshes the preview at once, since IdentifierWatcher skipped updates while private
			// was selected.
			owner.identifierPreview.setText(ApiConfig.LINK_PREFIX+owner.identifierInput.getText().toString());
		}
	}
}
