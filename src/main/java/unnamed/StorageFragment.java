/*
 * Measures the byte size of five media folders under SmsApp.mediaDirectory, lists them through
 * CheckableListAdapter, and shows the sum of the checked ones on the clear button. Clearing runs
 * on a shared background LooperThread: it empties each checked, non-empty folder and measures it
 * again. It then posts back to the main handler to refresh visible rows and the button label
 * before closing the progress dialog. The items list is the shared state: the adapter gets this
 * same list, entry.active is read as the checked flag, and entry.timestamp holds a folder's size
 * in bytes.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelbenix.messenger.activity.MainActivity;
import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Screen that lists the size of each media folder and lets checked folders be emptied; implements
 * StorageDoneListener so the adapter can ask for the total to be recomputed.
 */
public class StorageFragment extends BaseFragment implements StorageDoneListener {

    public static String TAG = "zf";

    /**
     * One LooperThread is created when the class loads and is shared by every instance, so clears
     * from repeated visits run one after another on that thread.
     */
    public static volatile LooperThread clearCacheTask;

    static {
        clearCacheTask = new LooperThread("clearCacheTask");
    }

    File videoDir;
    File imageDir;
    File voiceDir;
    File audioDir;
    File fileDir;
    ListView listView;
    MainActivity activity;
    List<TimedEntry> items = new ArrayList<>();

    private Button clearButton;

    public static StorageFragment newInstance() {
        StorageFragment fragment = new StorageFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_storage, container, false);
        // Makes sure the media folders exist before their paths are measured below.
        AppUtils.ensureMediaDirectories();
        videoDir = new File(SmsApp.mediaDirectory + File.separator + "Video");
        imageDir = new File(SmsApp.mediaDirectory + File.separator + "Image");
        voiceDir = new File(SmsApp.mediaDirectory + File.separator + "Voice");
        audioDir = new File(SmsApp.mediaDirectory + File.separator + "Audio");
        fileDir = new File(SmsApp.mediaDirectory + File.separator + "File");
        listView = (ListView) view.findViewById(R.id.lv_chat_list);
        clearButton = (Button) view.findViewById(R.id.button_clear_storage);
        clearButton.setTypeface(SmsApp.boldTypeface);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passing false sums the checked sizes without touching the label; a zero total,
                // with every row unchecked or every checked folder empty, shows a toast instead of
                // the dialog.
                if (updateTotalSize(false) == 0) {
                    AppUtils.showToast(getString(R.string.no_data_to_delete));
                    return;
                }
                AppUtils.createDialog(activity).title(R.string.storage_settings)
                        .content(R.string.sure_clear_all)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.no)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The dialog cannot be dismissed by the user; it closes only at
                                // the end of the main-thread runnable after the work finishes.
                                final ProgressDialog dialogProgressDialog = new ProgressDialog(activity);
                                dialogProgressDialog.setMessage(getString(R.string.cleaning));
                                dialogProgressDialog.setCanceledOnTouchOutside(false);
                                dialogProgressDialog.setCancelable(false);
                                dialogProgressDialog.show();

                                clearCacheTask.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Entries are matched by display name against the same
                                        // string resources used to build the list, so those names
                                        // must stay identical. Only checked entries with a size
                                        // above zero are cleared. The size is measured again
                                        // afterwards because kept .nomedia files, emptied
                                        // subfolders and files that could not be deleted can still
                                        // count.
                                        for (int i = 0; i < items.size(); i++) {
                                            TimedEntry entry = items.get(i);
                                            if (entry.active && entry.timestamp > 0) {
                                                if (getString(R.string.videos).equals(entry.name)) {
                                                    clearDirectory(videoDir);
                                                    entry.timestamp = getDirectorySize(videoDir);
                                                    SmsApp.dataManager.trackEvent("msgVideo");
                                                } else if (getString(R.string.images).equals(entry.name)) {
                                                    clearDirectory(imageDir);
                                                    entry.timestamp = getDirectorySize(imageDir);
                                                    SmsApp.dataManager.trackEvent("msgImage");
                                                } else if (getString(R.string.voices).equals(entry.name)) {
                                                    clearDirectory(voiceDir);
                                                    entry.timestamp = getDirectorySize(voiceDir);
                                                    SmsApp.dataManager.trackEvent("msgVoice");
                                                } else if (getString(R.string.audios).equals(entry.name)) {
                                                    clearDirectory(audioDir);
                                                    entry.timestamp = getDirectorySize(audioDir);
                                                    SmsApp.dataManager.trackLegacyEvent("msgAudio");
                                                } else if (getString(R.string.files).equals(entry.name)) {
                                                    clearDirectory(fileDir);
                                                    entry.timestamp = getDirectorySize(fileDir);
                                                    SmsApp.dataManager.trackLegacyEvent("msgFile");
                                                }
                                            }
                                        }
                                        // Views may only be touched on the main thread, so the row
                                        // and label updates are posted there.
                                        SmsApp.mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                for (int i = 0; i < items.size(); i++) {
                                                    TimedEntry entry = items.get(i);
                                                    if (entry.active) {
                                                        // Only rows on screen are patched directly; the
                                                        // child index is the item index minus the first
                                                        // visible position, e.g. first visible 2 and item 3
                                                        // give child 1.
                                                        int firstPosition = listView.getFirstVisiblePosition();
                                                        int lastPosition = listView.getLastVisiblePosition();
                                                        if (i >= firstPosition && i <= lastPosition) {
                                                            View v = listView.getChildAt(i - firstPosition);
                                                            TextView tv = (TextView) v.findViewById(R.id.subtitle_field);
                                                            tv.setText(AppUtils.formatSize(entry.timestamp));
                                                        }
                                                    }
                                                }
                                                // The label is recomputed from the new sizes before
                                                // the progress dialog closes.
                                                updateTotalSize(true);
                                                dialogProgressDialog.dismiss();
                                            }
                                        });
                                    }
                                }, 0);
                            }
                        })
                        .show();
            }
        });
        // The list field survives when the view is rebuilt from the back stack, so it is emptied
        // first to avoid duplicate rows; the five entries are always added in this order.
        items.clear();
        items.add(new TimedEntry(getString(R.string.videos), getDirectorySize(videoDir)));
        items.add(new TimedEntry(getString(R.string.images), getDirectorySize(imageDir)));
        items.add(new TimedEntry(getString(R.string.voices), getDirectorySize(voiceDir)));
        items.add(new TimedEntry(getString(R.string.audios), getDirectorySize(audioDir)));
        items.add(new TimedEntry(getString(R.string.files), getDirectorySize(fileDir)));
        // Passing this as the StorageDoneListener lets the adapter trigger onDone when the checked
        // state changes.
        listView.setAdapter(new CheckableListAdapter(activity, items, this));
        updateTotalSize(true);

        view.findViewById(R.id.settings_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.getSupportFragmentManager().popBackStack();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (MainActivity) context;
        }
    }


    /**
     * Returns 0 for null or a path that is neither a file nor a directory, the length for a plain
     * file, and for a directory the recursive sum of its files. For example, a.jpg of 100 bytes
     * plus sub/b.jpg of 50 gives 150. A null listing gives 0, and an exception partway returns the
     * sum counted so far.
     */
    private long getDirectorySize(File dir) {
        if (dir == null)
            return 0;

        long size = 0;
        if (dir.isDirectory()) {
            try {
                File[] fileList = dir.listFiles();
                if (fileList == null)
                    return 0;
                for (final File childFile : fileList) {
                    if (childFile.isDirectory()) {
                        size += getDirectorySize(childFile);
                    } else {
                        size += childFile.length();
                    }
                }
            } catch (Exception e) {
                AppUtils.logError(StorageFragment.class, "getDirectorySize");
            }

        } else if (dir.isFile()) {
            size += dir.length();
        }
        return size;
    }

    /**
     * Deletes files at every level but keeps the directories themselves and any file named
     * .nomedia in any letter case; a null directory or a null listing returns at once.
     */
    void clearDirectory(File directory) {
        if (directory == null) {
            return;
        }
        try {
            File[] fileList = directory.listFiles();
            if (fileList == null) {
                return;
            }
            for (final File childFile : fileList) {
                if (childFile.getName().toLowerCase().equals(".nomedia")) {
                    continue;
                }
                if (childFile.isFile()) {
                    childFile.delete();
                } else if (childFile.isDirectory()) {
                    clearDirectory(childFile);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(StorageFragment.class, "clearDirectory");
        }
    }

    /**
     * Sums entry.timestamp over checked entries only; with setText true the button shows the
     * formatted total in parentheses, or no suffix when the total is 0. For example, checked
     * folders of 1000 and 2500 bytes give 3500, formatted through AppUtils.formatSize.
     */
    private long updateTotalSize(boolean setText) {
        long totalSize = 0;
        for (TimedEntry entry : items) {
            if (entry.active) {
                totalSize += entry.timestamp;
            }
        }
        if (setText) {
            clearButton.setText(getString(R.string.clear_storage, totalSize > 0 ? "(" + AppUtils.formatSize(totalSize) + ")" : ""));
        }
        return totalSize;
    }

    /**
     * Called back through StorageDoneListener, which the adapter receives as this, so the total
     * follows changes to the checked state.
     */
    @Override
    public void onDone() {
        updateTotalSize(true);
    }

}
