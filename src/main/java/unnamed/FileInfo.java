/*
 * Describes a file by name, size, path and MIME type; it is serializable.
 */
package unnamed;

import java.io.Serializable;

public final class FileInfo implements Serializable {
    public String name;
    public long size;
    public String path;

    public String mime;
}
