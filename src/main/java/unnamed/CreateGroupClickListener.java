/*
 * Validates the new-group form and sends the create-group request when the create button is
 * tapped. The trimmed title must be 1 to 50 characters, and the identifier must be empty or pass
 * AppUtils.isValidUsername with a minimum of 4. When a network is present, the handler disables
 * the button, schedules a re-enable after 15 seconds, shows a blocking progress dialog and calls
 * GroupRequests.createGroup. The id that call returns goes into pendingRequestId, so
 * GroupCreateFragment can match the later result event to this request.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import org.json.JSONArray;
import org.json.JSONObject;

final class CreateGroupClickListener implements View.OnClickListener{
	private final GroupCreateFragment owner;
	CreateGroupClickListener(GroupCreateFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onClick(View v){
		GroupCreateFragment owner2=owner;
		// Hides the keyboard and removes focus first, so the title is read after editing has
		// ended.
		owner2.keyboardHelper.setImeVisibility(owner2.titleInput,false);
		owner2.titleInput.clearFocus();
		owner2.groupName=owner2.titleInput.getText().toString().trim();
		// Example: a title made only of spaces trims to empty and fails, and so does a
		// 51-character title; either way no request is sent.
		if(TextUtils.isEmpty(owner2.groupName)||owner2.groupName.length()>50) owner2.titleError.setText(SmsApp.appContext.getString(R.string.group_error_msg));
		else if(TextUtils.isEmpty(owner2.identifierInput.getText().toString())||AppUtils.isValidUsername(owner2.identifierInput.getText().toString(),4,true)){
			if(ConnectionManager.getInstance().hasNetwork(ConnectionManager.getInstance().NETWORK_AVAILABLE)){
				owner2.createButton.setClickable(false);
				// re-enable the button if no response arrives in time
				SmsApp.mainHandler.postDelayed(new EnableCreateRunnable(owner2),15000L);
				// Resets the per-attempt state. The avatar path comes from the image view tag,
				// which the crop result sets and the remove option clears.
				owner2.groupId=0;
				owner2.imagePath="";
				if(owner2.avatarView.getTag()!=null) owner2.imagePath=owner2.avatarView.getTag().toString();
				// The progress dialog is static on GroupCreateFragment, so the result handler and
				// the request callback can dismiss it; its cancel button is wired to
				// CancelProgressCallback.
				if(owner2.activity!=null){
					GroupCreateFragment.progressDialog=AppUtils.createDialog(owner2.activity,R.string.progress_create_group).positiveText(R.string.cancel).onPositive(new CancelProgressCallback(owner2)).show();
					GroupCreateFragment.progressDialog.setCancelable(false);
				}
				// Member ids from the fragment arguments become the users array sent with the
				// request.
				JSONArray uIds=new JSONArray();
				for(Integer id : owner2.memberIds) uIds.put(id);
				try{
					JSONObject data=new JSONObject();
					data.put("type","group");
					data.put("users",uIds);
					data.put("name",owner2.groupName);
					GroupRequestCallback callback=new GroupRequestCallback(owner2);
					new GroupRequests();
					// A private group is sent with a null identifier. A public group needs a
					// non-empty identifier; without one, the progress dialog is closed and an
					// error dialog is shown, and no request is made.
					if(owner2.privateRadio.isChecked()) owner2.pendingRequestId=GroupRequests.createGroup(callback,owner2.groupName,uIds,null,"private",owner2.descriptionInput.getText().toString().trim());
					else{
						if(!TextUtils.isEmpty(owner2.identifierInput.getText().toString())) owner2.pendingRequestId=GroupRequests.createGroup(callback,owner2.groupName,uIds,owner2.identifierInput.getText().toString(),"public",owner2.descriptionInput.getText().toString().trim());
						else{
							if(GroupCreateFragment.progressDialog!=null){
								GroupCreateFragment.progressDialog.dismiss();
								GroupCreateFragment.progressDialog=null;
							}
							AppUtils.createDialogBuilder((Context)owner2.activity).title(owner2.getString(R.string.progress_create_group)).content(owner2.getString(R.string.err_username2)).positiveText(R.string.ok).show();
						}
					}
				}catch(DisconnectException e){
					// On a disconnect or any other failure, the dialog is dismissed and the button
					// re-enabled at once, without waiting for the 15-second task, before the
					// matching error dialog is shown.
					if(GroupCreateFragment.progressDialog!=null){
						GroupCreateFragment.progressDialog.dismiss();
						GroupCreateFragment.progressDialog=null;
					}
					owner2.createButton.setClickable(true);
					AppUtils.createDialogBuilder((Context)owner2.activity).title(owner2.getString(R.string.progress_create_group)).content(owner2.getString(R.string.error_not_connected)).positiveText(R.string.ok).show();
				}catch(Exception e){
					if(GroupCreateFragment.progressDialog!=null){
						GroupCreateFragment.progressDialog.dismiss();
						GroupCreateFragment.progressDialog=null;
					}
					owner2.createButton.setClickable(true);
					AppUtils.createDialogBuilder((Context)owner2.activity).title(owner2.getString(R.string.progress_create_group)).content(owner2.getString(R.string.cant_create_group)).positiveText(R.string.ok).show();
				}
			}else{
				// Without a network nothing is sent and the button stays clickable.
				AppUtils.createDialogBuilder((Context)owner2.activity).title(owner2.getString(R.string.progress_create_group)).content(owner2.getString(R.string.error_network)).positiveText(R.string.ok).show();
			}
		}
	}
}
