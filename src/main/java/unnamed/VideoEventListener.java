package unnamed;

/**
 * Debug listener of the video output of a player.
 */
public interface VideoEventListener {

    void onVideoSizeChanged(int width, int height);
}
