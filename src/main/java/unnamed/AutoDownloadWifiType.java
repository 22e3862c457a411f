/*
 * Pairs each media message kind with a string key; the constant names match the data-type enum but
 * the keys differ.
 */
package unnamed;

public enum AutoDownloadWifiType {
    msgVideo("AUTO_DOWLOAD_WIFI_VIDEO"), msgImage("AUTO_DOWLOAD_WIFI_IMAGE"),
    msgVoice("AUTO_DOWLOAD_WIFI_AUDIO"), msgAudio("AUTO_DOWLOAD_WIFI_MUSIC"),
    msgFile("AUTO_DOWLOAD_WIFI_FILE"), msgGif("AUTO_DOWLOAD_WIFI_GIF");

    final String key;

    AutoDownloadWifiType(String key) {
        this.key = key;
    }
}
