/*
 * Thin alias over ThemeColors.getColor, so unknown keys give black here too.
 */
package unnamed;

/**
 * Theme colours by key for the contact dialog; the same table as ThemeColors.
 */
public final class Theme {

    private Theme() {
    }

    public static int getColor(String key) {
        return ThemeColors.getColor(key);
    }
}
