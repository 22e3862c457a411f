package unnamed;

import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;

import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * View lookups of the view bindings (as ViewFinder) together with small screen, resource and
 * formatting helpers of the market and upload code.
 */
public final class Utils {

    /** The app's display size, kept up to date by AppUtils as the configuration changes. */
    public static Point screenSize = AppUtils.displaySize;

    private Utils() {
    }

    public static View findRequiredView(View source, int id, String who) {
        return ViewFinder.findRequiredView(source, id, who);
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        return ViewFinder.findRequiredViewAsType(source, id, who, cls);
    }

    public static <T> T findOptionalViewAsType(View source, int id, String who, Class<T> cls) {
        return ViewFinder.findOptionalViewAsType(source, id, who, cls);
    }

    public static <T> T castView(View view, int id, String who, Class<T> cls) {
        return ViewFinder.castView(view, id, who, cls);
    }

    /** The price cards' share of the screen's width: one column of their grid (not the density, which is 1 on a small screen). */
    public static int getDensityScale() {
        return Math.max(1, AppUtils.getSpanCount());
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getColor(int colorRes) {
        return ContextCompat.getColor(SmsApp.appContext, colorRes);
    }

    public static Drawable getDrawable(int drawableRes) {
        return ContextCompat.getDrawable(SmsApp.appContext, drawableRes);
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    /** Groups the digits of an amount, e.g. 1500000 gives "1,500,000"; text that is no number stays. */
    public static String formatNumber(String number) {
        try {
            return formatNumber(Long.parseLong(number.trim()));
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static String formatNumber(long number) {
        return NumberFormat.getNumberInstance(Locale.ENGLISH).format(number);
    }

    /** The display name of an ISO currency code; an unknown code is shown as it is. */
    public static String getCurrencyName(String code) {
        if (code == null) {
            return "";
        }
        try {
            return Currency.getInstance(code.toUpperCase(Locale.ENGLISH)).getDisplayName(Locale.getDefault());
        } catch (IllegalArgumentException e) {
            return code;
        }
    }

    /** MD5 of the file's bytes in hex, or "" when the file cannot be read. */
    public static String hashFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format(Locale.ENGLISH, "%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    public static void logError(Class<?> source, String message) {
        Log.e(source.getSimpleName(), message);
    }

    public static void logException(Throwable e) {
        ErrorLogger.log(e);
    }
}
