/*
 * One callback that takes the new state as a plain int.
 */
package unnamed;

/**
 * Told when a feature prompt changes state.
 */
public interface PromptStateListener {

    void onStateChanged(int state);
}
