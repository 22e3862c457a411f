/*
 * Common base for the app's activities. onCreate applies the app theme and status bar color before
 * super.onCreate, then sets the content from getLayoutResId(), or from getToolbarView() at full
 * size when that returns 0. It then records the class name in SmsApp and may open a maintenance or
 * forced-update screen depending on stored settings. The lifecycle overrides mostly build trace
 * strings, and onPause also dismisses a shared progress dialog. Helpers replace, hide and show
 * fragments, a chosen color is reposted as a ColorChangedEvent, and permission results are
 * rebroadcast as a "PERMISSION_RECEIVER" intent.
 */
package com.pelbenix.messenger.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog.ColorCallback;
import com.pelbenix.messenger.R;
import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppUtils;
import unnamed.ColorChangedEvent;
import unnamed.Preferences;
import unnamed.AppConfig;
import unnamed.ErrorLogger;
import unnamed.LayoutUtils;
import unnamed.LocaleContextWrapper;

public abstract class BaseActivity extends AppCompatActivity implements ColorCallback {

    static {
        // The static block runs once, when the class is loaded, so AppCompat vector drawables from
        // resources work for every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // lifecycle trace text; the built string is not used
        new StringBuilder("onNewIntent: ").append(getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView; otherwise views are
        // inflated with the manifest theme.
        SmsApp.applyTheme();
        setTheme(SmsApp.getThemeStyleRes());
        // setStatusBarColor exists from API 21. The color only shows when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and FLAG_TRANSLUCENT_STATUS is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(SmsApp.getShadowColor());
        }
        super.onCreate(savedInstanceState);
        SmsApp.getInstance().postInitApplication();

        // A subclass returns either a nonzero layout id or 0 with a view from getToolbarView().
        // Both subclasses shown here return a layout and a null view.
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId());
        } else {
            ViewGroup.LayoutParams params = LayoutUtils.createLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            setContentView(getToolbarView(), params);
        }
        // Repeats the call from the static block, on devices below API 20 only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
        new StringBuilder("onCreate: ").append(getClass().getSimpleName());
        // On Android, System.out goes to logcat under the tag System.out.
        System.out.println("print onCreate: " + getClass().getSimpleName());
        // Each activity that is created overwrites accountName with its simple class name and adds
        // that name to userGroups. For example, opening AudioSelectActivity sets accountName to
        // "AudioSelectActivity".
        SmsApp.accountName = getClass().getSimpleName();
        SmsApp.userGroups.add(getClass().getSimpleName());

        // Maintenance takes precedence: when IsMaintenance is true, the downloadId check is
        // skipped, and the maintenance screen opens only if a non-empty PROPERTY_TOKEN is stored.
        if (AppConfig.getInstance().getBoolean("IsMaintenance", false)) {
            if (!TextUtils.isEmpty(AppConfig.getInstance().getString("PROPERTY_TOKEN", ""))) {
                Intent intent = new Intent(this, MaintenanceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The activity is started from the application context, which is not an activity,
                // so FLAG_ACTIVITY_NEW_TASK is required.
                SmsApp.appContext.startActivity(intent);
            }
        } else if (Preferences.getInstance().getLong("downloadId", 0) > 0) {
            // A stored downloadId above 0 opens ForceUpdateActivity, passing the stored
            // ForceUpdateUrl, or an empty string when none is stored.
            Intent intent = new Intent(this, ForceUpdateActivity.class);
            intent.putExtra("url", Preferences.getInstance().getString("ForceUpdateUrl", ""));
            startActivity(intent);
        }

        new StringBuilder().append(getClass().getSimpleName()).append(" onCreate");

    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor) {
        // dialog.tag() goes into the event so subscribers can tell apart the color choosers that
        // produced a selection.
        SmsApp.getClientConfig().post(new ColorChangedEvent(dialog.tag(), selectedColor));
    }

    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {
    }

    protected abstract int getLayoutResId();

    protected abstract View getToolbarView();

    @Override
    protected void attachBaseContext(Context newBase) {
        new StringBuilder("attachBaseContext: ").append(getClass().getSimpleName());
        // Every activity's base context goes through LocaleContextWrapper.wrap before the
        // framework attaches it.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    protected void onStop() {
        new StringBuilder("onStop: ").append(getClass().getSimpleName());
        super.onStop();
    }

    @Override
    protected void onStart() {
        new StringBuilder("onStart: ").append(getClass().getSimpleName());
        super.onStart();
        new StringBuilder().append(getClass().getSimpleName()).append(" onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        new StringBuilder("onResume: ").append(getClass().getSimpleName());
        System.out.println("print onResume: " + getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        new StringBuilder("onPause: ").append(getClass().getSimpleName());
        System.out.println("print onPause: " + getClass().getSimpleName());
        // The progress dialog is a shared static field. Any exception from dismissing it is logged
        // and not rethrown, so super.onPause is still reached; Android throws when an override
        // skips it.
        try {
            if (AppUtils.progressDialog != null) {
                AppUtils.progressDialog.dismiss();
                AppUtils.progressDialog = null;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        super.onPause();
        new StringBuilder().append(getClass().getSimpleName()).append(" onPause");
    }

    @Override
    protected void onRestart() {
        new StringBuilder("onRestart: ").append(getClass().getSimpleName());
        super.onRestart();
        new StringBuilder().append(getClass().getSimpleName()).append(" onRestart");
    }

    @Override
    protected void onDestroy() {
        new StringBuilder("onDestroy: ").append(getClass().getSimpleName());
        super.onDestroy();
        new StringBuilder().append(getClass().getSimpleName()).append(" onDestroy");
    }

    /**
     * The transaction is added to the back stack under the tag, so Back undoes it.
     * commitAllowingStateLoss permits a commit after state is saved, but the change can be lost if
     * the activity is restored.
     */
    public final void replaceFragment(@NonNull Fragment fragment, @NonNull String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main, fragment, tag)
                .addToBackStack(tag)
                .commitAllowingStateLoss();
    }

    /**
     * Adds no back stack entry, so Back does not undo this replacement.
     */
    public final void replaceFragment(@IdRes int containerViewId, @NonNull Fragment fragment, @NonNull String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(containerViewId, fragment, tag)
                .commitAllowingStateLoss();
    }

    public final void replaceFragmentWithAnimation(@NonNull Fragment fragment, @NonNull String tag, @Nullable String addToBackStack) {
        // The animations are, in order, enter, exit, pop enter and pop exit. The back stack name
        // may be null.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.slide_in_back, R.anim.slide_out_back)
                .replace(R.id.main, fragment, tag)
                .addToBackStack(addToBackStack)
                .commitAllowingStateLoss();
    }

    public final void removeFragment(Fragment fragment) {
        try {
            if (fragment.getView() != null)
                fragment.getView().setVisibility(View.GONE);
            fragment.setHasOptionsMenu(false);
            fragment.setMenuVisibility(false);
            // Uses commit(), which throws IllegalStateException after state is saved; that
            // exception lands in the catch, which logs it.
            getSupportFragmentManager().beginTransaction().hide(fragment).remove(fragment).commit();
        } catch (Exception e) {
            AppUtils.logError(BaseActivity.class, "removeFragment");
        }
    }

    /**
     * The reverse of removeFragment's hiding: makes an added fragment visible with its menu again.
     */
    public final void showFragment(Fragment fragment) {
        try {
            if (fragment.getView() != null)
                fragment.getView().setVisibility(View.VISIBLE);
            fragment.setHasOptionsMenu(true);
            fragment.setMenuVisibility(true);
            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            AppUtils.logError(BaseActivity.class, "showFragment");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to every receiver registered for this action; the three extras
        // mirror the method's arguments.
        Intent intent = new Intent("PERMISSION_RECEIVER");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        sendBroadcast(intent);
    }
}
