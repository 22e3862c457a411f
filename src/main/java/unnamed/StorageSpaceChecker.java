/*
 * Compares the free space of the volume holding the media folder with the needed size plus a fixed
 * reserve, working it out again on every hasEnoughSpace call. showDialog and context must be set
 * before that call for a message to appear.
 */
package unnamed;

import android.content.Context;
import android.os.StatFs;
import android.widget.Toast;

import com.pelbenix.messenger.R;

import java.io.File;

/**
 * Checks that the media folder's volume has room for a file about to be saved for a chat; with
 * showDialog set, the user is told when it has not.
 */
public class StorageSpaceChecker {

    /** Room kept free besides the file itself. */
    private static final long RESERVE_BYTES = 10L * 1024 * 1024;

    public Context context;
    /** The chat the file is for. */
    public Object target;
    public boolean showDialog;
    private final long requiredBytes;

    public StorageSpaceChecker(long requiredBytes, Context context, long chatId) {
        this.requiredBytes = requiredBytes;
        this.context = context;
        this.target = chatId;
    }

    public boolean hasEnoughSpace() {
        File dir = new File(StorageHelper.getBasePath());
        // StatFs needs an existing path, so the loop climbs to the nearest existing ancestor; if
        // none exists the result is false and no message is shown.
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return false;
        }
        long available = new StatFs(dir.getPath()).getAvailableBytes();
        // For example, a 5 MB file needs at least 15 MB available.
        boolean enough = available >= requiredBytes + RESERVE_BYTES;
        if (!enough && showDialog && context != null) {
            Toast.makeText(context, R.string.failed, Toast.LENGTH_LONG).show();
        }
        return enough;
    }
}
