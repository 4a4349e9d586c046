/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp into a short relative label by comparing it with the
 * current time, formatted the same way. The helpers read the day, hour and minute from fixed
 * character positions.
 */
package com.fenlerio.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SetTime {
	/**比较评论时间差
	 * @param time 时间格式为yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String timeOprate(String time) {
		String commentTime = "";
		if(TextUtils.isEmpty(time)){
			return commentTime = "";
		}
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String nowTime = df.format(new Date());// new Date()为获取当前系统时间
		// Characters 0–7 are "yyyy-MM-", so a different year or month, or a gap of more than 2
		// days, shows the "MM-dd" part (characters 5–9).
		if (getDay(nowTime) - getDay(time) > 2 || !nowTime.substring(0, 8).equals(time.substring(0, 8)))
			commentTime = time.substring(5, 10);
		else if (getDay(nowTime) - getDay(time) == 2)
			commentTime = "前天";
		else if (getDay(nowTime) - getDay(time) == 1)
			commentTime = "昨天";
		else if (getTimeHh(nowTime) - getTimeHh(time) != 0)
			commentTime = getTimeHh(nowTime) - getTimeHh(time) + "小时前";
		else if (getTimeMm(nowTime) - getTimeMm(time) != 0)
			commentTime = getTimeMm(nowTime) - getTimeMm(time) + "分钟前";
		else
			commentTime = "刚刚";
		return commentTime;
		}
	/**取时间中的日*/
	public static int getDay(String time) {
		// Characters 8–9 hold the day. A leading zero is skipped by parsing only character 9.
		if (time.startsWith("0", 8))
			return Integer.parseInt(time.substring(9, 10));
		return Integer.parseInt(time.substring(8, 10));
	}
	
	//取时间中的小时
	public static int getTimeHh(String time) {
		if (time.startsWith("0", 11))
			return Integer.parseInt(time.substring(12, 13));
		return Integer.parseInt(time.substring(11, 13));
		}
	
	//取时间中的分钟
	public static int getTimeMm(String time) {
		if (time.startsWith("0", 14))
			return Integer.parseInt(time.substring(15, 16));
		return Integer.parseInt(time.substring(14, 16));
	}
}
