/*
 * Abstract handle on stored bytes; subclasses supply the stream and the byte count.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * The stored bytes of one entry, readable as a stream.
 */
public abstract class StoredResource {

    public abstract InputStream openStream() throws IOException;

    public abstract long size();
}
