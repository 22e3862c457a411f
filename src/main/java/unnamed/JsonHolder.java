/*
 * Wraps one JSONObject reference in a mutable public field.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonHolder {
    public JSONObject json;

    public JsonHolder(JSONObject json) {
        this.json = json;
    }
}
