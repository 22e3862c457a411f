/*
 * Event naming the caller and callee of a call to start.
 */
package unnamed;

/**
 * Posted to start an outgoing call.
 */
public class MoCallEvent {
    public String caller;
    public String callee;

    public MoCallEvent(String caller, String callee) {
        this.caller = caller;
        this.callee = callee;
    }
}
