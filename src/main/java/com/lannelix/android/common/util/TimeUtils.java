/*
 * Formats durations given in seconds as minutes and seconds, and formats Unix timestamps given in
 * seconds as date strings.
 */
package com.lannelix.android.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	private static int[] formatDuration(int time) {
		int minute = time / 60;
		int second = time % 60;

		// Caps the display at 999:59; 61 seconds gives 01:01, while 60000 seconds would be 1000
		// minutes and is clamped.
		if (minute > 999) {
			minute = 999;
			second = 59;
		}

		return new int[] { minute, second };
	}

	public static String formatDurationForQuestionBar(int time) {
		int[] timesDoubes = formatDuration(time);

		return String.format("%02d:%02d", timesDoubes[0], timesDoubes[1]);
	}

	public static String formatDurationForReport(int time) {
		int[] timesDoubes = formatDuration(time);

		return String.format("%02d分%02d秒", timesDoubes[0], timesDoubes[1]);
	}

	public static String dateFormat(long timestamp, String format) {
		SimpleDateFormat sf = new SimpleDateFormat(format);
		// The timestamp is in seconds, so it is scaled to milliseconds for Date.
		return sf.format(new Date(timestamp * 1000));
	}
	public static Date date;
	public static SimpleDateFormat sdf;
	public static String getTimeFromTimestamp(long time) {
		 // Both timestamp methods overwrite the public static date and sdf fields and echo the
		 // result to standard output.
		 date = new Date(time * 1000);
		 sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String formatDate = sdf.format(date);
		 System.out.println(formatDate);
		return formatDate;
	}
	
	public static String getCustumTimeFromTimestamp(long time) {
		 date = new Date(time * 1000);
		 sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 String formatDate = sdf.format(date);
		 System.out.println(formatDate);
		return formatDate;
	}
	

}
