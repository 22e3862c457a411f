/*
 * Device helpers: a copy of the system build.prop, loaded on first use and then cached, which
 * backs a MIUI check; and dp-to-pixel and sp-to-pixel conversions that use the system display
 * metrics.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public final class DeviceUtils {
    private static final File buildPropFile = new File(Environment.getRootDirectory(), "build.prop");
    private static final Object propsLock = new Object();
    private static Properties buildProps = null;

    /**
     * The first caller creates the Properties object and loads the file while holding the lock;
     * later callers get the cached object. If reading fails, the error is logged and the empty or
     * partly filled object is still cached, so the file is never read again.
     */
    private static Properties loadBuildProps() {
        synchronized(propsLock) {
            if(buildProps == null) {
                buildProps = new Properties();
                FileInputStream inputStream = null;

                try {
                    inputStream = new FileInputStream(buildPropFile);
                    buildProps.load(inputStream);
                } catch (IOException e) {
                    ErrorLogger.log(e);
                } finally {
                    if(inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            ErrorLogger.log(e);
                        }
                    }
                }
            }
        }

        return buildProps;
    }


    /**
     * Return whether device is MIUI.
     *
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isMiui() {
        // When build.prop could not be read, the properties are empty and this returns false.
        return loadBuildProps().containsKey("ro.miui.ui.version.name");
    }

    /**
     * 根据手机的分辨率从 dip 的单位 转成为 px(像素)
     */
    public static int dpToPx(int dip) {
        // The system metrics are used, so no Context is needed. The cast truncates: 3 dp at a
        // density of 1.5 is 4.5, which is returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int spToPx(int spValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
    }
}
