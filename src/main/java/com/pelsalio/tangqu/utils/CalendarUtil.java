package com.pelsalio.tangqu.utils;

import java.util.Calendar;

/**
 * Calendar helpers for the date pickers.
 */
public class CalendarUtil {

    /**
     * Number of days in the month; month runs from 1 (January) to 12.
     */
    public static int getMaxDayInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
