/*
 * Receives the binding to the store's login-check service for WalletActivity and stores the
 * interface in the activity's loginService field. Once connected, it switches the wallet screen to
 * its logged-in or logged-out layout.
 */
package com.pelbenix.messenger.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import unnamed.ErrorLogger;
import unnamed.LoginCheckServiceStub;

public class WalletActivity$LoginCheckServiceConnection implements ServiceConnection {
  final WalletActivity activity;

  public WalletActivity$LoginCheckServiceConnection(WalletActivity activity) {
    this.activity=activity;
  }

  @Override
  public void onServiceConnected(ComponentName className, IBinder service) {
    activity.loginService = LoginCheckServiceStub.asInterface(service);
    try {
      if (activity.loginService.isLoggedIn())
        activity.showLoggedInState();
      else
        activity.showLoggedOutState();
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // Clearing the field makes onResume skip the login check until a new connection arrives.
    activity.loginService = null;
  }
}
