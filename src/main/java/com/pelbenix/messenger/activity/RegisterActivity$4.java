/*
 * Handles the server's reply to a code that verifyCode posts on the +98 path. On success it fills
 * the progress button, keeps the accepted code under PIN and passes the result to
 * AppUtils.handleResponse. On failure it first reads "message" and "code" from the body. It then
 * reports no network, goes back to number entry on code 301, or shows an error and counts the
 * attempt in REG_PIN_RETRY, dropping the stored number once the count passes 3.
 */
package com.pelbenix.messenger.activity;

import java.net.UnknownHostException;

import org.json.JSONObject;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.CodeVerificationFragment;
import unnamed.ErrorLogger;
import unnamed.ResponseCallback;
import unnamed.Result;

public final class RegisterActivity$4
  implements ResponseCallback
{
  final RegisterActivity activity;
  /**
   * The code under check; it is stored as PIN only after the server accepts it.
   */
  final String pin;
  
  public RegisterActivity$4(RegisterActivity activity, String pin)
  {
    this.activity = activity;
    this.pin = pin;
  }
  
  @Override
  public final void onFailure(Result result)
  {
    this.activity.codeFragment.setProgressError();
    String message = "";
    int code;
    try
    {
      // A null or non-JSON body lands in the catch and leaves code at 0 and message empty.
      JSONObject response = new JSONObject(result.message);
      if ((response.has("message")) && (!response.isNull("message"))) {
        message = response.getString("message");
      }
      if (response.has("code")) {
        code = response.getInt("code");
      } else {
        code = 0;
      }
    }
    catch (Exception e)
    {
      ErrorLogger.log(e);
      code = 0;
    }
    if ((result.error != null) && ((result.error.getCause() instanceof UnknownHostException)))
    {
      AppUtils.showToast(this.activity.getString(2131690553));
      return;
    }
    if (code == 301)
    {
      AppUtils.showToast(message);
      try
      {
        AppPrefs.getInstance().remove("PHONE_NUMBER");
        this.activity.getSupportFragmentManager().popBackStack();
      }
      catch (Exception e)
      {
        ErrorLogger.log(e);
      }
      return;
    }
    this.activity.codeFragment.showError(this.activity.getString(2131689849));
    // The counter is 1 when the code screen opens, so the first wrong code makes it 2 and the
    // third makes it 4, which passes 3 and pops back.
    int retryCount = AppPrefs.getInstance().getInt("REG_PIN_RETRY", 0) + 1;
    AppPrefs.getInstance().put("REG_PIN_RETRY", Integer.valueOf(retryCount));
    if (retryCount > 3)
    {
      AppPrefs.getInstance().put("PHONE_NUMBER", "");
      try
      {
        AppPrefs.getInstance().remove("PHONE_NUMBER");
        this.activity.getSupportFragmentManager().popBackStack();
      }
      catch (Exception e)
      {
        ErrorLogger.log(e);
      }
    }
  }
  
  @Override
  public final void onSuccess(Result result)
  {
    CodeVerificationFragment fragment = this.activity.codeFragment;
    // The button is only touched while the fragment is visible and its button exists.
    if ((fragment.isVisible()) && (fragment.progressButton != null)) {
      fragment.progressButton.setProgress(100);
    }
    AppPrefs.getInstance().put("PIN", this.pin);
    // Passes the activity's self-reference that onCreate sets.
    AppUtils.handleResponse(this.activity.activity, result);
  }
}
