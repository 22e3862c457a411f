package unnamed;

/**
 * Asks the bot cells to redraw their keyboard buttons.
 */
public class ButtonsRefreshEvent {
}
