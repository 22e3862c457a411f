/*
 * Pairs a name, a URL and an active flag with a raw JSONObject of data.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonPayload2 {
    public String name, url;
    public boolean active;
    public JSONObject data;

}
