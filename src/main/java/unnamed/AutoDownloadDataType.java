/*
 * Pairs each of six media message kinds with its own string key, held in the key field.
 */
package unnamed;

public enum AutoDownloadDataType {
    msgVideo("AUTO_DOWLOAD_DATA_VIDEO"), msgImage("AUTO_DOWLOAD_DATA_IMAGE"),
    msgVoice("AUTO_DOWLOAD_DATA_AUDIO"), msgAudio("AUTO_DOWLOAD_DATA_MUSIC"),
    msgFile("AUTO_DOWLOAD_DATA_FILE"), msgGif("AUTO_DOWLOAD_DATA_GIF");

    final String key;

    AutoDownloadDataType(String key) {
        this.key = key;
    }
}
