/*
 * Picks how LoadMessagesTask sizes its id window and handles local results.
 */
package unnamed;

public enum LoadMode {
    Preview,
    SpecificMessage,
    Load,
    GoUp,
    GoDown,
    SingleMessage
}
