package unnamed;

import android.util.SparseIntArray;

/**
 * What a player can do with the tracks of the current media, per track type.
 */
public class bxd {
    /** Track type values as the listeners ask for them. */
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_VIDEO = 2;
    /** Support values returned by {@link #a(int)}. */
    public static final int NO_TRACKS = 0;
    public static final int UNSUPPORTED_TRACKS = 1;
    public static final int PLAYABLE_TRACKS = 3;

    private final SparseIntArray support = new SparseIntArray();

    void put(int trackType, int value) {
        support.put(trackType, value);
    }

    /**
     * Support of the tracks of the given type: {@link #NO_TRACKS}, {@link #UNSUPPORTED_TRACKS} or
     * {@link #PLAYABLE_TRACKS}.
     */
    public int a(int trackType) {
        return support.get(trackType, NO_TRACKS);
    }
}
