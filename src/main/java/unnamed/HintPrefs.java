/*
 * A lazily made singleton with a single call, putValue, which passes the name and flag unchanged
 * to MarkerPrefs; it keeps no state of its own.
 */
package unnamed;

/**
 * The hints' "already shown" marks; they are kept with the coach marks in MarkerPrefs, where
 * CategoryHost reads them back.
 */
public final class HintPrefs {

    private static HintPrefs instance;

    private HintPrefs() {
    }

    public static synchronized HintPrefs getInstance() {
        if (instance == null) {
            instance = new HintPrefs();
        }
        return instance;
    }

    public void putValue(String name, Boolean value) {
        MarkerPrefs.getInstance().putValue(name, value);
    }
}
