/*
 * Adds a location and display strings to the inherited MusicInfo tags; all fields are public and
 * set by callers, and none are computed here.
 */
package unnamed;

import java.io.File;

/**
 * An audio file on the device or in a message: its {@link MusicInfo} tags, where it is, and the
 * texts shown for it in lists.
 */
public class AudioFile extends MusicInfo {
    public int id;
    public String path;
    public String infoText;
    public String timeText;
    public String sizeText;
    public String size;
    public String nameText;
    public String detailText;

    public AudioFile() {
    }

    /** Whether the file is on the device. */
    public boolean isCached() {
        // A null path and a directory both count as not on the device.
        return path != null && new File(path).isFile();
    }
}
