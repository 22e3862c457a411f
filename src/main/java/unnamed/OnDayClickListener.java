/*
 * Single-method callback, so it can be given as a lambda.
 */
package unnamed;

/**
 * Told which day of the month view was clicked.
 */
public interface OnDayClickListener {

    void onDayClick(SelectedDate day);
}
