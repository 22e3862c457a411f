package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a new entry of a {@link FileStorage}; nothing is visible until commit.
 */
public interface EntryEditor {

    OutputStream openStream() throws IOException;

    StoredResource commit(Object config) throws IOException;

    boolean cleanUp();
}
