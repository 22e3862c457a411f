package unnamed;

import java.io.Serializable;

/**
 * Serializable settings; mode is stored as 0, 1 or 2.
 */
public final class VisibilitySettings implements Serializable {
    public int mode, version, width, height, retries, priority, code;
    public boolean enabled;
    public String title, subject, link, region, sender, signature, token, body;
    public long expiry;
    /** Market service fields, as the service list and the chat cache fill them. */
    public int id, categoryId, price, suspend, memberCount, subscribeDate, type;
    public String description, contentProvider, thumbnailUrl, avatarUrl, background, sendType, path;
    public boolean subscribed;
    public long updatedAt;

    /**
     * The service type by the same names as the mode: "broadcast" is 1, "interactive" 2, any other 0.
     */
    final public void setType(String type) {
        switch (type) {
            case "broadcast":
                this.type = 1;
                break;
            case "interactive":
                this.type = 2;
                break;
            default:
                this.type = 0;
                break;
        }
    }

    /**
     * Any unknown name maps to 0, the same as "none". A null name throws, since switching on a
     * null string fails.
     */
    final public void setMode(String mode) {
        switch (mode) {
            case "none":
                this.mode = 0;
                break;
            case "broadcast":
                this.mode = 1;
                break;
            case "interactive":
                this.mode = 2;
                break;
            default:
                this.mode = 0;
                break;
        }
    }

}
