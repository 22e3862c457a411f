/*
 * A serializable pair of strings: a key and a value.
 */
package unnamed;

import java.io.Serializable;

public final class SerializedPair implements Serializable {
    public String key, value;
}
