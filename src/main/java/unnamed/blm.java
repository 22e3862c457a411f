package unnamed;

/**
 * {@link SimplePlayer} of the player fragment, under the short member names it calls.
 */
public class blm extends SimplePlayer {

    public blm(bke renderersFactory, bwx trackSelector) {
        super(renderersFactory, trackSelector);
    }

    public void a(blb listener) {
        addListener(listener);
    }

    public void a(bsm output) {
        addMetadataOutput(output);
    }

    public void a(bly listener) {
        addAudioDebugListener(listener);
    }

    public void a(cav listener) {
        addVideoDebugListener(listener);
    }

    public void a(boolean playWhenReady) {
        setPlayWhenReady(playWhenReady);
    }

    public void a(int windowIndex, long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public void a(btn source, boolean resetPosition, boolean resetState) {
        prepare(source, resetPosition, resetState);
    }

    public boolean d() {
        return getPlayWhenReady();
    }

    public void h() {
        release();
    }

    public int i() {
        return getCurrentWindowIndex();
    }

    public long p() {
        return getContentPosition();
    }
}
