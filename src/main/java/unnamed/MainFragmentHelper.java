/*
 * Holds no state; every call is handed as is to MarketFragment2.saveResponse, which does the
 * storing.
 */
package unnamed;

/**
 * Market cache helper for the module screens: stores (or, with an empty body and time 0, clears)
 * the saved sticker or service catalogue so the market loads it again.
 */
public final class MainFragmentHelper {

    private MainFragmentHelper() {
    }

    public static void saveResponse(String json, long time, boolean isSticker) {
        MarketFragment2.saveResponse(json, time, isSticker);
    }
}
