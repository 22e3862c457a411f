package unnamed;

import android.view.View;

/**
 * Appends the identifier to a preview that already contains prefix plus identifier, so the
 * identifier is copied twice.
 */
final class CopyLinkClickListener implements View.OnClickListener{
	private final GroupCreateFragment owner;
	CopyLinkClickListener(GroupCreateFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onClick(View v){
		AppUtils.copyToClipboard(owner.identifierPreview.getText().toString()+owner.identifierInput.getText().toString());
		AppUtils.showToast(R.string.copied_to_clip_board);
	}
}
