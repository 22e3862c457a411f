/*
 * Holds a setting key; each setting starts hidden and enabled.
 */
package unnamed;

public final class Setting {
    public String key;
    public boolean visible = false;
    public boolean enabled = true;

    public Setting(String key) {
        this.key = key;
    }
}
