/*
 * Stand-in for liblinphone's LinphoneNatPolicy, which Maven Central does not serve (liblinphone ships from its own
 * repository and needs native code): the NAT traversal settings (STUN server, STUN/TURN/ICE switches) a core is
 * given.
 */
package org.linphone.core;

/** NAT traversal settings. */
public class LinphoneNatPolicy {

    /**
     * Only stored here; in liblinphone these settings drive the core's NAT traversal.
     */
    private String stunServer;
    private boolean stun;
    private boolean turn;
    private boolean ice;

    public void setStunServer(String stunServer) {
        this.stunServer = stunServer;
    }

    public void enableStun(boolean enable) {
        stun = enable;
    }

    public void enableTurn(boolean enable) {
        turn = enable;
    }

    public void enableIce(boolean enable) {
        ice = enable;
    }
}
