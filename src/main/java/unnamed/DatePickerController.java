/*
 * Contract that MonthAdapter relies on: the selected day, year range, first weekday and typeface,
 * plus clearSelection and setDate, which it calls in that order when a day is tapped.
 */
package unnamed;

import android.graphics.Typeface;

public interface DatePickerController
{
	SelectedDate getSelectedDay();

	void setDisplayYear(final int p0);

	void setDate(final int p0, final int p1, final int p2);

	void setOnDateSetListener(final DateSelectListener p0);

	boolean isSelectionEnabled();

	CalendarDate[] getHighlightedDays();

	CalendarDate[] getSelectableDays();

	int getFirstDayOfWeek();

	int getMinYear();

	int getMaxYear();

	CalendarDate getMinDate();

	CalendarDate getMaxDate();

	void clearSelection();

	Typeface getTypeface();
}
