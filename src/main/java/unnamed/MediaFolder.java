/*
 * Gives each media message kind a folder name ending in the platform file separator.
 */
package unnamed;

import java.io.File;

public enum MediaFolder {
    msgVideo("Video" + File.separator), msgImage("Image" + File.separator),
    msgVoice("Voice" + File.separator), msgAudio("Audio" + File.separator),
    msgFile("File" + File.separator), msgGif("Gif" + File.separator);

    final String folder;

    MediaFolder(String txt) {
        this.folder = txt;
    }
}
