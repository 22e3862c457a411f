package unnamed;

import java.util.ArrayList;

/**
 * Callbacks of the file picker: the chosen files and the current folder's title.
 */
public interface FilePickerListener {

    void onFilesSelected(ArrayList<String> files, long totalSize);

    void onTitleChanged(String title);
}
