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
