/*
 * Stand-in for CalendarView (com.haibin:calendarview, not served): shows the month of its range,
 * a row of seven days a line, each day with its scheme's text in the scheme's colour. A tap on a
 * day the intercept listener blocks goes to onCalendarInterceptClick; on a day out of the range to
 * onCalendarMultiSelectOutOfRange; any other day is selected, or unselected when it was, and
 * reported to onCalendarMultiSelect. Each day's view is tagged with its Calendar's toString().
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends LinearLayout {

    /**
     * This stub has no setter for this listener or for the year and month listeners below, so it
     * never reports a single selection or a change of month or year, which the library does.
     */
    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public interface OnCalendarMultiSelectListener {
        void onCalendarMultiSelect(Calendar calendar, int curSize, int maxSize);

        void onCalendarMultiSelectOutOfRange(Calendar calendar);

        void onMultiSelectOutOfSize(Calendar calendar, int maxSize);
    }

    public interface OnCalendarInterceptListener {
        boolean onCalendarIntercept(Calendar calendar);

        void onCalendarInterceptClick(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    private static final int SELECTED = Color.parseColor("#1691FC");

    private int year, month, minDay = 1, maxDay;
    private Map<String, Calendar> schemes = new HashMap<>();
    private final List<String> selected = new ArrayList<>();
    private OnCalendarMultiSelectListener multiSelectListener;
    private OnCalendarInterceptListener interceptListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        setRange(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, 1,
                now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1, now.getActualMaximum(java.util.Calendar.DATE));
    }

    /** Shows the month of the range's start; days from minDay to maxDay can be picked. */
    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        this.year = minYear;
        this.month = minMonth;
        this.minDay = minDay;
        // When the range spans months, this stub still shows only the start month and counts every
        // day from minDay to 31 as in range; the library pages through each month of the range
        // instead.
        this.maxDay = minYear == maxYear && minMonth == maxMonth ? maxDay : 31;
        selected.clear();
        build();
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes = schemeDates == null ? new HashMap<String, Calendar>() : schemeDates;
        build();
    }

    public void setOnCalendarMultiSelectListener(OnCalendarMultiSelectListener listener) {
        multiSelectListener = listener;
    }

    public void setOnCalendarInterceptListener(OnCalendarInterceptListener listener) {
        interceptListener = listener;
    }

    private void build() {
        removeAllViews();
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 16, 0, 16);
        title.setText(year + "年" + month + "月");
        addView(title);
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(year, month - 1, 1);
        int days = first.getActualMaximum(java.util.Calendar.DATE);
        int blank = first.get(java.util.Calendar.DAY_OF_WEEK) - 1; // weeks start on Sunday
        LinearLayout week = null;
        for (int cell = 0; cell < blank + days; cell++) {
            if (cell % 7 == 0) {
                week = new LinearLayout(getContext());
                addView(week);
            }
            TextView dayView = new TextView(getContext());
            dayView.setGravity(Gravity.CENTER);
            dayView.setPadding(0, 12, 0, 12);
            week.addView(dayView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (cell >= blank) {
                bindDay(dayView, cell - blank + 1);
            }
        }
        if (week != null) {
            for (int cell = (blank + days) % 7; cell > 0 && cell < 7; cell++) {
                week.addView(new View(getContext()), new LayoutParams(0, 1, 1));
            }
        }
    }

    private void bindDay(final TextView dayView, int day) {
        Calendar date = new Calendar();
        date.setYear(year);
        date.setMonth(month);
        date.setDay(day);
        Calendar scheme = schemes.get(date.toString());
        final Calendar calendar = scheme == null ? date : scheme;
        dayView.setTag(calendar.toString());
        dayView.setText(calendar.hasScheme() ? day + "\n" + calendar.getScheme() : String.valueOf(day));
        dayView.setTextColor(calendar.hasScheme() ? calendar.getSchemeColor() : Color.GRAY);
        dayView.setBackgroundColor(selected.contains(calendar.toString()) ? SELECTED : Color.TRANSPARENT);
        dayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClick(dayView, calendar);
            }
        });
    }

    private void onDayClick(TextView dayView, Calendar calendar) {
        if (interceptListener != null && interceptListener.onCalendarIntercept(calendar)) {
            interceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        if (multiSelectListener == null) {
            return;
        }
        if (calendar.getDay() < minDay || calendar.getDay() > maxDay) {
            multiSelectListener.onCalendarMultiSelectOutOfRange(calendar);
            return;
        }
        if (!selected.remove(calendar.toString())) {
            selected.add(calendar.toString());
        }
        dayView.setBackgroundColor(selected.contains(calendar.toString()) ? SELECTED : Color.TRANSPARENT);
        // This stub never calls onMultiSelectOutOfSize, which the library calls when a pick would
        // pass its multi-select limit; maxSize here is just the count of days in range.
        multiSelectListener.onCalendarMultiSelect(calendar, selected.size(), maxDay - minDay + 1);
    }
}
