/*
 * Backs a list with one item per month across the controller's year range, and the subclass
 * supplies the MonthView that draws each month. getView turns a position into a year and month and
 * marks the selected day only on its own month. A tapped day goes back through onDayClick to the
 * controller, then to this adapter's selection, which redraws the list.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.pelbenix.messenger.util.persianmaterialdatetimepicker.date.MonthView;

import java.util.HashMap;

public abstract class MonthAdapter extends BaseAdapter implements OnDayClickListener
{
	protected static int DAYS_IN_WEEK = 7;
	protected final DatePickerController controller;
	private final Context context;
	private SelectedDate selectedDay;

	public MonthAdapter(final Context context, final DatePickerController controller)
	{
		this.context = context;
		this.controller = controller;
		// Starts from today so selectedDay is never null, then replaces it at once with the
		// controller's choice.
		this.selectedDay = new SelectedDate(System.currentTimeMillis());
		this.setSelectedDay(this.controller.getSelectedDay());
	}

	public final void setSelectedDay(final SelectedDate selectedDay)
	{
		this.selectedDay = selectedDay;
		this.notifyDataSetChanged();
	}

	public int getCount()
	{
		// Each year in the inclusive range gives 12 items: a minimum of 2000 and a maximum of 2002
		// give 12*2+12 = 36 months.
		return 12 * (this.controller.getMaxYear() - this.controller.getMinYear()) + 12;
	}

	public Object getItem(final int n)
	{
		return null;
	}

	public long getItemId(final int position)
	{
		return position;
	}

	public boolean hasStableIds()
	{
		return true;
	}

	@SuppressLint({"NewApi"})
	public View getView(final int childrenCount, final View view, final ViewGroup viewGroup)
	{
		Object tag;
		Object monthView;
		if (view == null)
		{
			tag = null;
			monthView = createMonthView(context);
			((MonthView) monthView).setLayoutParams(new AbsListView.LayoutParams(-1, -1));
			((MonthView) monthView).setClickable(true);
			((MonthView) monthView).setOnDayClickListener(this);
		}
		else
		{
			tag = ((MonthView) view).getTag();
			monthView = view;
		}
		// A recycled view's tag map is reused when present, and it is cleared so no key from the
		// previous month survives.
		if (tag == null)
		{
			tag = new HashMap();
		}
		((HashMap) tag).clear();
		// Position 14 with minimum year 2000 gives month 14 % 12 = 2 of year 2000 + 1 = 2001, with
		// months counted from 0 within each year.
		final int n = childrenCount % 12;
		final int n2 = childrenCount / 12 + controller.getMinYear();
		int selected;
		if (selectedDay.year == n2 && selectedDay.month == n)
		{
			selected = 1;
		}
		else
		{
			selected = 0;
		}
		int selectedDay;
		if (selected != 0)
		{
			selectedDay = this.selectedDay.day;
		}
		else
		{
			// Pages for other months get -1 instead of a day number.
			selectedDay = -1;
		}
		((MonthView) monthView).reset();
		((HashMap) tag).put("selected_day", selectedDay);
		((HashMap) tag).put("year", n2);
		((HashMap) tag).put("month", n);
		((HashMap) tag).put("week_start", controller.getFirstDayOfWeek());
		((MonthView) monthView).setMonthParams((HashMap) tag);
		((MonthView) monthView).invalidate();
		return (View) monthView;
	}

	public abstract MonthView createMonthView(final Context p0);

	@Override
	public final void onDayClick(final SelectedDate selectedDay)
	{
		// Clears the controller's selection before storing the new date, then redraws every page
		// through setSelectedDay.
		controller.clearSelection();
		controller.setDate(selectedDay.year, selectedDay.month, selectedDay.day);
		this.setSelectedDay(selectedDay);
	}
}
