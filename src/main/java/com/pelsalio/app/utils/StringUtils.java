package com.pelsalio.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * String checks, number parsing, display dates and the icon HTML of post titles.
 */
public class StringUtils {

    private static final Pattern URL = Pattern.compile("^(https?|ftp|file)://\\S+$", Pattern.CASE_INSENSITIVE);
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Letters, digits and Chinese characters only. */
    private static final Pattern PLAIN_TEXT = Pattern.compile("^[a-zA-Z0-9\\u4e00-\\u9fa5]+$");
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /** null or no characters. */
    public static boolean isEmpty(CharSequence input) {
        return input == null || input.length() == 0;
    }

    /** null, empty or only whitespace. */
    public static boolean isBlank(String input) {
        return input == null || input.trim().length() == 0;
    }

    public static boolean isNotBlank(String input) {
        return !isBlank(input);
    }

    public static boolean isURL(String input) {
        return input != null && URL.matcher(input.trim()).matches();
    }

    public static boolean isMobileNO(String input) {
        return input != null && MOBILE.matcher(input).matches();
    }

    /**
     * true when the text is made only of letters, digits and Chinese characters, the check a
     * tag must pass (the callers show "no special characters" when this is false).
     */
    public static boolean isPlainText(String input) {
        return input != null && PLAIN_TEXT.matcher(input).matches();
    }

    public static int toInt(String input, int defValue) {
        try {
            return Integer.parseInt(input.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /** The object's text as an int, 0 when it is null or not a number. */
    public static int toInt(Object obj) {
        return obj == null ? 0 : toInt(obj.toString(), 0);
    }

    /** 0 when the text is not a number. */
    public static long toLong(String input) {
        try {
            return Long.parseLong(input.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(String input, float defValue) {
        try {
            return Float.parseFloat(input.trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    /** A server time, "yyyy-MM-dd HH:mm:ss" or unix seconds, as getFriendlyDate shows it. */
    public static CharSequence getDate(String time) {
        return getFriendlyDate(time);
    }

    /**
     * "刚刚" under a minute, then minutes, hours, "昨天", days up to a week, else the date.
     * A text that is not a time is returned as it is.
     */
    public static String getFriendlyDate(String time) {
        Date date = parseTime(time);
        if (date == null) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        int days = dayNumber(today) - dayNumber(then);
        if (days == 0) {
            return diff / HOUR + "小时前";
        }
        if (days == 1) {
            return "昨天";
        }
        if (days > 1 && days <= 7) {
            return days + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static int dayNumber(Calendar c) {
        long local = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
        return (int) (local / DAY);
    }

    private static Date parseTime(String time) {
        if (isBlank(time)) {
            return null;
        }
        String t = time.trim();
        if (t.matches("\\d{9,10}")) {
            return new Date(Long.parseLong(t) * 1000);
        }
        try {
            return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).parse(t);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * HTML of a post title with its flag icons: top, hot and good before the title, the picture
     * icon after it. An icon id of 0 is left out. The ids are drawn by getImageGetterInstance.
     */
    public static String descString(String title, int topIcon, int hotIcon, int goodIcon, int imageIcon) {
        StringBuilder sb = new StringBuilder();
        appendIcon(sb, topIcon);
        appendIcon(sb, hotIcon);
        appendIcon(sb, goodIcon);
        sb.append(TextUtils.htmlEncode(title == null ? "" : title));
        appendIcon(sb, imageIcon);
        return sb.toString();
    }

    private static void appendIcon(StringBuilder sb, int resId) {
        if (resId != 0) {
            sb.append("<img src=\"").append(resId).append("\"/> ");
        }
    }

    /**
     * Draws the "<img src=resId>" icons of descString. List rows (isList) use 14dp high icons,
     * the detail page 18dp; the width keeps the icon's proportions.
     */
    public static Html.ImageGetter getImageGetterInstance(final Context context, final boolean isList) {
        return new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = ContextCompat.getDrawable(context, toInt(source, 0));
                if (drawable == null) {
                    return null;
                }
                int height = (int) AppDevice.dpToPixel(isList ? 14 : 18);
                int intrinsicH = drawable.getIntrinsicHeight();
                int width = intrinsicH > 0
                        ? drawable.getIntrinsicWidth() * height / intrinsicH : height;
                drawable.setBounds(0, 0, width, height);
                return drawable;
            }
        };
    }
}
