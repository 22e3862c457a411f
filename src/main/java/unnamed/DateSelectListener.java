package unnamed;

/**
 * Told when the user sets a date in the date picker.
 */
public interface DateSelectListener {
}
