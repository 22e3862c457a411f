/*
 * Builds a Persian day picker in a Robolectric activity with a stub controller whose years run
 * from 1402 to 1403 and whose weeks start on Saturday. It then taps day cells in chosen month rows
 * and checks the date the picker reports. The stub's setDate stores each report in picked. month()
 * lays out a row so tap() can turn a column and row into pixels. A tap expected to report nothing
 * needs picked reset to null first.
 */
package com.pelbenix.messenger.util.persianmaterialdatetimepicker.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static unnamed.Views.idle;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CalendarDate;
import unnamed.DatePickerController;
import unnamed.DateSelectListener;
import unnamed.SelectedDate;

/**
 * The Persian day picker lists the months of its years, lays each month's days out from its first
 * weekday through the Iranian calendar (leap Esfand included), and reports the tapped day.
 */
@RunWith(RobolectricTestRunner.class)
public class DayPickerViewTest {

    /**
     * Last date passed to setDate, as year, zero-based month (0 is Farvardin) and day; null until
     * a tap reports one.
     */
    private int[] picked;
    private SelectedDate selected = new SelectedDate(1403, 0, 1);

    @Test
    public void monthsShowTheirDaysAndReportTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DayPickerView picker = new DayPickerView(activity, new Controller());
        activity.setContentView(picker);
        idle();
        // Two years of twelve months give 24 rows, so position 11 is Esfand 1402, 12 is Farvardin
        // 1403 and 23 is Esfand 1403.
        assertEquals(24, picker.getAdapter().getCount());

        // Farvardin 1403 begins on Wednesday 20 March 2024: four empty cells from Saturday.
        MonthView farvardin = month(picker, 12);
        // Column 3 is the last of the four blank cells, so nothing is reported and column 4 is day
        // 1. At row 4, column 6, the cell is 4 × 7 + 6 = 34; less four blanks that is index 30,
        // the 31st.
        tap(farvardin, 3, 0);
        assertNull(picked);
        tap(farvardin, 4, 0);
        assertDate(1403, 0, 1);
        tap(farvardin, 6, 4);
        assertDate(1403, 0, 31);

        // Esfand 1402 (from Tuesday) has 29 days, Esfand 1403 (from Wednesday) has 30.
        MonthView esfand1402 = month(picker, 11);
        // Tuesday is column 3 when Saturday comes first, so there are three blanks: 28 + 3 − 3 =
        // 28, day 29.
        tap(esfand1402, 3, 4);
        assertDate(1402, 11, 29);
        // Reset so the next tap, which falls on a day 30 this month lacks, leaves null instead of
        // the old date.
        picked = null;
        tap(esfand1402, 4, 4);
        assertNull(picked);
        MonthView esfand1403 = month(picker, 23);
        // Four blanks from Wednesday: 28 + 5 − 4 = 29, which is day 30.
        tap(esfand1403, 5, 4);
        assertDate(1403, 11, 30);
    }

    private void assertDate(int year, int month, int day) {
        // Comparing joined strings shows the whole date on failure; if nothing was reported,
        // picked is null and this throws NullPointerException instead.
        assertEquals(year + "/" + month + "/" + day, picked[0] + "/" + picked[1] + "/" + picked[2]);
    }

    /** The month row the list shows at the position, laid out at the list's width. */
    private static MonthView month(DayPickerView picker, int position) {
        MonthView view = (MonthView) picker.getAdapter().getView(position, null, picker);
        // An exact width and an unspecified height let the row pick its own height; the layout
        // gives it the width that tap() splits into seven columns.
        view.measure(View.MeasureSpec.makeMeasureSpec(picker.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /** Taps the middle of the cell in the given column and row of the day grid. */
    private static void tap(MonthView view, int column, int row) {
        float density = view.getResources().getDisplayMetrics().density;
        // Cell centre: a 700 px row gives column 4 the x = 100 × 4.5 = 450; at density 1, row 0
        // gives y = 72 + 40 × 0.5 = 92.
        float x = view.getWidth() / 7f * (column + 0.5f);
        float y = 72 * density + 40 * density * (row + 0.5f);
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, straight to onTouchEvent, and the assertions expect that
        // alone to pick the day.
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(up);
        up.recycle();
    }

    /**
     * Only the selected day, setDate, the first weekday and the year bounds carry values the test
     * relies on; the other members return null or true, or do nothing.
     */
    private final class Controller implements DatePickerController {
        @Override
        public SelectedDate getSelectedDay() {
            return selected;
        }

        @Override
        public void setDisplayYear(int year) {
        }

        @Override
        public void setDate(int year, int month, int day) {
            picked = new int[]{year, month, day};
        }

        @Override
        public void setOnDateSetListener(DateSelectListener listener) {
        }

        @Override
        public boolean isSelectionEnabled() {
            return true;
        }

        @Override
        public CalendarDate[] getHighlightedDays() {
            return null;
        }

        @Override
        public CalendarDate[] getSelectableDays() {
            return null;
        }

        @Override
        public int getFirstDayOfWeek() {
            return Calendar.SATURDAY;
        }

        @Override
        public int getMinYear() {
            return 1402;
        }

        @Override
        public int getMaxYear() {
            return 1403;
        }

        @Override
        public CalendarDate getMinDate() {
            return null;
        }

        @Override
        public CalendarDate getMaxDate() {
            return null;
        }

        @Override
        public void clearSelection() {
        }

        @Override
        public Typeface getTypeface() {
            return null;
        }
    }
}
