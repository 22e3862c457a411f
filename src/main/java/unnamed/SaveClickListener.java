/*
 * Validates the channel form and sends the create-channel request when the submit button is
 * tapped. The trimmed identifier field must be 1 to 50 characters, and the username must be empty
 * or pass AppUtils.isValidUsername with a minimum of 4. When a network is present, it disables the
 * button, schedules EnableClickRunnable after 15 seconds, shows or reuses the owner's progress
 * dialog, and calls GroupRequests.createChannel, storing the returned id in
 * ChannelFormFragment.NO_ID.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

final class SaveClickListener implements View.OnClickListener{
	private final ChannelFormFragment owner;
	SaveClickListener(ChannelFormFragment owner){
		this.owner=owner;
	}
	@Override
	public final void onClick(View v){
		ChannelFormFragment owner2=owner;
		owner2.keyboardHelper.setImeVisibility(owner2.identifierInput,false);
		owner2.identifierInput.clearFocus();
		owner2.identifier=owner2.identifierInput.getText().toString().trim();
		// Example: an identifier of 51 characters, or of spaces only, shows channel_error_msg and
		// sends nothing.
		if(TextUtils.isEmpty(owner2.identifier)||owner2.identifier.length()>50)
			owner2.errorView.setText(SmsApp.appContext.getString(R.string.channel_error_msg));
		else if(TextUtils.isEmpty(owner2.usernameInput.getText().toString())||AppUtils.isValidUsername(owner2.usernameInput.getText().toString(),4,true)){
			if(ConnectionManager.getInstance().hasNetwork(ConnectionManager.getInstance().NETWORK_AVAILABLE)){
				owner2.submitButton.setClickable(false);
				// re-enable the button if no response arrives in time
				SmsApp.mainHandler.postDelayed(new EnableClickRunnable(owner2),15000L);
				// originalIdentifier is reset on each tap and then takes the avatar view tag, if
				// there is one.
				owner2.originalIdentifier="";
				if(owner2.avatarView.getTag()!=null)
					owner2.originalIdentifier=owner2.avatarView.getTag().toString();
				// A dialog kept from an earlier tap is reused and shown again only while the
				// fragment is visible; if showing it fails, the error is logged and the request
				// still goes ahead.
				if(owner2.progressDialog==null){
					owner2.progressDialog=AppUtils.createDialog(owner2.activity,R.string.progress_update_channel).positiveText(R.string.cancel).onPositive(new PopBackStackCallback(owner2)).show();
					owner2.progressDialog.setCancelable(false);
				}else if(owner2.isVisible()&&!owner2.progressDialog.isShowing()){
					try{
						owner2.progressDialog.setCancelable(false);
						owner2.progressDialog.show();
					}catch(Exception e){
						ErrorLogger.log(e);
					}
				}
				try{
					CreateResultCallback resultCallback=new CreateResultCallback(owner2);
					new GroupRequests();
					// A private channel is sent with a null username. A public one needs a
					// username; without one, the dialog is dismissed and a note is shown, and no
					// request is made.
					if(owner2.privateRadio.isChecked())
						ChannelFormFragment.NO_ID=GroupRequests.createChannel(resultCallback,owner2.identifier,null,"private",owner2.titleInput.getText().toString().trim());
					else{
						if(!TextUtils.isEmpty(owner2.usernameInput.getText().toString())) ChannelFormFragment.NO_ID=GroupRequests.createChannel(resultCallback,owner2.identifier,owner2.usernameInput.getText().toString(),"public",owner2.titleInput.getText().toString().trim());
						else{
							owner2.dismissProgress();
							AppUtils.createDialogBuilder((Context)owner2.activity).title(owner2.getString(R.string.note)).content(owner2.getString(R.string.err_username)).positiveText(R.string.ok).show();
						}
					}
				}catch(DisconnectException e){
					// Request failures dismiss the dialog and re-enable the button at once,
					// without waiting for the scheduled task.
					owner2.dismissProgress();
					owner2.submitButton.setClickable(true);
					AppUtils.createDialogBuilder((Context)owner2.activity).title(owner2.getString(R.string.note)).content(owner2.getString(R.string.err_connection_uncontrolled)).positiveText(R.string.ok).show();
				}catch(Exception e){
					owner2.dismissProgress();
					owner2.submitButton.setClickable(true);
					AppUtils.createDialogBuilder((Context)owner2.activity).title(owner2.getString(R.string.note)).content(owner2.getString(R.string.cant_create_channel)).positiveText(R.string.ok).show();
				}
			}else{
				// Without a network nothing is sent and the button stays clickable.
				AppUtils.createDialogBuilder((Context)owner2.activity).title(owner2.getString(R.string.note)).content(owner2.getString(R.string.error_network)).positiveText(R.string.ok).show();
			}
		}
	}
}
