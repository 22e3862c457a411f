package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A {@link FileStorage} implementation that stores each entry in its
 * own file, spread over hash buckets below a versioned directory.
 */
public class FileCache implements FileStorage {
  static final Class<?> selfClass = FileCache.class;

  /**
   * Thirty minutes, which is 1,800,000 ms.
   */
  static final long expiryMillis = TimeUnit.MINUTES.toMillis(30);

  // clock time source
  final TimeSource clock;
  // cache root dir
  final File cacheDir;
  // versioned dir below the root, where entries are stored
  final File versionDir;
  // listener handed in by the caller
  final StorageListener listener;

  // are we on external storage?
  private final boolean external;

  /**
   * Rejects a null location. If the root exists but lacks the current version directory,
   * everything under the root is deleted before that directory is created.
   */
  public FileCache(File location, int version, StorageListener listener) {
    Checks.checkNotNull(location);
      
    cacheDir = location;
    external = isUnderExternalStorage(location);
    // path to where we will actually operate
    final String childPath =
        String.format(
          (java.util.Locale) null,
          "%s.ols%d.%d", 
          // prefix 
          "v2", 
          100, 
          version);
    // A null locale means no localization, so version 3 always gives the child name "v2.ols100.3".
    versionDir = new File(cacheDir, childPath);

    this.listener = listener;

    final boolean noRoot = !cacheDir.exists(), 
          noChild = !versionDir.exists();
    if (!noRoot) {
      // the root exists but holds no current version dir
      if (noChild) {
        // clear out the old contents of the root
        FileTrees.deleteContents(cacheDir);
      }
    }

    // create the version dir when it is missing
    if (noChild) {
      try {
        DirectoryMaker.mkdirs(versionDir);
          
      } catch (DirectoryCreationException ex) {
        final int log = ErrorCategory.CREATE_DIR;
        final String message =
          "version directory could not be created: " + versionDir;
      }
    }

    clock = SystemTimeSource.get();
  }

  // tries to determine whether the cachedir is on external storage
  private static boolean isUnderExternalStorage(File location) {
    try {
      // the location counts as external when its canonical path
      // contains the external storage path
      File sd = Environment.getExternalStorageDirectory();
      if (sd != null) {
        String sdcard = sd.toString();
        try {
          String path = location.getCanonicalPath();
          // This is a substring match: any canonical path that contains the external storage path
          // counts, not only paths that start with it.
          return path.contains(sdcard);

        } catch (IOException ex) {
          final int log = ErrorCategory.STORAGE_CHECK;
        }
      }
    } catch (Exception e) {
      // we just want a yes or no
      final int log = ErrorCategory.STORAGE_CHECK;
    }
    // Also false when the external directory is null, the path cannot be canonicalized, or any
    // other exception is thrown.
    return false;
  }

  @Override
  public boolean isExternal() {
    return external;
  }

  /**
   * Resource {@link File} for given key.
   */
  File entryFile(String key) {
    // The path is versionDir/<bucket>/<resourceId><extension>, and the extension carries its own
    // leading dot.
    StoredFileName rkey = 
      new StoredFileName(StoredFileType.CONTENT, key, (byte) 0);
    String bpath = bucketPath(rkey.resourceId);
    String fpath = bpath + File.separator + rkey.resourceId + rkey.type.extension;
    return new File(fpath);
  }

  /**
   * Bucket path for given key.
   */
  private String bucketPath(String key) {
    // shard into 100 buckets
    int hash = key.hashCode();
    // The remainder lies in -99..99, so abs cannot overflow and yields 0..99. A hash of -1234
    // gives bucket 34.
    int b = Math.abs(hash % 100);
    String bucket = String.valueOf(b);

    String bucketPath = versionDir + File.separator + bucket;

    return bucketPath;
  }

  /**
   * Bucket {@link File} for given key.
   */
  File bucketFile(String key) {
    String path = bucketPath(key);
    return new File(path);
  }

  @Override
  public void clear() {
    // Walks the root rather than only versionDir, so directories of other versions are visited
    // too.
    FileTrees.walk(cacheDir, new PurgeVisitor(this, (byte) 0));
  }

  @Override
  public EntryEditor newEditor(String key, Object config) throws IOException {
    StoredFileName rkey = 
      new StoredFileName(StoredFileType.TEMP, key, (byte) 0);
    // The bucket comes from the resource id, so the temp file lands in the same bucket as the
    // entry file.
    File bucket = bucketFile(rkey.resourceId);
    if (!bucket.exists()) {
      try {
        DirectoryMaker.mkdirs(bucket);

      } catch (DirectoryCreationException ex) {
        final int log = ErrorCategory.CREATE_DIR;
        throw ex;
      }
    }

    try {
      String prefix = rkey.resourceId + ".";
      // The name is resourceId, a dot, a generated part, then ".tmp". parseEntryName strips the
      // generated part again.
      File tmp = File.createTempFile(prefix, ".tmp", bucket);
      return new TempFileEditor(this, key, tmp);

    } catch (IOException ex) {
      final int log = ErrorCategory.CREATE_TEMP_FILE;
      throw ex;
    }
  }

  @Override
  public StoredResource get(String key, Object config) {
    File fl = entryFile(key);
    if (fl.exists()) {
      // A read refreshes the file's modification time to the clock's current value. Returns null
      // when no file exists.
      fl.setLastModified(clock.now());
      StoredResource reader = 
        FileResource.of(fl);
      return reader;
    }
    return null;
  }

  @Override
  public long remove(StorageEntry entr) {
    // Only FileEntry instances are accepted; any other entry type raises ClassCastException.
    FileEntry ey = (FileEntry) entr;
    File fl = ey.resource.file;
    // Returns 0 for a file that is already missing, the freed length on success, and -1 when
    // deletion fails.
    if (!fl.exists()) {
      return 0;
    } else {
      long len = fl.length();
      boolean del = fl.delete();
      if (del) {
        return len;
      } else {
        return -1;
      }
    }
  }

  @Override
  public Collection entries() {
    EntryCollector entryCollector = new EntryCollector(this, (byte) 0);
    // Only versionDir is walked, and the returned list cannot be modified.
    FileTrees.walk(versionDir, entryCollector);
    List entries = entryCollector.entries;
    return Collections.unmodifiableList(entries);
  }

  // parses an entry file name; returns null unless the file sits in its own bucket
  static StoredFileName parseEntryName(FileCache cache, File file) {
    String name = file.getName();
    int dot = name.lastIndexOf('.');
    StoredFileName parsed = null;
    StoredFileType type;
    // dot > 0 rejects names with no dot and names that start with one, such as ".tmp".
    if (dot > 0 && (type = StoredFileType.fromExtension(name.substring(dot))) != null) {
      String resourceId = name.substring(0, dot);
      if (type.equals(StoredFileType.TEMP)) {
        // temp files carry an extra generated part before the extension
        int tempDot = resourceId.lastIndexOf('.');
        // "abc.123.tmp" parses to resourceId "abc". A temp name without a second dot yields null.
        if (tempDot > 0) {
          parsed = new StoredFileName(type, resourceId.substring(0, tempDot));
        }
      } else {
        parsed = new StoredFileName(type, resourceId);
      }
    }
    // A file outside the bucket its id hashes to yields null.
    if (parsed != null && cache.bucketFile(parsed.resourceId).equals(file.getParentFile())) {
      return parsed;
    }
    return null;
  }
}
