/*
 * Handles a choice from the channel screen's avatar options list by position: 0 opens the media
 * picker with request 101, 1 starts the camera with request 102 and keeps the returned path in
 * photoUri, and 2 restores the default image.
 */
package unnamed;

import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

final class AvatarOptionsListener implements MaterialDialog.ListCallback{
	private final ChannelFormFragment owner;
	AvatarOptionsListener(ChannelFormFragment owner){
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
		// Clearing the tag makes SaveClickListener send an empty originalIdentifier.
		case 2:
			owner.avatarView.setImageResource(R.drawable.default_channel);
			owner.avatarView.setTag(null);
		}
	}
}
