/*
 * Draws one Persian-calendar month and maps taps back to days. setMonthParams stores the year,
 * month, selection and week start. computeMonth then locates the month's first day through
 * IranianCalendar and derives the weekday offset and day count that onMeasure, onDraw and dayAt
 * all share. The height depends on the number of week rows, so each parameter change requests a
 * new layout.
 */
package com.pelbenix.messenger.util.persianmaterialdatetimepicker.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;

import unnamed.CalendarDate;
import unnamed.IranianCalendar;
import unnamed.OnDayClickListener;
import unnamed.SelectedDate;

/**
 * One month of the Persian calendar as a grid of days under the month's name and the weekday
 * initials; a tap on a day reports it. The month is set by setMonthParams (year, zero-based
 * month, selected day, first weekday).
 */
public class MonthView extends View {

    private static final String[] MONTH_NAMES = {"Farvardin", "Ordibehesht", "Khordad", "Tir", "Mordad", "Shahrivar",
            "Mehr", "Aban", "Azar", "Dey", "Bahman", "Esfand"};
    private static final String[] WEEKDAY_INITIALS = {"S", "M", "T", "W", "T", "F", "S"};

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int year;
    private int month;
    /**
     * -1 means no day is highlighted.
     */
    private int selectedDay = -1;
    /**
     * Calendar weekday constant of the first column; Saturday by default.
     */
    private int weekStart = Calendar.SATURDAY;
    /**
     * Empty cells before day 1 in the first row, from 0 to 6.
     */
    private int firstDayOffset;
    private int daysInMonth;
    private OnDayClickListener listener;

    public MonthView(Context context) {
        this(context, null);
    }

    public MonthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff212121);
        selectedPaint.setColor(0xff2196f3);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {
        this.listener = listener;
    }

    public void reset() {
        // With daysInMonth at 0, no days are drawn or tappable, and onMeasure falls back to five
        // rows.
        selectedDay = -1;
        daysInMonth = 0;
        requestLayout();
    }

    public void setMonthParams(HashMap params) {
        // Year and month must be present as Integer values, since a missing key fails on unboxing.
        // A missing selected_day clears the selection, while a missing week_start keeps the
        // previous one.
        year = (Integer) params.get("year");
        month = (Integer) params.get("month");
        selectedDay = params.containsKey("selected_day") ? (Integer) params.get("selected_day") : -1;
        if (params.containsKey("week_start")) {
            weekStart = (Integer) params.get("week_start");
        }
        computeMonth();
        requestLayout();
    }

    /**
     * Finds the first day of the month by walking the days near its estimated date through the
     * Persian calendar, then counts the month's days the same way.
     */
    private void computeMonth() {
        Calendar gregorian = Calendar.getInstance();
        gregorian.clear();
        gregorian.set(year + 621, Calendar.MARCH, 18, 12, 0);
        // The offset counts 31 days per month for the first six and 30 after that: month 2 moves
        // 62 days, month 7 moves 186 + 30 = 216 days.
        gregorian.add(Calendar.DAY_OF_YEAR, month < 6 ? month * 31 : 186 + (month - 6) * 30);
        CalendarDate persian = new IranianCalendar();
        // Walks forward one day at a time, at most 12 days, until the Persian date is day 1 of the
        // wanted month.
        for (int i = 0; i < 12; i++) {
            persian.setTimeInMillis(gregorian.getTimeInMillis());
            if (persian.year == year && persian.month == month && persian.day == 1) {
                break;
            }
            gregorian.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Column of day 1. Example: a Tuesday (3) with weekStart Saturday (7) gives (3 - 7 + 7) %
        // 7 = 3, the fourth cell.
        firstDayOffset = (gregorian.get(Calendar.DAY_OF_WEEK) - weekStart + 7) % 7;
        daysInMonth = 0;
        // Counts forward from day 1 until the Persian month changes; the cap of 32 bounds the
        // loop.
        for (int i = 0; i < 32; i++) {
            persian.setTimeInMillis(gregorian.getTimeInMillis());
            if (persian.month != month) {
                break;
            }
            daysInMonth++;
            gregorian.add(Calendar.DAY_OF_YEAR, 1);
        }
    }

    private float headerHeight() {
        return 72 * density;
    }

    private float rowHeight() {
        return 40 * density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rows are rounded up: offset 6 with 31 days needs (6 + 31 + 6) / 7 = 6 rows. The height
        // never allows fewer than 5.
        int rows = (firstDayOffset + daysInMonth + 6) / 7;
        int height = (int) (headerHeight() + Math.max(rows, 5) * rowHeight());
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        textPaint.setFakeBoldText(true);
        textPaint.setTextSize(16 * density);
        canvas.drawText(MONTH_NAMES[month] + " " + year, getWidth() / 2f, 28 * density, textPaint);
        textPaint.setFakeBoldText(false);
        textPaint.setTextSize(12 * density);
        for (int i = 0; i < 7; i++) {
            // Maps a column to WEEKDAY_INITIALS, whose index 0 is Sunday. With weekStart Saturday
            // (7) index 6 comes first, then 0 for Sunday.
            int weekday = (weekStart - 1 + i) % 7;
            canvas.drawText(WEEKDAY_INITIALS[weekday], cellWidth * (i + 0.5f), 60 * density, textPaint);
        }
        textPaint.setTextSize(14 * density);
        for (int day = 1; day <= daysInMonth; day++) {
            int cell = firstDayOffset + day - 1;
            float x = cellWidth * (cell % 7 + 0.5f);
            // Cells fill row by row starting at firstDayOffset; y is the centre of the row below
            // the 72 dp header.
            float y = headerHeight() + rowHeight() * (cell / 7 + 0.5f);
            if (day == selectedDay) {
                canvas.drawCircle(x, y, Math.min(cellWidth, rowHeight()) / 2.2f, selectedPaint);
                textPaint.setColor(0xffffffff);
            } else {
                textPaint.setColor(0xff212121);
            }
            // Subtracting half of ascent plus descent centres the digits vertically on y.
            canvas.drawText(String.valueOf(day), x, y - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
        }
        // Restores the colour so the next frame's header does not inherit white from a selected
        // day.
        textPaint.setColor(0xff212121);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A day is reported only on release, and every event is consumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int day = dayAt(event.getX(), event.getY());
            if (day > 0 && listener != null) {
                listener.onDayClick(new SelectedDate(year, month, day));
            }
        }
        return true;
    }

    private int dayAt(float x, float y) {
        if (y < headerHeight()) {
            return -1;
        }
        int column = (int) (x / (getWidth() / 7f));
        int row = (int) ((y - headerHeight()) / rowHeight());
        // Reverses the drawing layout. Example: with offset 3, a tap in row 0, column 3 gives day
        // 1; cells before the first day or after the last give -1.
        int day = row * 7 + column - firstDayOffset + 1;
        return day >= 1 && day <= daysInMonth ? day : -1;
    }
}
