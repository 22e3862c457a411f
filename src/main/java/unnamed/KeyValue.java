/*
 * Pairs a string key with a string value.
 */
package unnamed;

public final class KeyValue {
    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
