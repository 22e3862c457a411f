/*
 * Assigns each media message kind a fixed integer limit, from 10 to 400.
 */
package unnamed;

public enum AutoDownloadLimit {
    msgVideo(400), msgImage(10),
    msgVoice(10), msgAudio(100),
    msgFile(100), msgGif(150);

    final int limit;

    AutoDownloadLimit(int i) {
        this.limit = i;
    }
}
