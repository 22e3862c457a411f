/*
 * Holds one display name for a row of the theme colour list.
 */
package unnamed;

/**
 * One entry of the theme colour list: the name shown for it.
 */
public class ThemeItem {

    public CharSequence name;

    public ThemeItem(CharSequence name) {
        this.name = name;
    }
}
