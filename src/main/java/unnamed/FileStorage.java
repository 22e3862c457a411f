package unnamed;

import java.io.IOException;
import java.util.Collection;

/**
 * A store of keyed files on disk: read, write through an editor, list and remove entries.
 */
public interface FileStorage {

    boolean isExternal();

    StoredResource get(String key, Object config);

    EntryEditor newEditor(String key, Object config) throws IOException;

    Collection entries();

    long remove(StorageEntry entry);

    void clear();
}
