/*
 * Builds paths inside the media folder and the cache folder, and turns file paths into file URIs.
 * getBasePath is the root that the other path getters return, and getCachePath names cache files
 * after the last segment of a path. getFileStatus, resolvePath and getFileUri only inspect the
 * file system or the string; createDirectory is the only method that creates anything.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.io.File;

/**
 * Paths of the app's media folder (SmsApp.mediaDirectory, with its Image, Video, Audio, File ...
 * subfolders) and of cached copies, and file-URI helpers for them.
 */
public final class StorageHelper {

    /**
     * Values returned by getFileStatus.
     */
    public static final int FILE_MISSING = 0;
    public static final int FILE_PRESENT = 1;

    private StorageHelper() {
    }

    /** The media folder, ending with a separator. */
    public static String getBasePath() {
        String base = SmsApp.mediaDirectory;
        if (TextUtils.isEmpty(base)) {
            // When no media folder is set, a "Media" folder under the app's private files folder
            // is used instead.
            base = SmsApp.appContext.getFilesDir() + File.separator + "Media" + File.separator;
        }
        // The trailing separator lets callers append a file or subfolder name directly.
        return base.endsWith(File.separator) ? base : base + File.separator;
    }

    public static String getRootPath() {
        return getBasePath();
    }

    public static String getAppRootPath() {
        return getBasePath();
    }

    public static String getAppDirectory() {
        return getBasePath();
    }

    /** Makes the folder and its parents; a failure is logged. */
    public static void createDirectory(String path) {
        File dir = new File(path);
        // mkdirs also makes missing parents and an existing folder is left alone; a failed
        // creation is only logged, so callers cannot assume the folder exists afterwards.
        if (!dir.exists() && !dir.mkdirs()) {
            LogDispatcher.log("StorageHelper", "cannot create " + path);
        }
    }

    /** Where a cached copy of the file at the given path or URL is kept. */
    public static String getCachePath(String path) {
        String name = path == null ? "" : Uri.parse(path).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            // When there is no last segment the path's hash code becomes the name, and a null path
            // gives "0". Two paths with the same last segment share one cache file.
            name = String.valueOf(path == null ? 0 : path.hashCode());
        }
        return SmsApp.appContext.getCacheDir() + File.separator + name;
    }

    /** FILE_PRESENT when the local copy of a remote file exists and is not empty, else FILE_MISSING. */
    public static int getFileStatus(String remotePath, String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists() && file.length() > 0) {
                return FILE_PRESENT;
            }
        }
        return FILE_MISSING;
    }

    /** A "file://" URI for a downloaded file, or "" when there is no such file yet. */
    public static String resolvePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String plain = path.startsWith("file://") ? path.substring("file://".length()) : path;
        return new File(plain).exists() ? "file://" + plain : "";
    }

    /** The "file://" URI of a file given as a path, a File or a URI. */
    public static String getFileUri(Object file) {
        if (file == null) {
            return "";
        }
        if (file instanceof File) {
            return Uri.fromFile((File) file).toString();
        }
        String text = file.toString();
        if (text.startsWith("file://")) {
            return text;
        }
        Uri uri = Uri.parse(text);
        if (uri.getScheme() == null) {
            return Uri.fromFile(new File(text)).toString();
        }
        return text;
    }
}
