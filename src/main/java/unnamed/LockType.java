/*
 * Two static strings that name the PIN and pattern lock types.
 */
package unnamed;

public final class LockType {
    public static String PIN_TYPE = "PIN", PATTERN_TYPE = "PATTERN";
}
