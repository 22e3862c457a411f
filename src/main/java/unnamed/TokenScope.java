/*
 * Single-value enum naming the scope a token belongs to.
 */
package unnamed;

/**
 * What a push token was issued for.
 */
public enum TokenScope {
    FCM_SCOPE
}
