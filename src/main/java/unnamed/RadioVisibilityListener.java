/*
 * Switches the channel form between private and public. Private hides the section, link and hint
 * and clears linkAutoUpdate; any other radio shows them and sets it.
 */
package unnamed;

import android.view.View;
import android.widget.RadioGroup;

final class RadioVisibilityListener implements RadioGroup.OnCheckedChangeListener{
	private final ChannelFormFragment owner;
	private final View view;
	RadioVisibilityListener(ChannelFormFragment owner, View view){
		this.owner=owner;
		this.view=view;
	}
	@Override
	public final void onCheckedChanged(RadioGroup group,int checkedId){
		if(checkedId==R.id.privateRadio){
			view.setVisibility(View.GONE);
			owner.linkAutoUpdate=false;
			owner.linkView.setVisibility(View.GONE);
			owner.hintView.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
			owner.linkAutoUpdate=true;
			owner.linkView.setVisibility(View.VISIBLE);
			owner.hintView.setVisibility(View.VISIBLE);
			// Rebuilds the link preview at once from the current username field.
			owner.linkView.setText(ApiConfig.LINK_PREFIX+owner.usernameInput.getText().toString());
		}
	}
}
