/*
 * Holds a badge's count, title, subtitle and hidden flag.
 */
package unnamed;

public final class BadgeInfo {
    public int count;
    public String title;
    public String subtitle;
    public boolean hidden;

    public BadgeInfo() {}
    public BadgeInfo(String title, String subtitle) { this.title = title; this.subtitle = subtitle; count = 1; }
    /**
     * The byte argument only selects this overload. It builds a hidden entry with count zero,
     * while the two-string form starts visible at one.
     */
    public BadgeInfo(String title, String subtitle, byte dummy) { this.title = title; this.subtitle = subtitle; hidden = true; count = 0; }

    public final void increment() { count++; }
}
