package unnamed;

import android.view.View;

/**
 * Copies the preview, which already contains prefix plus username.
 */
final class ShareClickListener implements View.OnClickListener{
	private final ChannelFormFragment owner;
	ShareClickListener(ChannelFormFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onClick(View v){
		AppUtils.copyToClipboard(owner.linkView.getText().toString());
		AppUtils.showToast(R.string.copied_to_clip_board);
	}
}
