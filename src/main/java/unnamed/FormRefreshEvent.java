package unnamed;

/**
 * Asks the bot cells to redraw their forms.
 */
public class FormRefreshEvent {
}
