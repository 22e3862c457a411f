package unnamed;

import android.view.View;

/**
 * Copies the preview text plus the raw username, so the username appears twice whenever the
 * preview already ends with it.
 */
final class ShareClickListener implements View.OnClickListener{
	private final ChannelFormFragment owner;
	ShareClickListener(ChannelFormFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onClick(View v){
		AppUtils.copyToClipboard(owner.linkView.getText().toString()+owner.usernameInput.getText().toString());
		AppUtils.showToast(R.string.copied_to_clip_board);
	}
}
