/*
 * Wraps a JSONObject plus a name, url, data and active flag. The no-argument form starts with an
 * empty JSONObject, so json is not null.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonPayload {
    public JSONObject json;

    public JsonPayload(JSONObject json) {
        this.json = json;
    }

    public boolean active;
    public JSONObject data;
    public String name;
    public String url;

    public JsonPayload() {
        this(new JSONObject());
    }
}
