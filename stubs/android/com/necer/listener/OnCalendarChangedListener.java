/*
 * Stand-in for the NCalendar library's listener (the library is not served by any registry): it
 * gets the calendar, the shown year and month, and the selected day.
 */
package com.necer.listener;

import com.necer.calendar.Miui10Calendar;

import org.joda.time.LocalDate;

public interface OnCalendarChangedListener {
    void onCalendarChange(Miui10Calendar calendar, int year, int month, LocalDate localDate);
}
