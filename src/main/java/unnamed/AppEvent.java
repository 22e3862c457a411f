/*
 * Two constants with no fields or behaviour of their own.
 */
package unnamed;

/**
 * App-wide lifecycle events handed to the event registry.
 */
public enum AppEvent {
    OnAppBackgrounded,
    OnSystemLowMemoryWhileAppInForeground
}
