package unnamed;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelbenix.messenger.FilePicker.TextDetailDocumentsCell;
import com.pelbenix.messenger.R;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * File browser of the file picker: walks the device storage folder by folder, toggles files in
 * and out of the selection and reports the selection (paths and total size) and the current
 * folder's name to its listener.
 */
public class FilePickerFragment extends BaseFragment {
    public FilePickerListener listener;

    /**
     * Set from external storage each time the view is created; marks the top for titles and back
     * navigation.
     */
    File rootDir;
    File currentDir;
    /**
     * Rebuilt by open; positions here match list rows, so the click handler and the adapter index
     * it directly.
     */
    final List<File> entries = new ArrayList<>();
    /**
     * Absolute paths in the order they were picked; a path appears at most once, because toggle
     * removes a path that is already present.
     */
    final ArrayList<String> selected = new ArrayList<>();
    /**
     * Running sum of file.length() over the selected files, each length read at the moment the
     * file was toggled.
     */
    long selectedSize;
    ListView listView;
    final EntryAdapter adapter = new EntryAdapter();

    public FilePickerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = entries.get(position);
                if (file.isDirectory())
                    open(file);
                else
                    toggle(file, (TextDetailDocumentsCell) view);
            }
        });
        rootDir = Environment.getExternalStorageDirectory();
        // Reopening currentDir keeps the user's folder when the view is recreated.
        open(currentDir != null ? currentDir : rootDir);
        return listView;
    }

    /**
     * Lists a folder: folders first, then files, each by name.
     */
    void open(File dir) {
        currentDir = dir;
        entries.clear();
        // listFiles returns null for an unreadable folder or a non-folder, and the listing is then
        // left empty.
        File[] files = dir.listFiles();
        if (files != null) {
            List<File> list = new ArrayList<>(Arrays.asList(files));
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Folders sort before files, and within each group names compare ignoring
                    // case, so "b.txt" comes after "A.txt".
                    if (a.isDirectory() != b.isDirectory())
                        return a.isDirectory() ? -1 : 1;
                    return a.getName().compareToIgnoreCase(b.getName());
                }
            });
            for (File file : list) {
                // Hidden entries are dropped after sorting, so they never take a row.
                if (!file.isHidden())
                    entries.add(file);
            }
        }
        adapter.notifyDataSetChanged();
        // Scrolls back to the first row for the new folder; this is skipped before the view
        // exists.
        if (listView != null)
            listView.setSelection(0);
        if (listener != null)
            listener.onTitleChanged(dir.equals(rootDir) ? getString(R.string.files) : dir.getName());
    }

    void toggle(File file, TextDetailDocumentsCell cell) {
        String path = file.getAbsolutePath();
        // remove returns true when the path was selected, so this one call both tests and
        // unselects.
        if (selected.remove(path)) {
            selectedSize -= file.length();
            cell.setChecked(false, true);
        } else {
            selected.add(path);
            selectedSize += file.length();
            cell.setChecked(true, true);
        }
        if (listener != null)
            listener.onFilesSelected(new ArrayList<>(selected), selectedSize);
    }

    /**
     * Goes up one folder when inside one; true when already at the top, so the host may close.
     */
    public boolean canGoBack() {
        // True means there is nothing to go back to: no folder yet, already at the root, or at a
        // folder without a parent. In those cases the listing is left unchanged.
        if (currentDir == null || rootDir == null || currentDir.equals(rootDir) || currentDir.getParentFile() == null)
            return true;
        open(currentDir.getParentFile());
        return false;
    }

    /**
     * Drops the selection and the listing when the host goes away.
     */
    public void release() {
        listener = null;
        selected.clear();
        selectedSize = 0;
        entries.clear();
    }

    final class EntryAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled view only when it is already a TextDetailDocumentsCell.
            TextDetailDocumentsCell cell = convertView instanceof TextDetailDocumentsCell
                    ? (TextDetailDocumentsCell) convertView : new TextDetailDocumentsCell(parent.getContext());
            File file = entries.get(position);
            if (file.isDirectory()) {
                String[] children = file.list();
                // Folders show their child count as the value (0 when they cannot be listed) and
                // are never shown checked.
                cell.setTextAndValueAndTypeAndThumb(file.getName(), String.valueOf(children != null ? children.length : 0), null, null, R.drawable.file_bubble);
                cell.setChecked(false, false);
            } else {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                // Type is the text after the last dot, upper-cased, so "report.docx" gives "DOCX".
                // ".profile" and "name." both give "?", because the dot must be neither first nor
                // last.
                String type = dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1).toUpperCase(Locale.US) : "?";
                String value = AppUtils.formatFileSize(file.length()) + ", "
                        + DateFormat.getDateInstance(DateFormat.SHORT).format(new Date(file.lastModified()));
                String lower = name.toLowerCase(Locale.US);
                boolean image = lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".gif") || lower.endsWith(".webp");
                // Types longer than four letters are cut, so "notes.markdown" shows "MARK". Only
                // jpg, jpeg, png, gif and webp names, in any case, pass their path as a thumbnail.
                cell.setTextAndValueAndTypeAndThumb(name, value, type.length() > 4 ? type.substring(0, 4) : type, image ? file.getAbsolutePath() : null, 0);
                // The checked state is read from selected, so a recycled row shows the right mark;
                // the last argument is false here and true only in toggle.
                cell.setChecked(selected.contains(file.getAbsolutePath()), false);
            }
            return cell;
        }
    }
}
