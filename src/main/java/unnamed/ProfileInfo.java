/*
 * Profile text fields plus session details such as app version, device info, last IP and session
 * ID.
 */
package unnamed;

public final class ProfileInfo {
    public String phone, region, signature, nickname, avatar;

    public String appVersion;
    public String deviceInfo;
    public String lastAccess;
    public String lastIp;
    public String sessionId;
}
