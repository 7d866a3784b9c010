/*
 * Turns a Unix timestamp in seconds into a TimeShow holding the month and day, the hour and
 * minute, a friendly day and month label and a relative "ago" string. format renders the instant
 * once as yyyy-MM-dd HH:mm:ss and slices the pieces out by fixed offsets. It then swaps in today
 * or yesterday labels by comparing against the device calendar. Finally it picks an ago unit from
 * the millisecond gap to now, using the to* helpers. The static formatter and TimeShow are
 * replaced on every call.
 */
package com.lannelix.android.common.util;

import com.lannelix.tangqu.data.TimeShow;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeHandle {
	private static SimpleDateFormat format ;
	private static final String [] months = new String [] {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};
	private static TimeShow timeShow ;
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MONTH_AGO = "个月前";
	private static final String ONE_YEAR_AGO = "年前";
	private static final long ONE_MINUTE = 60 * 1000L;
	private static final long ONE_HOUR = 60 * ONE_MINUTE;
	private static final long ONE_DAY = 24 * ONE_HOUR;
	private static final long ONE_WEEK = 7 * ONE_DAY;
	public static TimeShow format(long timeSmap){
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String result = null;
		Date date = new Date(timeSmap * 1000);
		timeShow = new TimeShow();
		result = format.format(date);
		// Offsets follow the fixed pattern: year 0–4, month 5–7, day 8–10, and HH:mm 11–16.
		String year = result.substring(0, 4);
		String mounth = result.substring(5, 7);
		timeShow.setMounth(mounth);
		String day = result.substring(8, 10);
		timeShow.setDay(day);
		timeShow.setDayTime(result.substring(11, 16));
		timeShow.setFriendDay(day);
		int months = Integer.parseInt(mounth);
		if(months > 0 && months < 13){
			timeShow.setFriendMonth(TimeHandle.months[months - 1] + "月");
		}
		Calendar today = Calendar.getInstance();
		if(today.get(Calendar.DATE) == Integer.parseInt(day) && (today.get(Calendar.MONTH ) + 1 == months) 
				&& today.get(Calendar.YEAR) == Integer.parseInt(year)){
			timeShow.setFriendDay("今天");
			timeShow.setFriendMonth("");
		}
		// Stepping back one day lets Calendar roll over month and year, so on the first of a month
		// yesterday becomes the last day of the previous month.
		today.add(Calendar.DATE , -1);
		if(today.get(Calendar.DATE ) == Integer.parseInt(day) && (today.get(Calendar.MONTH ) + 1 == months) 
				&& today.get(Calendar.YEAR) == Integer.parseInt(year)){
			timeShow.setFriendDay("昨天");
			timeShow.setFriendMonth("");
		}
		Date now = new Date();
		long diffTime = now.getTime() - date.getTime();
		if(diffTime < ONE_MINUTE){
			// A gap of 50 seconds gives 30秒前; a gap of 20 seconds or less, or a future timestamp,
			// gives 1秒前.
			long sec = toSeconds(diffTime) - 20;
			timeShow.setHomeStatusTime((sec <= 0 ? 1 :sec) + ONE_SECOND_AGO);
		}else if(diffTime < 45 * ONE_MINUTE){
			//计算分钟差
			long minutes = toMinutes(diffTime);
			timeShow.setHomeStatusTime((minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO);
		}else if(diffTime < ONE_DAY){
			//计算小时差
			long hours = toHours(diffTime);
			timeShow.setHomeStatusTime((hours <= 0 ? 1 : hours) + ONE_HOUR_AGO );
		}else if(diffTime < 2 * ONE_DAY){
			long hours = toHours(diffTime);
			timeShow.setHomeStatusTime((hours <= 0 ? 1 : hours) + ONE_HOUR_AGO );
		}else if(diffTime < 30 * ONE_DAY){
			//计算相差天数
			long days = toDays(diffTime);
			timeShow.setHomeStatusTime((days <= 0 ? 1 : days) + ONE_DAY_AGO);
		}else if(diffTime < 12 * 28 * ONE_DAY){
			//计算相差的月数
			long monthCount = toMonths(diffTime);
			// For a gap of 100 days, 100 / 30 gives 3个月前; this months branch covers gaps up to 336
			// days.
			timeShow.setHomeStatusTime((monthCount <= 0 ? 1 : monthCount) + ONE_MONTH_AGO);
		}else{
			//计算相差的年数
			long years = toYears(diffTime);
			// Between 336 and 364 days the year count is 0, so it is clamped to 1年前.
			timeShow.setHomeStatusTime((years <= 0 ? 1 : years) + ONE_YEAR_AGO);
		}
		return timeShow;
	}
	
	private static long toSeconds(long date) {
	    return date / 1000L;
    }

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toDays(date) / 365L;
	}
}
