/*
 * A mutable holder for one SIP account or call record; status starts at 1 and every other field at
 * zero or null.
 */
package unnamed;

public final class SipAccountInfo {
    public String domain;
    public String username;
    public String stunServer;
    public String callId;
    public int mediaEncryption;
    public int port;
    public int status = 1;
    public int protocol;
    public long duration;
    public int transport;
    public long startTime;
    public long endTime;
}
