/*
 * Handles the server's reply when sendNumber submits a +98 number, and decides whether the
 * activity moves on to code entry. onSuccess needs a JSON body whose "code" is 200. It then stores
 * the number and a retry counter of 1 in AppPrefs, may cache a whitelist and an SMS text pattern,
 * and swaps in a fresh CodeVerificationFragment that carries the delivery type. onFailure marks
 * the phone fragment's progress as failed and then branches on an unreachable host, HTTP 400, 5xx,
 * or any other code. A 400 whose "mobile" text mentions both "minute" and "after" still opens code
 * entry, with no type argument.
 */
package com.pelbenix.messenger.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.CodeVerificationFragment;
import unnamed.ResponseCallback;
import unnamed.Result;

public final class RegisterActivity$3
  implements ResponseCallback
{
  /**
   * Activity whose fragments, flags and fragment manager both callbacks update.
   */
  final RegisterActivity activity;
  /**
   * The number as it was submitted; it is written to PHONE_NUMBER only when the flow moves on to
   * code entry.
   */
  final String phoneNumber;
  
  public RegisterActivity$3(RegisterActivity activity, String phoneNumber)
  {
    this.activity = activity;
    this.phoneNumber = phoneNumber;
  }
  
  @Override
  public final void onFailure(Result result)
  {
    this.activity.phoneFragment.setProgressError();
    // An unresolved host shows a toast and skips the code-based branches and all logging below.
    if ((result.error != null) && ((result.error.getCause() instanceof UnknownHostException)))
    {
      AppUtils.showToast(this.activity.getString(2131690553));
      return;
    }
    if (result.code == 400)
    {
      try
      {
        if (!TextUtils.isEmpty(result.message))
        {
          // Lower-cased so the word checks below match whatever the case; a missing "data" or
          // "mobile" key throws JSONException, which is caught below and logged.
          String mobile = new JSONObject(result.message).getJSONObject("data").getString("mobile").toLowerCase();
          // Example: a message such as "Try again after 2 minutes" contains both words and opens
          // code entry; any other 400 message just returns.
          if ((mobile.contains("minute")) && (mobile.contains("after")))
          {
            AppPrefs.getInstance().put("PHONE_NUMBER", this.phoneNumber);
            AppPrefs.getInstance().put("REG_PIN_RETRY", Integer.valueOf(1));
            this.activity.codeFragment = CodeVerificationFragment.newInstance();
            Bundle bundle = new Bundle();
            this.activity.codeFragment.setArguments(bundle);
            // commitAllowingStateLoss lets the swap happen even after the activity saved its
            // state; the back-stack tag is what onBackPressed and onCodeSent look up.
            this.activity.getSupportFragmentManager().beginTransaction().replace(2131296628, this.activity.codeFragment, CodeVerificationFragment.class.getSimpleName()).addToBackStack(CodeVerificationFragment.class.getSimpleName()).commitAllowingStateLoss();
          }
          return;
        }
        // Reached only when the 400 body is empty.
        AppUtils.showToast(this.activity.getString(2131691031));
        return;
      }
      catch (JSONException e)
      {
        AppUtils.logError();
        AppUtils.logException(new Exception("add.json-" + result.code + " isLocalIRAN : " + this.activity.isLocalIran));
        return;
      }
    }
    if (result.code >= 500)
    {
      AppUtils.logException(new Exception("add.json " + result.code + " isLocalIRAN : " + this.activity.isLocalIran));
      AppUtils.showToast(this.activity.getString(2131690851));
      return;
    }
    // Remaining codes, such as 401 or 404, are logged with the error text but show nothing to the
    // user.
    AppUtils.logException(new Exception("add.json->" + result.code + " -> " + (result.error != null ? result.error.getMessage() : "")));
  }
  
  @Override
  public final void onSuccess(Result result)
  {
    this.activity.phoneFragment.setProgressDone();
    try
    {
      if (!TextUtils.isEmpty(result.message))
      {
        JSONObject response = new JSONObject(result.message);
        // A body without "code", or with another value, falls through to the toast below; an empty
        // body does nothing at all.
        if ((response.has("code")) && (response.getInt("code") == 200))
        {
          JSONObject data = response.getJSONObject("data");
          // Delivery types containing "ivr" skip the SMS setup; any other type refreshes the
          // whitelist and the text pattern.
          if (!data.getString("type").toLowerCase().contains("ivr"))
          {
            if (data.has("whitelistSmsNumber"))
            {
              try
              {
                // A bad whitelist is ignored so that the code screen still opens.
                SmsApp.cachedStrings = AppUtils.jsonArrayToList(data.getJSONArray("whitelistSmsNumber"));
              }
              catch (Exception e) {}
            }
            if ((data.has("message")) && (!data.isNull("message"))) {
              // The template becomes a pattern: the title placeholder gets the resource string and
              // "{:code}" becomes the regex \d+, so "Code {:code}" would match "Code 4821".
              AppPrefs.getInstance().put("SMS_VERIFY_TEXT", data.getString("message").replace("{:site_title}", this.activity.getString(2131689710)).replace("{:code}", "\\d+"));
            }
          }
          // The retry counter starts at 1 here; RegisterActivity$4 raises it on each rejected
          // code.
          AppPrefs.getInstance().put("PHONE_NUMBER", this.phoneNumber);
          AppPrefs.getInstance().put("REG_PIN_RETRY", Integer.valueOf(1));
          this.activity.codeFragment = CodeVerificationFragment.newInstance();
          Bundle bundle = new Bundle();
          // The raw, not lower-cased, type is passed as the fragment's "type" argument.
          bundle.putString("type", data.getString("type"));
          this.activity.codeFragment.setArguments(bundle);
          this.activity.getSupportFragmentManager().beginTransaction().replace(2131296628, this.activity.codeFragment, CodeVerificationFragment.class.getSimpleName()).addToBackStack(CodeVerificationFragment.class.getSimpleName()).commitAllowingStateLoss();
          return;
        }
        AppUtils.showToast(this.activity.getString(2131691031));
      }
    }
    catch (Exception e)
    {
      // Any JSON or fragment error is only logged; the phone fragment stays marked done and
      // nothing is shown.
      AppUtils.logError();
      AppUtils.logException(e);
    }
  }
}
