/*
 * Acts on the group avatar option chosen by position: 0 opens the media picker with request 101, 1
 * starts the camera with request 102 and keeps the photo path, and 2 restores the default image.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

final class MediaOptionsListener implements MaterialDialog.ListCallback{
	private final GroupCreateFragment owner;
	MediaOptionsListener(GroupCreateFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onSelection(MaterialDialog dialog,View itemView,int position,CharSequence text){
		switch(position){
		case 0:
			MediaPickerFragment.open(owner,101);
			break;
		case 1:
			owner.photoUri=AppUtils.takePhoto(owner,102,12);
			break;
		// Clearing the tag means the next create sends no avatar.
		case 2:
			owner.avatarView.setImageResource(R.drawable.default_channel);
			owner.avatarView.setTag(null);
		}
	}
}
