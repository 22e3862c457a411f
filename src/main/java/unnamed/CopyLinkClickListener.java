package unnamed;

import android.view.View;

/**
 * Copies the preview, which already contains prefix plus identifier.
 */
final class CopyLinkClickListener implements View.OnClickListener{
	private final GroupCreateFragment owner;
	CopyLinkClickListener(GroupCreateFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onClick(View v){
		AppUtils.copyToClipboard(owner.identifierPreview.getText().toString());
		AppUtils.showToast(R.string.copied_to_clip_board);
	}
}
