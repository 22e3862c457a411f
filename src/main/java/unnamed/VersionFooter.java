/*
 * Builds the footer that shows the app name and version, plus an update button that appears only
 * when a newer version code is known. The version text is also the tap target for
 * ServerSwitchClickListener, which counts taps in tapCount. When background sync is enabled,
 * checkVersion runs first with the stored version code and again with the server's value once its
 * reply arrives, so the later call decides whether the button is shown; otherwise the button stays
 * hidden.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbenix.messenger.R;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

public final class VersionFooter {
    MainActivity activity;
    /**
     * Starts at 1 and is advanced and reset by ServerSwitchClickListener; the dialog opens when it
     * reaches 5.
     */
    int tapCount = 1;
    FrameLayout container;
    TextView versionText;
    Button updateButton;

    public VersionFooter(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("ClickableViewAccessibility")
    public final FrameLayout buildView() {

        container = new FrameLayout(activity);
        // A clickable container consumes touches that land on it, including those on its empty
        // space.
        container.setClickable(true);

        versionText = new TextView(activity);
        versionText.setTextColor(AppUtils.getColor(R.color.title_text_large));
        versionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        versionText.setTypeface(SmsApp.secondaryTypeface);
        versionText.setGravity(Gravity.CENTER_VERTICAL);
        StringBuilder builder = new StringBuilder("\u200F" + activity.getString(R.string.app_name) + " " + activity.getString(R.string.version_label) + " " + AppUtils.getVersionName());
        if (SmsApp.isCafeBazaarBuild) {
            // A build flag appends the letter c to the version string.
            builder.append("c");
        }

        // The cloud icon sits at the start of the text when SmsApp.isConnected is true and at the
        // end otherwise; the update button below repeats this layout with ic_cloud_black.
        Drawable cloud = SmsApp.isConnected ? AppUtils.getDrawable(R.drawable.ic_cloud) : null;
        Drawable unCloud = SmsApp.isConnected ? null : AppUtils.getDrawable(R.drawable.ic_cloud);
        versionText.setCompoundDrawablesRelativeWithIntrinsicBounds(cloud, null, unCloud, null);
        versionText.setCompoundDrawablePadding(AppUtils.dp(5));


        versionText.setText(builder);
        versionText.setOnClickListener(new ServerSwitchClickListener(this));
        new StringBuilder("vertionText=").append((Object) versionText.getText());
        container.addView(versionText, LayoutParamsHelper.createParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1, 0, 15, 0, 10));


        updateButton = new Button(activity);
        updateButton.setText(activity.getResources().getString(R.string.btn_update_app));
        updateButton.setPadding(AppUtils.dp(35), AppUtils.dp(5), AppUtils.dp(35), AppUtils.dp(5));
        updateButton.setTypeface(SmsApp.primaryTypeface);
        updateButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        updateButton.setTextColor(Color.WHITE);
        updateButton.setBackgroundColor(AppUtils.getColor(R.color.green_cancel));
        Drawable cloud2 = SmsApp.isConnected ? AppUtils.getDrawable(R.drawable.ic_cloud_black) : null;
        Drawable unCloud2 = SmsApp.isConnected ? null : AppUtils.getDrawable(R.drawable.ic_cloud_black);
        updateButton.setCompoundDrawablesRelativeWithIntrinsicBounds(cloud2, null, unCloud2, null);
        updateButton.setCompoundDrawablePadding(AppUtils.dp(10));
        container.addView(updateButton, LayoutParamsHelper.createParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 81, 0, 45, 0, 10));


        if(AppConfig.getInstance().getBackgroundSync()){
            int lastRecordedVersionCode = SecurePreferences.getInstance().getInt("LAST_APP_VERSION_CODE");
            checkVersion(lastRecordedVersionCode);

            // query the server at most once a day unless the alternate server is used
            if (AppConfig.getInstance().getAlternateServer() || System.currentTimeMillis() - AppPrefs.getInstance().getLong("LAST_CHECK_VERSION", 0) > 24 * 60 * 60 * 1000) {
                ServiceHandler serviceHandler = new ServiceHandler();
                serviceHandler.post(ApiConfig.baseUrl + "/app_versions.json?platform=android", 0, new ResponseCallback() {
                    @Override
                    public void onSuccess(Result result) {
                        try {
                            int version = ResponseParser.parseAppVersion(result.message);
                            // A parse failure falls into the catch and leaves the button as the
                            // stored-version check set it.
                            checkVersion(version);
                        } catch (Exception e) {
                            AppUtils.logMessage(MainActivity.class, "Success");
                        }
                    }

                    @Override
                    public void onFailure(Result result) {
                        // Failures are only logged, and the button keeps the state set by the
                        // stored-version check.
                        LogDispatcher.log("DrawableFooter", "makeServiceCall error message : " + result.message.toString());
                    }
                });
            }
        }else {
            // With background sync off, no version is checked and the update button stays hidden.
            updateButton.setVisibility(View.GONE);
        }
        return container;
    }

    /**
     * Example: with an installed version code of 118, a value of 120 removes the cloud icon from
     * the version text and shows the button wired to DownloadClickListener, while 118 or lower
     * hides the button.
     */
    final void checkVersion(int lastRecordedVersionCode) {
        if (lastRecordedVersionCode > AppUtils.getVersionCode()) {
            versionText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
            updateButton.setVisibility(View.VISIBLE);
            updateButton.setOnClickListener(new DownloadClickListener(this));
        } else {
            updateButton.setVisibility(View.GONE);
        }
    }

}
