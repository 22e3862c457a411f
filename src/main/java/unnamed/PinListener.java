/*
 * A single callback that receives the complete PIN once it has been entered.
 */
package unnamed;

/**
 * Told when the user has entered a full PIN.
 */
public interface PinListener {

    void onPinEntered(String pin);
}
