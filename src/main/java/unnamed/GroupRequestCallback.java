/*
 * Request callback for group creation. Success does nothing; on error, while the view still
 * exists, it re-enables the create button and dismisses the shared progress dialog.
 */
package unnamed;

final class GroupRequestCallback implements RequestCallback{
	final GroupCreateFragment owner;

	GroupRequestCallback(GroupCreateFragment owner){
		this.owner=owner;
	}

	@Override
	public final void onSuccess(Request2 request){
	}

	@Override
	public final void onError(Request2 request,Throwable err){
		if(owner.getView()!=null){
			owner.createButton.setClickable(true);
			if(GroupCreateFragment.progressDialog!=null&&GroupCreateFragment.progressDialog.isShowing()) GroupCreateFragment.progressDialog.dismiss();
		}
	}
}
