/*
 * Holds a public, mutable year, month and day. The millisecond and no-argument constructors
 * convert through a CalendarDate made on first use, while the other constructors copy fields
 * directly and never create one.
 */
package unnamed;

public final class SelectedDate
{
	private CalendarDate calendar;
	public int month;
	public int year;
	public int day;

	public SelectedDate()
	{
		this.setFromMillis(System.currentTimeMillis());
	}

	public SelectedDate(final CalendarDate calendarDate)
	{
		this.year = calendarDate.year;
		this.month = calendarDate.month;
		this.day = calendarDate.day;
	}

	public SelectedDate(final long n)
	{
		this.setFromMillis(n);
	}

	public SelectedDate(final int year, final int month, final int day)
	{
		this.year = year;
		this.month = month;
		this.day = day;
	}

	private void setFromMillis(final long n)
	{
		if (this.calendar == null)
		{
			this.calendar = new CalendarDate();
		}
		// The converted fields are copied out as ints, so this object keeps its own values.
		this.calendar.setTimeInMillis(n);
		this.month = this.calendar.month;
		this.year = this.calendar.year;
		this.day = this.calendar.day;
	}

	public final void setDate(final SelectedDate selectedDate)
	{
		year = selectedDate.year;
		month = selectedDate.month;
		day = selectedDate.day;
	}
}
