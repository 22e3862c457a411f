/*
 * Callbacks a player makes on its listeners; the four overloads named a are told apart only by
 * their parameter types.
 */
package unnamed;

/**
 * Listener of a player: state, position jumps, errors and track changes.
 */
public interface PlayerStateListener {

    /** Play-when-ready flag and state: 1 idle, 2 buffering, 3 ready, 4 ended. */
    void a(boolean playWhenReady, int playbackState);

    /** The position jumped: 0 to the next item, 1 by a seek. */
    void a(int reason);

    void a(bkf error);

    void a(bue trackGroups, bxh trackSelections);
}
