/*
 * Shows a maintenance screen that back cannot leave, and opens MainActivity when a Toggle event
 * arrives. onCreate sets "IsMaintenance" to true in secure preferences and registers the activity
 * with the object from SmsApp.getClientConfig(), so that the @Subscribe method receives events on
 * the main thread. onDestroy unregisters it again.
 */
package com.pelbenix.messenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelbenix.messenger.app.SmsApp;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.SecurePreferences;
import unnamed.Toggle;

public class MaintenanceActivity extends BaseActivity {
    @Override
    protected final int getLayoutResId() {
        return 2131427377;
    }

    @Override
    protected final View getToolbarView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(2131297665)).setTypeface(SmsApp.bodyTypeface);
        SecurePreferences.getInstance();
        SecurePreferences.putValue("IsMaintenance", true);
        SmsApp.getClientConfig().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so a destroyed instance stops receiving Toggle
        // events.
        SmsApp.getClientConfig().unregister(this);
    }

    @Override
    public void onBackPressed() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Toggle event) {
        Intent inent = new Intent(SmsApp.appContext, MainActivity.class);
        inent.addFlags(268468224);
        startActivity(inent);
    }
}
