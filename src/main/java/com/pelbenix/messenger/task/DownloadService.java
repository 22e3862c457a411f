/*
 * Downloads an APK from the URL in the intent, checks that its signing certificates match the
 * running app's, and passes it to AppUtils.installApk. A run is skipped unless
 * getAlternateServer() is true or the device is on Wi-Fi, and unless the offered version_code is
 * above the one stored under FORCE_DOWNLOADED_APK_VERSION_CODE. On an exception it posts a
 * ServiceRestartTask on the main handler, which starts the service again a minute later with the
 * same extras.
 */
package com.pelbenix.messenger.task;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.CacheDirectoryUtil;
import unnamed.LogDispatcher;
import unnamed.SecurePreferences;

public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
        LogDispatcher.log("gap1","DownloadService");
    }
    /**
     * Static, so the count spans every run in this process. The first two failures raise it to 1
     * and 2 and each schedules a retry; the third raises it to 3 and schedules none.
     */
    private static int retryCount;
    @Override
    protected void onHandleIntent(Intent intent) {
        InputStream is = null;
        FileOutputStream fos = null;

        if (!AppConfig.getInstance().getAlternateServer() && !AppUtils.isOnWifi()) {
            return;
        }
        // A missing extra reads as 0. An offered code equal to or below the stored one was already
        // recorded before an install call, so nothing is fetched.
        if (intent.getIntExtra("version_code", 0) <= SecurePreferences.getInstance().getInt("FORCE_DOWNLOADED_APK_VERSION_CODE")) {
            return;
        }

        int percent = 0;
        String addressToDownload = intent.getStringExtra("apk_download_url");

        try {
            URL url = new URL(addressToDownload);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            //Method
            conn.setRequestMethod("GET");
            conn.setDoOutput(false);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
            conn.connect();



            long total = 0;
            int lastPercent = 0;
            int count;
            long fileLength;

            // Content length as an int; it is the divisor for the progress percent below.
            fileLength = conn.getContentLength();

            is = conn.getInputStream();

            File baseDirForMyApp = CacheDirectoryUtil.getCacheDirectory(this);
            // The file lives in the cache directory and is named after the app name. An older file
            // of that name is deleted before writing.
            File file = new File(baseDirForMyApp, AppConfig.getInstance().getAppName() + ".apk");
            if (file.exists()) {
                file.delete();
            }

            byte[] buffer = new byte[10 * 1024];

            fos = new FileOutputStream(file);
            while ((count = is.read(buffer)) != -1) {
                total += count;
                fos.write(buffer, 0, count);
                // Percent is computed from the bytes read so far: for example, 512000 of 2048000
                // gives 25. The retry check reads the same variable, so a failure at 50 or more
                // schedules no retry.
                percent = (int) ((total * 100) / fileLength);
                if (percent != lastPercent) {
                    new StringBuilder().append(percent);
                }
                lastPercent = percent;
            }

            // If the signers differ, the file is deleted and the version is neither recorded nor
            // installed.
            if (!hasSameSigner(file)) {
                file.delete();
                return;
            }

            // The version code is recorded before the install call, so the same version is not
            // fetched again.
            SecurePreferences.getInstance().putValue("FORCE_DOWNLOADED_APK_VERSION_CODE", intent.getIntExtra("version_code", 0));
            AppUtils.installApk(file);



        } catch (Exception e) {
            AppUtils.logException(DownloadService.class, "onHandleIntent");
            AppUtils.logException(e);
            // retry a minute later, at most a few times and only if less than half was downloaded
            if (++retryCount < 3 && percent < 50) {
                Intent serviceIntent = new Intent(SmsApp.appContext, DownloadService.class);
                serviceIntent.putExtra("apk_download_url", intent.getStringExtra("apk_download_url"));
                serviceIntent.putExtra("version_code", intent.getIntExtra("version_code", 0));
                // The retry intent carries the copied URL and version code and is posted on the
                // main handler 60000 ms ahead.
                SmsApp.mainHandler.postDelayed(new ServiceRestartTask(DownloadService.this, serviceIntent), 60000);
            }
        } finally {
            // The finally block closes both streams on success, failure and early return alike,
            // and ignores close errors.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }

        }
    }

    /**
     * Compares the certificates of the APK file with those of this installed package as unordered
     * sets, so every certificate must match. An unreadable archive, one without signatures, or a
     * missing package gives false.
     */
    private boolean hasSameSigner(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return installed.signatures != null
                    && new HashSet<>(Arrays.asList(installed.signatures)).equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
