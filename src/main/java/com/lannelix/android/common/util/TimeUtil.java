/*
 * Formats times for display: milliseconds as mm:ss, and epoch milliseconds as date or time strings
 * in the default time zone.
 */
package com.lannelix.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	
	/**
	 * 毫秒转分秒
	 */
	public static String secondToMinute(int time){
        int minute = 0;
        int second = 0;
        // Input is milliseconds: 125000 gives 2 minutes and 5 seconds, shown as 02:05.
        minute = time / 1000 / 60;
        second = time / 1000 % 60;
        return formatNum(minute) + ":" + formatNum(second);
	}
    
    public static String formatNum(int num) {
    	// Negative numbers become empty, 0–9 get a leading zero, and larger values print as they
    	// are.
    	if(num < 0) {
    		return "";
    	} else if(num <= 9) {
    		return "0" + num;
    	}
    	return "" + num;
    }
    public static String getDate(long millseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    	Date date = new Date(millseconds);
    	return sdf.format(date);
    }
    public static String getTime(long millseconds){
    	SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    	Date date = new Date(millseconds);
    	return sdf.format(date);
    }
    
    public static String getTime(long millseconds,SimpleDateFormat sdf){
    	Date date = new Date(millseconds);
    	return sdf.format(date);
    }

}
