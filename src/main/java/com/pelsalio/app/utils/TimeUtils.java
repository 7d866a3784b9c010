package com.pelsalio.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the pickers ("yyyy-MM-dd") and the seconds the server keeps them as.
 */
public class TimeUtils {

    private static final String DATE = "yyyy-MM-dd";

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE, Locale.getDefault()).parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd" as unix seconds at the start of that day; 0 when it is not such a date. */
    public static long getDateSec(String date) {
        Date d = parse(date);
        return d == null ? 0 : d.getTime() / 1000;
    }

    /** Full years from the birthday ("yyyy-MM-dd") to today; 0 when it is not such a date. */
    public static int getAgeByBirthday(String birthday) {
        Date d = parse(birthday);
        if (d == null) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTime(d);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    /** Milliseconds as "yyyy-MM-dd". */
    public static String getDate(long millis) {
        return new SimpleDateFormat(DATE, Locale.getDefault()).format(new Date(millis));
    }
}
