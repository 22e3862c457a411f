/*
 * Debounces a DayPickerView's scroll-state changes and snaps the list once scrolling settles.
 * scheduleScrollState cancels any pending post and reposts itself after 40 ms, so only the last
 * state in a burst reaches run, which stores it on the picker.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.pelbenix.messenger.util.persianmaterialdatetimepicker.date.DayPickerView;

public final class ScrollStateRunnable implements java.lang.Runnable
{
	final DayPickerView picker;
	private int scrollState;

	public ScrollStateRunnable(final DayPickerView picker)
	{
		this.picker = picker;
	}

	public final void scheduleScrollState(final int n)
	{
		this.picker.scrollHandler.removeCallbacks(this);
		this.scrollState = n;
		this.picker.scrollHandler.postDelayed(this, 40L);
	}

	@Override
	public final void run()
	{
		this.picker.currentScrollState = this.scrollState;
		if (Log.isLoggable("MonthFragment", 3))
		{
			new StringBuilder("new scroll state: ").append(this.scrollState).append(" old state: ").append(this.picker.previousScrollState);
		}
		if (scrollState == 0 && picker.previousScrollState != 0 && picker.previousScrollState != 1)
		{
			int i = 0;
			this.picker.previousScrollState = scrollState;
			// Find the first child that is still visible
			View childAt = this.picker.getChildAt(0);
			while (childAt != null && childAt.getBottom() <= 0)
			{
				i++;
				childAt = this.picker.getChildAt(i);
			}
			if (childAt == null)
			{
				return;
			}
			final int firstVisiblePosition = this.picker.getFirstVisiblePosition();
			final int lastVisiblePosition = this.picker.getLastVisiblePosition();
			boolean needsScroll;
			// There is no snap when the first or last item is showing, so the ends of the list are
			// never pulled away.
			if (firstVisiblePosition == 0 || lastVisiblePosition == this.picker.getCount() - 1)
			{
				needsScroll = false;
			}
			else
			{
				needsScroll = true;
			}
			final int top = childAt.getTop();
			final int bottom = childAt.getBottom();
			final int n = this.picker.getHeight() / 2;
			if (!needsScroll || top >= DayPickerView.topOffset)
			{
				return;
			}
			// With height 800 the midpoint is 400: a child spanning -100 to 500 scrolls by -100 so
			// it shows whole, while one spanning -450 to 150 scrolls by 150 to bring the next
			// child up.
			if (bottom > n)
			{
				this.picker.smoothScrollBy(top, 250);
				return;
			}
			this.picker.smoothScrollBy(bottom, 250);
			return;
		}
		this.picker.previousScrollState = scrollState;
	}
}
