/*
 * Shows the avatar options dialog for the group screen; MediaOptionsListener handles the chosen
 * item by its position.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.GravityEnum;
import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.List;

final class MediaOptionsClickListener implements View.OnClickListener{
	private final GroupCreateFragment owner;
	MediaOptionsClickListener(GroupCreateFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onClick(View v){
		List<String> items=new ArrayList<>();
		items.add(owner.getString(R.string.choose_from_gallery));
		items.add(owner.getString(R.string.take_photo));
		// The remove option is added only when an avatar tag is set, so it can only ever appear at
		// position 2.
		if(owner.avatarView.getTag()!=null)  items.add(owner.getString(R.string.remove_avatar));
		// Items are aligned to the start when SmsApp.isConnected is true, and to the end
		// otherwise.
		AppUtils.createDialogBuilder((Context)owner.activity).items(items).typeface(SmsApp.primaryTypeface,SmsApp.primaryTypeface).itemsGravity(SmsApp.isConnected?GravityEnum.START:GravityEnum.END).itemsCallback(new MediaOptionsListener(owner)).show();
	}
}
