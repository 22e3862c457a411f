/*
 * Blocks use of the app until the user updates: the only action opens the configured update URL in
 * a viewer. On creation it sets the theme and status bar colour and shuts down the shared
 * connection manager. Shutdown errors are only logged. Back must be pressed twice within two
 * seconds to go to the home screen and end the process.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.ConnectionManager;
import unnamed.ErrorLogger;
import unnamed.LocaleContextWrapper;

public class ForceUpdateActivity extends AppCompatActivity {

    Button updateButton;
    boolean backPressedOnce = false;

    @Override
    protected void attachBaseContext(final Context newBase) {
        // The base context is wrapped before the activity starts using it, so resources load
        // through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        updateButton = (Button) findViewById(R.id.update_button);
        updateButton.setTypeface(SmsApp.boldTypeface);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW lets the system pick the app that handles the update URL.
                Uri uri = Uri.parse(ApiConfig.updateUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        setTheme(SmsApp.getThemeStyleRes());
        // The window flag and status bar colour calls need API 21, so older devices skip this
        // block.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(0x80000000);
            window.clearFlags(0x04000000);
            int color = AppUtils.getThemeColors((Context) this)[0];
            // The first theme colour is blended with a fixed colour at a 0.9 ratio to get the
            // status bar colour.
            window.setStatusBarColor(AppUtils.blendColors(color, 0xdd000000, 0.9f));
        }
        try {
            // Stopping the connection here keeps the app offline while this screen blocks it.
            ConnectionManager.getInstance().shutdown();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within the window opens the home screen and then ends the process with
        // System.exit.
        if (backPressedOnce) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            System.exit(0);
        } else {
            backPressedOnce = true;
            // The first press only arms the flag; after 2000 ms it resets, so a later press starts
            // over.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 2000);
        }
    }
}
